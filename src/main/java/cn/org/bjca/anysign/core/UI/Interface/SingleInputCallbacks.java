/*
 * Callback contract through which a board hands the user's decision to its owner.
 */
package cn.org.bjca.anysign.core.UI.Interface;

/**
 * The user's answers on a signing board.
 */
public interface SingleInputCallbacks {

    void confirm();

    void cancel();

    void dismiss();
}
