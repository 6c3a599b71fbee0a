/*
 * Drives the copying of a comment one character at a time. The constructor fixes the text and the
 * cell size, and show records the dialog in a static slot that createView reads when the host
 * activity builds its screen. buildView wires the pad, the input row and the buttons to helper
 * listeners that all reach back through this object. Finished characters land in the input row as
 * tagged image spans, four text characters each. getCommentBitmap joins those spans into the
 * comment image, and dismissDialog tears down the pad, the static slot, the recognition address
 * and the host activity.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obradex.caac.fatc.R;

import java.util.Arrays;
import java.util.Comparator;

import cn.org.bjca.anysign.android.api.core.UI.CommentInputView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.InputViewListeners;
import cn.org.bjca.anysign.android.api.core.UI.WritingPad;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

/**
 * 批注输入: the comment's text is copied character by character on the writing pad. Each
 * character the pen rests on goes into the input row as a 4-character image slot (optionally after
 * handwriting recognition); delete removes the last one, confirm needs them all. The screen is
 * shown by the host activity (createView); the outcome goes to the callback.
 */
class SignInputDialog {

    /**
     * The dialog shown last: createView builds its screen.
     */
    private static SignInputDialog current;

    final Context context;
    final CommentObj signatureObj;
    final CharSequence signText;
    final int maxLength;
    final SignDialogAttribute skin;
    private final BJCAAnySignConfigManager configManager;
    private final int cellWidth;
    private final int cellHeight;

    final OcrState ocrState = new OcrState(this);
    final InputViewListeners.OnInputListener inputWatcher = new InputWatcher(this);
    final Handler uiHandler = new ResultMessageHandler(this);
    final Handler workHandler = new OcrMessageHandler(this);

    BJCAAnySignCustomizedEditText inputText;
    TextView statusText;
    TextView hintText;
    WritingPad signPad;
    CommentSignCallback callback;
    volatile String recognizeResult;
    boolean finished = false;
    boolean submitted = false;

    /**
     * @param attribute the look of the screen; null for the default one
     */
    SignInputDialog(CommentInputType inputType, Context context, CommentObj commentObj, SignDialogAttribute attribute) {
        this.context = context;
        this.signatureObj = commentObj;
        this.signText = commentObj.commitment;
        // A null commitment throws here; an empty one gives maxLength 0, so InputWatcher always
        // blanks the hint.
        this.maxLength = signText.length();
        this.skin = attribute != null ? attribute : new SignDialogAttribute(context);
        this.configManager = BJCAAnySignConfigManager.getInstance(context);
        // Each character becomes one cell of the comment image: a line of
        // mass_words_in_single_line cells is single_width wide and single_height high.
        this.cellWidth = (int) (commentObj.single_width / Math.max(1, commentObj.mass_words_in_single_line));
        this.cellHeight = (int) commentObj.single_height;
        // The address is set only when recognition is asked for, but dismissDialog resets it to
        // null in every case.
        if (commentObj.isdistinguish) {
            // Recognition goes to the address of this setting, not to one the capture names, until
            // the screen closes.
            BJCAAnySignOCRObj.getSingleton().serviceAddress = context.getString(R.string.bjca_hwr_address);
        }
    }

    void show() {
        // Only the dialog shown last is kept; an earlier one can no longer be reached through
        // createView.
        current = this;
    }

    static View createView(CommentInputType inputType) {
        // Null when no dialog was shown or the last one was dismissed, so the caller must handle a
        // missing view.
        return current == null ? null : current.buildView(inputType);
    }

    void setCallback(CommentSignCallback callback) {
        this.callback = callback;
    }

