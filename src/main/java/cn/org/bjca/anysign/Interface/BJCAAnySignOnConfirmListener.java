/*
 * Implemented by SignConfirmListener and SealSignConfirmListener, which turn these board events
 * into calls on the caller's result listener.
 */
package cn.org.bjca.anysign.Interface;

/**
 * What a signing board reports to its host: confirm, clear (dismiss), cancel, and the photo or
 * video taken as evidence before a confirm.
 */
public interface BJCAAnySignOnConfirmListener {

    void onConfirm();

    void onDismiss();

    void onCancel();

    void onVideoConfirm(String video);

    void onCameraConfirm(byte[] jpeg);
}
