package cn.org.bjca.anysign.core.domain;

/**
 * 签名板类型
 */
public enum BJCASignatureBoardType {
    /**
     * 按姓名字数选择: single page below 5 characters, multiword from 5 on
     */
    BJCAAnySignWordNumberTransformType,
    /**
     * 单页面(横屏)签名
     */
    BJCAAnySignSinglePageType,
    /**
     * 多字逐字签名(竖屏)
     */
    BJCAAnySignMultiwordType
}
