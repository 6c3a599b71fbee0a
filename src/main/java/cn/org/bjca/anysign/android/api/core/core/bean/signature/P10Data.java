package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * Certificate request block of a signature's points; this SDK sends it empty.
 */
public class P10Data {
}
