/*
 * EditText for the multiword row that works in plain offsets, which are positions counted with
 * every '\n' removed, so callers can think in 4-character slots wherever the row wraps. Public
 * methods turn plain offsets into real ones with toRealOffset, and back with toPlainOffset, before
 * touching the Editable. The one TextWatcher forwards each finished change to the listener given
 * to setMyTextChangeListener.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

/**
 * Input row of the multiword board. Each handwritten character is a 4-character slot carrying an
 * image span; positions "without line break" count only those characters, not the line breaks
 * the row may wrap with.
 */
public class BJCAAnySignCustomizedEditText extends EditText {

    private static final int SLOT_LENGTH = 4;

    private MyTextChangeListener myTextChangeListener;

    public BJCAAnySignCustomizedEditText(Context context) {
        super(context);
        // The watcher is added once, in the constructor; while no listener is set, changes are
        // ignored.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (myTextChangeListener != null) {
                    myTextChangeListener.onMyTextChange();
                }
            }
        });
    }

    public void setMyTextChangeListener(MyTextChangeListener listener) {
        this.myTextChangeListener = listener;
    }

    /**
     * The cursor position, not counting line breaks before it.
     */
    public int getSelectionStartWithoutLineBreak() {
        int start = getSelectionStart();
        if (start < 0) {
            // A negative start (no selection) is passed through unchanged, and callers read it as
            // having no cursor.
            return start;
        }
        return toPlainOffset(start);
    }

    public CharSequence getEditableWithoutLineBreak() {
        // The result is a new String without spans, good only for lengths and positions.
        return getEditableText().toString().replace("\n", "");
    }

    /**
     * Inserts at a position counted without line breaks and leaves the cursor after the insert.
     */
    public void insert(int position, CharSequence text) {
        // Example: for "abcd\nefgh" and position 4, toRealOffset steps over the break and gives 5,
        // so the text lands after it.
        int offset = toRealOffset(position);
        getEditableText().insert(offset, text);
        // The offset already counts breaks, so the cursor is set in real offsets.
        setSelection(offset + text.length());
    }

    /**
     * Appends at the end and moves the cursor there.
     */
    public void appendSpan(CharSequence text) {
        getEditableText().append(text);
        setSelection(getEditableText().length());
    }

    /**
     * Removes the slot before the cursor (or the last slot when there is no cursor). False when
     * there is nothing before it.
     */
    public boolean delete() {
        Editable editable = getEditableText();
        // No cursor means deleting from the end.
        int end = getSelectionStart() < 0 ? editable.length() : getSelectionStart();
        int plainEnd = toPlainOffset(end);
        if (plainEnd <= 0) {
            return false;
        }
        // Rounds down to the start of the slot: plainEnd 6 gives (5/4)*4 = 4, so characters 4 to 6
        // go, a partial slot; plainEnd 8 removes the whole slot from 4 to 8.
        int plainStart = ((plainEnd - 1) / SLOT_LENGTH) * SLOT_LENGTH;
        editable.delete(toRealOffset(plainStart), toRealOffset(plainEnd));
        return true;
    }

    private int toPlainOffset(int realOffset) {
        CharSequence text = getEditableText();
        int plain = 0;
        // Counts the characters before realOffset that are not breaks; offsets past the end count
        // as the text length.
        for (int i = 0; i < realOffset && i < text.length(); i++) {
            if (text.charAt(i) != '\n') {
                plain++;
            }
        }
        return plain;
    }

    private int toRealOffset(int plainOffset) {
        CharSequence text = getEditableText();
        int plain = 0;
        int i = 0;
        // Once plainOffset is reached the loop still steps over breaks, so a position at a wrap
        // maps to just after the break; offsets beyond the text give the text length.
        while (i < text.length() && (plain < plainOffset || text.charAt(i) == '\n')) {
            if (text.charAt(i) != '\n') {
                plain++;
            }
            i++;
        }
        return i;
    }
}
