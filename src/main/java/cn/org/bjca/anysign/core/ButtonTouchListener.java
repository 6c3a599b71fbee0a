/*
 * Routes taps on the multiword board's three buttons to the board held in api, and acts only on
 * ACTION_UP so that one tap triggers once. Confirm and delete measure the input row in 4-character
 * slots. Delete removes one slot from the row and its stroke list, then renumbers the image spans
 * that remain, so spans, slots and stroke lists stay aligned.
 */
package cn.org.bjca.anysign.core;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

/**
 * Confirm, cancel and delete of the multiword board, acting when the finger lifts. Confirm needs
 * one image per character of the name; otherwise message 5 asks for the rest.
 */
final class ButtonTouchListener implements View.OnTouchListener {

    private final BJCAAnySignAbsSingleInputApi api;
    private final Button okButton;
    private final Button cancelButton;
    private final ImageButton deleteButton;

    ButtonTouchListener(BJCAAnySignAbsSingleInputApi api, Button okButton, Button cancelButton, ImageButton deleteButton) {
        this.api = api;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // Returning false for other actions lets the button's own touch handling still see the
            // down and move events.
            return false;
        }
        if (v.equals(okButton)) {
            // Each image takes 4 characters of the input row.
            if (api.inputEditText.getEditableWithoutLineBreak().length() / 4 < api.signNameLength) {
                // Example: a 3-character name with 9 characters in the row gives 9/4 = 2 slots,
                // fewer than 3, so message 5 goes out instead of confirming.
                api.mainHandler.sendEmptyMessage(5);
            } else {
                api.confirm();
            }
        } else if (v.equals(cancelButton)) {
            api.cancel();
        } else if (v.equals(deleteButton)) {
            // The slot before the cursor (the last one without a cursor) goes, with its strokes.
            int cursor = api.inputEditText.getSelectionStartWithoutLineBreak();
            // The slot is worked out before delete() changes the text; with the cursor at plain
            // position 8, (8-1)/4 = 1, which is the second slot.
            int slot = ((cursor < 0 ? api.inputEditText.getEditableWithoutLineBreak().length() : cursor) - 1) / 4;
            if (api.inputEditText.delete()) {
                // The stroke list is dropped only when a slot was actually removed, which keeps
                // multiwordPoints index-aligned with the slots.
                api.multiwordPoints.remove(slot);
                // The later slots move down by one, so tags stay consecutive.
                Editable editable = api.inputEditText.getEditableText();
                for (BJCAAnySignTaggedImageSpan span : editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class)) {
                    if (span.tag > slot) span.tag -= 1;
                }
            }
            // Runs even when there was nothing to delete.
            api.refreshPreviewText();
        } else {
            // Touches on any other view are left unconsumed.
            return false;
        }
        return true;
    }
}
