/*
 * Builds the whole comment input screen in its constructor as one vertical stack, with every size
 * derived from the config manager's screen width and dip conversion. No behaviour is wired here.
 * The views the owner has to hook up are kept in public final fields, and the button images come
 * from the SignDialogAttribute. The only call outward is to the OnInputListener once the view is
 * attached. Subclasses supply onInputFinished, and nothing in this class calls it.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.core.UI.Interface.InputViewListeners;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

/**
 * 批注输入界面, built in code, top to bottom: cancel and confirm, the title (the text to copy),
 * a status line, the input row of written characters with the delete button, and the writing pad
 * with the next character to write shown faintly behind its right half. The owner wires the
 * buttons, the row and the pad. The one input type there is (WhiteBoard) is built this way.
 */
public abstract class CommentInputView extends LinearLayout {

    /**
     * May be null; it is read only in onAttachedToWindow, which checks for that.
     */
    private final InputViewListeners.OnInputListener listener;

    public final TextView titleText;
    public final TextView statusText;
    public final TextView hintText;
    public final BJCAAnySignCustomizedEditText inputText;
    public final WritingPad signPad;
    public final ImageButton okButton;
    public final ImageButton cancelButton;
    public final ImageButton deleteButton;

    public CommentInputView(CommentInputType commentInputType, Context context, ViewGroup.LayoutParams layoutParams,
                            BJCAAnySignConfigManager configManager, SignDialogAttribute attribute,
                            InputViewListeners.OnInputListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // The pad is the full screen width wide and half of it high, e.g. 1080 px gives a 1080 x
        // 540 pad; the hint box below is derived from the same value.
        int padWidth = configManager.getScreenWidthPixals();
        // One 10 dp spacing, converted to pixels, is reused for every padding and margin; the top
        // bar uses half of it vertically.
        int margin = configManager.dipToPixel(10);

        // 顶部: 取消 左, 确认 右
        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        topLayout.setPadding(margin, margin / 2, margin, margin / 2);
        cancelButton = new ImageButton(context);
        okButton = new ImageButton(context);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The returned frame, not the bare button, goes into the bar so the label travels with its
        // button; the cancelButton field still points at the ImageButton inside that frame.
        topLayout.addView(labelled(cancelButton, attribute.getCancel(), "取消", configManager), cancelParams);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topLayout.addView(labelled(okButton, attribute.getOK(), "确认", configManager), okParams);
        addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        // setTextSize with a plain float uses scaled pixels, so these texts follow the user's font
        // size setting.
        titleText.setTextSize(17.0f);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setPadding(margin, margin, margin, margin / 2);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(13.0f);
        statusText.setTextColor(Color.parseColor("#666666"));
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 输入框与删除按钮
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(margin, margin, margin, margin);
        inputText = new BJCAAnySignCustomizedEditText(context);
        // The multi-line flag, together with setHorizontallyScrolling(false) below, makes a long
        // comment wrap onto new lines instead of scrolling sideways.
        inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Characters are written on the pad, never typed.
        inputText.setShowSoftInputOnFocus(false);
        inputText.setHorizontallyScrolling(false);
        // With long press off, no text selection or paste menu opens on the row.
        inputText.setLongClickable(false);
        inputText.setGravity(Gravity.CENTER_VERTICAL);
        inputText.setMinHeight(configManager.dipToPixel(48));
        inputText.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Width 0 with weight 1 gives the edit box all the row width the delete frame leaves; -2
        // is WRAP_CONTENT. LayoutParams here resolves to LinearLayout.LayoutParams.
        inputRow.addView(inputText, new LayoutParams(0, -2, 1f));
        deleteButton = new ImageButton(context);
        View delete = labelled(deleteButton, attribute.getDelete(), "删除", configManager);
        LayoutParams deleteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteParams.leftMargin = margin;
        inputRow.addView(delete, deleteParams);
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 手写区: the pad is transparent, so the hint shows through on its right half
        FrameLayout padLayout = new FrameLayout(context);
        padLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(configManager.getFitPxSize(80));
        // An eight-digit colour is read as #AARRGGBB, so the leading byte is alpha and the hint is
        // drawn partly see-through.
        hintText.setTextColor(Color.parseColor("#5b7b7e80"));
        // A square of half the pad width, shifted right by the same amount, covers exactly the
        // right half: with 1080 px it is 540 x 540 at left 540, and the pad is 540 high.
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(padWidth / 2, padWidth / 2);
        hintParams.leftMargin = padWidth / 2;
        padLayout.addView(hintText, hintParams);
        // Added after the hint, so it is drawn above it and gets the touches; with FrameLayout's
        // default params it fills the frame, the same padWidth by padWidth / 2 it is built with.
        signPad = new WritingPad(context, configManager, padWidth, padWidth / 2);
        padLayout.addView(signPad);
        addView(padLayout, new LayoutParams(padWidth, padWidth / 2));
    }

    /**
     * An image button has no text of its own: its word lies over it.
     */
    private static View labelled(ImageButton button, Drawable background, String word,
                                 BJCAAnySignConfigManager configManager) {
        Context context = button.getContext();
        // As a background the image is stretched to the 64 x 36 dp box given below.
        button.setBackground(background);
        // Accessibility services read the button by this word, since the visible text belongs to
        // the separate label.
        button.setContentDescription(word);
        TextView label = new TextView(context);
        label.setText(word);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16.0f);
        label.setGravity(Gravity.CENTER);
        FrameLayout frame = new FrameLayout(context);
        int width = configManager.dipToPixel(64), height = configManager.dipToPixel(36);
        frame.addView(button, new FrameLayout.LayoutParams(width, height));
        // The label is added second, so it is drawn over the image in the same box; a plain
        // TextView is not clickable, so taps fall through to the button beneath.
        frame.addView(label, new FrameLayout.LayoutParams(width, height));
        return frame;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so a view that is removed and added again notifies the
        // listener again.
        if (listener != null) {
            listener.notifyChanged();
        }
    }

    /**
     * Hook for finishing the input from the view itself; the comment screen leaves that to its
     * buttons, so its view (SignDialogView) does nothing here.
     */
    public abstract void onInputFinished();
}
