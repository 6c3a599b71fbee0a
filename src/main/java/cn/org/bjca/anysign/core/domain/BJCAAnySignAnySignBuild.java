package cn.org.bjca.anysign.core.domain;

/**
 * Build settings of the signing component.
 */
public class BJCAAnySignAnySignBuild {
    /**
     * Scale of the kept signature image on screens below a dp-to-pixel ratio of 2.9.
     */
    public static float SIG_SCALE_RATIO = 0.5f;
}
