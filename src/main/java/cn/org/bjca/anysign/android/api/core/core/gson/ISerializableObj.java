/*
 * Contract that the request beans implement to turn themselves into JSON strings.
 */
package cn.org.bjca.anysign.android.api.core.core.gson;

/**
 * An object that writes itself as JSON of its exposed fields.
 */
public interface ISerializableObj {
    String getJsonStr();
}
