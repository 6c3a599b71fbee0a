/*
 * Top level of the request: the strokes and options sit in hwrInfo, and the ids and key sit beside
 * it.
 */
package cn.org.bjca.anysign.core.ocr;

/**
 * Handwriting-recognition request, sent as JSON.
 */
public class BJCAAnySignHWRRoot {
    public String version;
    public String transID;
    public String encKey;
    public String userID;
    public String serviceID;
    public BJCAAnySignHWRInfo hwrInfo;
}
