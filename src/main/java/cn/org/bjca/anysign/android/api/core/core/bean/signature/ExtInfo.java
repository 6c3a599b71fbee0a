package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * Extension block of a request; this SDK sends it empty.
 */
public class ExtInfo {
}
