/*
 * Plain settings holder for handwriting recognition: every field is public, set directly by the
 * caller and never checked here.
 */
package cn.org.bjca.anysign.core;

/**
 * 手写识别参数: the text to expect, the recognition service address and ids, the number of
 * candidates and the similarity.
 */
public class BJCAAnySignOCRCapture {
    /**
     * 识别的文字; Base64-encoded in place when handed to BJCAAnySignOCRObj
     */
    public String text;
    /**
     * 识别服务地址
     */
    public String IPAddress;
    public String appID;
    public String serviceID;
    /**
     * 候选字个数
     */
    public int count;
    /**
     * 相似度
     */
    public int resolution;
    /**
     * Simplified Chinese unless the caller picks CHT.
     */
    public OcrLanguage language = OcrLanguage.CHS;

    public BJCAAnySignOCRCapture() {
    }

    /**
     * 简体 / 繁体
     */
    public enum OcrLanguage {
        CHS,
        CHT
    }
}
