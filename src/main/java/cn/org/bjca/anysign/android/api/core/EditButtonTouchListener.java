/*
 * Touch handler for the ok, cancel and delete buttons of the text-entry comment dialog. A press
 * shows the button's pressed skin image and a release shows its normal one, then acts on the host.
 * Ok confirms and dismisses only when the text fills maxLength slots. Cancel dismisses the dialog
 * and reports a cancel. Delete removes at the cursor and notifies the input watcher. Touches on
 * any other view return false.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class EditButtonTouchListener implements View.OnTouchListener {
    final SignInputDialog host;
    final ImageButton okButton;
    final ImageButton cancelButton;
    final ImageButton deleteButton;

    EditButtonTouchListener(SignInputDialog signInputDialog, ImageButton okButton, ImageButton cancelButton, ImageButton deleteButton) {
        host = signInputDialog;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A press returns true, so the release is delivered here. The ok and delete releases
        // return false, while the cancel release falls through to true.
        if (v.equals(okButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(host.skin.getOKP());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setBackground(host.skin.getOK());

                int textLength = host.inputText.length();

                // Each of these three checks stops a confirm: empty text, locked recognition, or
                // an already finished dialog. The last check keeps a second tap from confirming
                // twice.
                if (textLength == 0) {


                    return false;
                }

                if (host.ocrState.locked) {


                    return false;
                }

                if (host.finished) {


                    return false;
                }

                Editable editable = host.inputText.getEditableText();
                // Text shorter than maxLength slots sends code 5 instead of confirming. For
                // example, 16 characters make 4 slots, which is short of maxLength 5.
                if (editable.length() / 4 < host.maxLength) {

                    Message msg = host.workHandler.obtainMessage();
                    msg.what = 5;
                    host.workHandler.sendMessage(msg);


                    return false;
                }

                // finished and submitted are set before onConfirm, so the callback sees them; the
                // dialog is dismissed only after the callback.
                host.finished = true;
                host.submitted = true;

                if (host.callback != null) {
                    host.callback.onConfirm();
                }

                host.dismissDialog();

                return false;
            }

        } else if (v.equals(cancelButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(host.skin.getCancelP());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setBackground(host.skin.getCancel());

                // Cancel dismisses before notifying, the reverse of the order used by ok.
                host.dismissDialog();
                if (host.callback != null) {
                    host.callback.onCancel();
                }

            }

        } else if (v.equals(deleteButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(host.skin.getDeleteP());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setBackground(host.skin.getDelete());

                // Both branches do the same delete. The recognition state is refreshed only when
                // delete reports that it removed something.
                if (host.inputText.getSelectionStart() == host.inputText.length()) {

                    boolean del = host.inputText.delete();

                    if (del) {
                        host.ocrState.refresh();
                    }

                } else {

                    boolean deleted = host.inputText.delete();

                    if (deleted) {
                        host.ocrState.refresh();
                    }

                }

                // The watcher is notified on every delete release, even when nothing was removed.
                host.inputWatcher.notifyChanged();

                return false;
            }

        } else {

            return false;
        }

        return true;
    }
}
