/*
 * Holds the settings SignInputDialog reads: commitment is the text to copy, and single_width,
 * single_height and mass_words_in_single_line size each character cell. For example, width 150
 * with 2 per line gives cells 75 wide and 120 high.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

/**
 * 批注对象: a handwritten comment, kept in AnySignMemcache with its Cid raised by 300.
 */
public class CommentObj extends Signature {

    /**
     * 批注内容(要抄写的文字)
     */
    public String commitment;
    public int mass_words_in_single_line = 2;
    protected CommentInputType mass_dlg_type = CommentInputType.WhiteBoard;
    public float single_width = 150;
    public float single_height = 120;
    public String distinguishErrorText = "识别失败";
    public boolean nessesary = false;

    public CommentObj(int cid, SignRule signRule, Signer signer) {
        Cid = cid;
        SignRule = signRule;
        Signer = signer;
    }
}
