/*
 * Plain holder for the parsed answer to a recognition request, with no logic.
 */
package cn.org.bjca.anysign.core.ocr;

/**
 * Recognition answer: errCode "0" on success; result holds decimal character codes, each
 * candidate closed by "0".
 */
public class BJCAAnySignHWRResult {
    public String errCode;
    public String[] result;
}
