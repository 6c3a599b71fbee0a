package cn.org.bjca.anysign.core.core.graphics;

/**
 * Pen tip of a stroke.
 */
public enum BJCAAnySignStrokeCap {
    /**
     * 抗锯齿圆头
     */
    AAROUND
}