    private View buildView(CommentInputType inputType) {
        // The widgets are copied into fields here, so inputText, signPad and the text views stay
        // null until createView runs, and the methods that use them need that first.
        CommentInputView view = new SignDialogView(this, inputType, context,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), configManager, skin, inputWatcher);
        view.titleText.setText("请抄写：" + signText);
        inputText = view.inputText;
        statusText = view.statusText;
        hintText = view.hintText;
        signPad = view.signPad;
        signPad.setPenColor(signatureObj.penColor);
        signPad.setPenSize(signatureObj.penSize);
        // onTouch only sets busy and returns false, so the pad still handles the stroke itself.
        signPad.setOnTouchListener(ocrState);
        signPad.setOnWriteFinishedListener(new ConfirmRecognizeCallback(this));
        inputText.setMyTextChangeListener(new TextChangeListener(this));
        inputText.setOnClickListener(new BoardClickListener(this));
        EditButtonTouchListener buttons = new EditButtonTouchListener(this, view.okButton,
                view.cancelButton, view.deleteButton);
        view.okButton.setOnTouchListener(buttons);
        view.cancelButton.setOnTouchListener(buttons);
        view.deleteButton.setOnTouchListener(buttons);
        return view;
    }

    /**
     * Previews the characters on both sides of the cursor (work message 2).
     */
    void refreshPreview() {
        // The offset excludes line breaks, in the same units that currentState divides by 4.
        Message msg = workHandler.obtainMessage(2, inputText.getSelectionStartWithoutLineBreak());
        workHandler.sendMessage(msg);
    }

    /**
     * Same as the signing board: both images are scaled to the pad's input area.
     */
    void setImagePreviews(BJCAAnySignTaggedImageSpan firstSpan, BJCAAnySignTaggedImageSpan secondSpan) {
        // Each span must hold a BitmapDrawable; a null span passes null for that side of the
        // preview.
        signPad.setImagePreview(firstSpan == null ? null
                        : Bitmap.createScaledBitmap(((BitmapDrawable) firstSpan.getDrawable()).getBitmap(),
                        signPad.INPUT_AREA_WIDTH, signPad.INPUT_AREA_HEIGHT, true),
                secondSpan == null ? null
                        : Bitmap.createScaledBitmap(((BitmapDrawable) secondSpan.getDrawable()).getBitmap(),
                        signPad.INPUT_AREA_WIDTH, signPad.INPUT_AREA_HEIGHT, true));
    }

    /**
     * The character on the pad's input half, fitted into one cell keeping its shape.
     */
    Bitmap captureBitmap() {
        Bitmap written = signPad.getFixedBitmap();
        Bitmap cell = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
        // The smaller ratio wins, so the character keeps its shape and is centred; a 300×200
        // capture in a 75×120 cell scales by 0.25 to 75×50 and is placed 35 down.
        float scale = Math.min((float) cellWidth / written.getWidth(), (float) cellHeight / written.getHeight());
        float w = written.getWidth() * scale, h = written.getHeight() * scale;
        new Canvas(cell).drawBitmap(written, null, new RectF((cellWidth - w) / 2, (cellHeight - h) / 2,
                (cellWidth + w) / 2, (cellHeight + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        return cell;
    }

    /**
     * The comment image: the characters of the input row in their order, mass_words_in_single_line
     * to a line, one line under the other.
     */
    Bitmap getCommentBitmap() {
        final Editable text = inputText.getEditableText();
        BJCAAnySignTaggedImageSpan[] spans = text.getSpans(0, text.length(), BJCAAnySignTaggedImageSpan.class);
        // Sorted by start offset so the image follows the order of the row, whatever order
        // getSpans returns.
        Arrays.sort(spans, new Comparator<BJCAAnySignTaggedImageSpan>() {
            @Override
            public int compare(BJCAAnySignTaggedImageSpan a, BJCAAnySignTaggedImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        int perLine = Math.max(1, signatureObj.mass_words_in_single_line);
        // Ceiling division: 5 characters at 2 per line give (5 + 1) / 2 = 3 lines.
        int lines = (spans.length + perLine - 1) / perLine;
        // With no characters, lines is 0, and Math.max gives a one-line blank image instead of a
        // zero-height bitmap, which createBitmap rejects.
        Bitmap comment = Bitmap.createBitmap(perLine * cellWidth, Math.max(1, lines) * cellHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(comment);
        for (int i = 0; i < spans.length; i++) {
            // Character i goes to column i % perLine and row i / perLine; with 2 per line the
            // third character lands at column 0, row 1.
            canvas.drawBitmap(((BitmapDrawable) spans[i].getDrawable()).getBitmap(),
                    (i % perLine) * cellWidth, (i / perLine) * cellHeight, null);
        }
        return comment;
    }

    /**
     * Stops the pad and closes the host screen.
     */
    void dismissDialog() {
        // signPad is null if createView never ran.
        if (signPad != null) {
            signPad.destroy();
        }
        // The slot is cleared only if it still points here, so closing an older dialog does not
        // drop a newer one.
        if (current == this) {
            current = null;
        }
        BJCAAnySignOCRObj.getSingleton().serviceAddress = null;
        // Only an Activity context is finished; with any other context the host screen stays open.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * State of the character on the pad. busy: something was written that is not handled yet
     * (set by touching the pad). locked: a recognition request is out, so confirm waits.
     */
    static final class OcrState implements View.OnTouchListener {
        final SignInputDialog host;
        volatile boolean busy = false;
        volatile boolean locked = false;

        OcrState(SignInputDialog host) {
            this.host = host;
        }

        /**
         * Ready for the next character: the pad is cleared.
         */
        void refresh() {
            busy = false;
            locked = false;
            // Needs buildView to have run, since signPad is null before that.
            host.signPad.clearDrawing();
        }

        /**
         * The number of characters in the input row.
         */
        int currentState() {
            // Each character takes four characters of text, so 12 characters (line breaks
            // excluded) mean 3 written; any remainder is dropped.
            return host.inputText.getEditableWithoutLineBreak().length() / 4;
        }

        /**
         * The pad's stroke data for a recognition request; locks until refresh.
         */
        StringBuilder buildRequest() {
            // Locked before the strokes are read; only refresh clears it again.
            locked = true;
            return host.signPad.getStrings();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch event, the lift included, marks the pad as holding unhandled writing.
            busy = true;
            return false;
        }
    }

    /**
     * Keeps the hint (the character to write next, at the cursor) and the status line up to date.
     */
    static final class InputWatcher implements InputViewListeners.OnInputListener {
        final SignInputDialog host;

        InputWatcher(SignInputDialog host) {
            this.host = host;
        }

        @Override
        public void notifyChanged() {
            notifyChanged(host.ocrState.currentState());
        }

        @Override
        public void notifyChanged(int written) {
            // Once every character is written the hint is blanked and the status line keeps its
            // last text.
            if (written >= host.maxLength) {
                host.hintText.setText("");
                return;
            }
            // The cursor offset divided by 4 is the slot the cursor sits before; offset 8 with 5
            // written hints at character index 2.
            int next = host.inputText.getSelectionStartWithoutLineBreak() / 4;
            // A cursor past the written characters falls back to the first unwritten one; since
            // written is below maxLength here, next + 1 never passes the end of the text.
            if (next < 0 || next > written) {
                next = written;
            }
            host.hintText.setText(host.signText.subSequence(next, next + 1));
            host.statusText.setText("已写 " + written + "/" + host.maxLength + " 字");
        }
    }
}
