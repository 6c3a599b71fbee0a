/*
 * Fixed strings of the seal protocol: its version, the points version, and the two point hash
 * algorithm names, SHA1 and SM3.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Protocol constants of the seal (MSDS) points.
 */
public class Constants {
    public static final String SealSign_Version = "1.0";
    public static final String SealSign_Point_version = "1.0";
    public static final String SealSign_Default_Point_HashAlg_SHA1 = "SHA1";
    public static final String SealSign_Default_Point_HashAlg_SM3 = "SM3";
}
