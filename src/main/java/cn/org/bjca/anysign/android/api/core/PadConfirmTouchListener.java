/*
 * Touch handler for the ok and cancel buttons of a drawing pad that may require recognition. It
 * behaves like the pad button handler, with no pen button. The difference is that ok, when the
 * signature has recognition on and PAD_DIS is set, will not confirm until the pad reports
 * isDistinguishReady.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

class PadConfirmTouchListener implements View.OnTouchListener {
    final SignInputDialog host;
    final ImageButton okButton;
    final ImageButton cancelButton;

    PadConfirmTouchListener(SignInputDialog dialog, ImageButton okButton, ImageButton cancelButton) {
        host = dialog;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (v.equals(okButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(host.skin.getOKP());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setBackground(host.skin.getOK());
                // All three conditions must hold to block the confirm; if recognition is off or
                // PAD_DIS is unset, readiness is not tested.
                if (host.signatureObj.isdistinguish) {

                    if (BJCAAnySignOCRObj.getSingleton().PAD_DIS) {

                        if (!host.signPad.isDistinguishReady()) {

                            // When the pad is not ready, the release returns false and nothing is
                            // marked finished, so ok can be tapped again later.
                            return false;

                        }
                    }
                }

                // Strokes are still required once the pad is ready; an empty pad leaves the dialog
                // open.
                if (host.signPad.hasStrokes()) {


                    host.finished = true;
                    host.signPad.finishDrawing();
                    host.submitted = true;


                    if (host.callback != null) {
                        host.callback.onConfirm();
                    }

                    host.dismissDialog();

                }

                return false;
            }

        } else if (v.equals(cancelButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(host.skin.getCancelP());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setBackground(host.skin.getCancel());

                // Cancel dismisses first, then calls finishDrawing only when the skin holds a
                // bitmap buffer, then calls onCancel. With no callback, drawing is not finished at
                // all.
                host.dismissDialog();
                if (host.callback != null) {
                    if (host.skin.getBitmapBuffer() != null) {
                        host.signPad.finishDrawing();
                    }

                    host.callback.onCancel();
                }
            }

        } else {
            return false;
        }

        return true;

    }
}
