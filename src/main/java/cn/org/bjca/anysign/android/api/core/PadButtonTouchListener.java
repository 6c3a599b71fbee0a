/*
 * Touch handler for the drawing-pad dialog's ok, pen and cancel buttons. A press shows the pressed
 * skin image and a release shows the normal one. Ok confirms only when the pad has strokes, pen
 * toggles between pen and eraser, and cancel dismisses the dialog and reports a cancel. Touches on
 * other views return false.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class PadButtonTouchListener implements View.OnTouchListener {
    final SignInputDialog host;
    final ImageButton okButton;
    final ImageButton penButton;
    final ImageButton cancelButton;

    PadButtonTouchListener(SignInputDialog host, ImageButton okButton, ImageButton penButton, ImageButton cancelButton) {
        this.host = host;
        this.okButton = okButton;
        this.penButton = penButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.equals(okButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(host.skin.getOKP());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setBackground(host.skin.getOK());

                // With no strokes the release does nothing more, so the dialog stays open.
                if (host.signPad.hasStrokes()) {


                    // finished is set before finishDrawing and submitted after it; both are set
                    // before onConfirm, and the dialog is dismissed after the callback.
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

        } else if (v.equals(penButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The pressed image shows the current mode and the release image shows the new
                // one. In pen mode, a press shows the pen-pressed image, and the release shows the
                // eraser and switches the pad to the eraser.
                if (host.penMode) {
                    v.setBackground(host.skin.getPenP());
                } else {
                    v.setBackground(host.skin.getEraserP());
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (host.penMode) {

                    v.setBackground(host.skin.getEraser());

                    host.signPad.setEraser();
                    host.penMode = false;
                } else {

                    v.setBackground(host.skin.getPen());

                    host.signPad.setPen();
                    host.penMode = true;
                }

                return false;
            }

        } else if (v.equals(cancelButton)) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(host.skin.getCancelP());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setBackground(host.skin.getCancel());

                host.dismissDialog();
                if (host.callback != null) {
                    // finishDrawing runs on cancel only when a callback exists and the skin holds
                    // a bitmap buffer, and it runs before onCancel.
                    if (host.skin.getBitmapBuffer() != null) {
                        host.signPad.finishDrawing();
                    }

                    host.callback.onCancel();
                }
            }

        } else {
            return false;
        }

        // Presses and the cancel release return true, so later events of the gesture come back to
        // this listener.
        return true;
    }
}
