/*
 * Data part of a recognition request, held in BJCAAnySignHWRRoot.hwrInfo; plain public fields with
 * no checks.
 */
package cn.org.bjca.anysign.core.ocr;

/**
 * The strokes to recognise and how: language ("1" simplified, "2" traditional), similarity,
 * expected text and number of candidates.
 */
public class BJCAAnySignHWRInfo {
    public int type;
    public String lang;
    public int similar;
    public String text;
    public int hwrNum;
    public String[] strokes;
}
