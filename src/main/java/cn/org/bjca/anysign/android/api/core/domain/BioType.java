package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 证据类型
 */
public enum BioType {
    /**
     * 其他类型的证据
     */
    OTHER_TYPES_OF_EVIDENCE
}
