package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Process-wide build settings of the signing SDK, set by the host app before an API is created.
 */
public class AnySignBuild {

    /**
     * 证书加密算法(签名): "RSA" or "SM2"; selects the evidence hash (SHA-1 or SM3).
     */
    public static String Default_Cert_EncAlg = "RSA";

    /**
     * 证书加密算法(印章)
     */
    public static String SealSign_Default_Cert_EncAlg = "RSA";

    /**
     * Scale of the stored signature image on screens below a dp-to-pixel ratio of 2.9.
     */
    public static float SIG_SCALE_RATIO = 0.5f;
}
