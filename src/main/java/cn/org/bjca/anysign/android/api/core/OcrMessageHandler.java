/*
 * Work-message handler for the comment dialog, switched on msg.what. Code 1 turns a captured
 * bitmap into a 4-character image span and inserts it at the cursor or appends it. Code 2 previews
 * the images on either side of a text offset. Codes 3 to 5 show prompts. Code 6 builds a stroke
 * request from the recognition state and starts a RecognitionThread, which reports to the host's
 * uiHandler. Each image span's tag is its slot index, and codes 1 and 2 rely on those tags staying
 * consecutive.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.Toast;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

class OcrMessageHandler extends Handler {

    final SignInputDialog host;

    OcrMessageHandler(SignInputDialog host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {

                case 1:

                    // The bitmap in msg.obj becomes one span over the literal "face". Its 4
                    // characters are why every offset in this class is divided by 4.
                    BJCAAnySignTaggedImageSpan span = new BJCAAnySignTaggedImageSpan(host.context, (Bitmap) msg.obj);

                    SpannableString faceString = new SpannableString("face");
                    // offset gives the slot and the insert position; cursor only decides between
                    // inserting and appending.
                    int offset = host.inputText.getSelectionStartWithoutLineBreak();
                    int cursor = host.inputText.getSelectionStart();

                    Editable editable = host.inputText.getEditableText();

                    // Filling the last slot sets the status text before the insert. For example,
                    // offset 16 with maxLength 5 gives 16 / 4 = 4 = 5 - 1.
                    if (offset / 4 == host.maxLength - 1) {

                        host.statusText.setText("输入完成！");
                    }

                    // cursor inside the text: insert and shift the tags of the following spans
                    if (cursor >= 0 && cursor < host.inputText.length()) {

                        // Example: offset 8 gives tag 2, and existing spans tagged 2 and 3 become
                        // 3 and 4.
                        int i = offset / 4;

                        span.tag = i;

                        BJCAAnySignTaggedImageSpan[] spans = editable.getSpans(0, editable.length(),
                                BJCAAnySignTaggedImageSpan.class);
                        // Bumps the tag of every span from slot span.tag onward (getSpans is not in
                        // slot order). This runs before the insert, so the new span is not counted.
                        for (int m = 0; m < spans.length; m++) {
                            if (spans[m].tag >= span.tag) spans[m].tag = spans[m].tag + 1;
                        }

                        faceString
                                .setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        host.inputText.insert(offset, faceString);
                        // Only the insert path refreshes the preview here; the append path does
                        // not.
                        host.refreshPreview();

                    } else {

                        int i = offset / 4;

                        // When appending, the new span's tag is the slot at the cursor, so no
                        // other tags need to move.
                        span.tag = i;

                        faceString
                                .setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        host.inputText.appendSpan(faceString);

                    }

                    // The watcher receives the current recognition state on both the insert and
                    // the append path.
                    host.inputWatcher.notifyChanged(host.ocrState.currentState());

                    if (host.ocrState != null) {
                        host.ocrState.refresh();
                    }

                    break;

                case 2:

                    // msg.obj must be an Integer text offset, and p is its slot.
                    int position = (Integer) msg.obj;

                    int p = position / 4;

                    Editable e = host.inputText.getEditableText();

                    BJCAAnySignTaggedImageSpan[] spans = e.getSpans(0,
                            e.length(), BJCAAnySignTaggedImageSpan.class);

                    // Selection sort by tag, because getSpans returns spans in no slot order. When
                    // the tags run 0 to n-1, spans[k] afterwards holds the image in slot k.
                    for (int i = 0; i < spans.length; i++) {
                        for (int j = i; j < spans.length; j++) {
                            if (spans[j].tag < spans[i].tag) {
                                BJCAAnySignTaggedImageSpan b = spans[i];
                                spans[i] = spans[j];
                                spans[j] = b;
                            }
                        }
                    }
                    // Sorting an empty array does nothing, so this guard can come after the sort.
                    // An empty list or a negative offset previews nothing.
                    if (spans.length == 0 || position < 0 || p < 0) {
                        break;
                    }

                    // p == 0 has no left neighbour, and p == spans.length has no right one. Example:
                    // 3 spans at offset 8 give p = 2, which previews spans[1] and spans[2].
                    if (p == 0) {
                        host.setImagePreviews(null,
                                spans[0]);
                    } else if (p == spans.length) {
                        host.setImagePreviews(spans[p - 1],
                                null);

                    } else {
                        host.setImagePreviews(spans[p - 1],
                                spans[p]);
                    }

                    break;

                case 3:

                    if (host.ocrState != null) {
                        host.ocrState.refresh();
                    }

                    Toast.makeText(host.context, "请在输入框内输入", Toast.LENGTH_LONG)
                            .show();

                    break;

                case 4:

                    Toast.makeText(host.context, "您已输入完毕", Toast.LENGTH_LONG).show();

                    if (host.ocrState != null) {
                        host.ocrState.refresh();
                    }

                    host.hintText.setText("");

                    break;

                case 5:

                    Toast.makeText(host.context, "请您将确认信息输入完毕", Toast.LENGTH_LONG)
                            .show();

                    break;


                case 6:

                    // The cursor's slot picks the character of signText that the strokes are
                    // checked against.
                    int selectionOffset = host.inputText.getSelectionStartWithoutLineBreak();
                    int i = selectionOffset / 4;

                    // The fixed suffix is appended to the builder returned by buildRequest, so the
                    // length test below measures the stroke data ahead of it.
                    StringBuilder sb = host.ocrState.buildRequest();
                    sb.append("-1,").append("0,");
                    sb.append("-1").append(",").append("-1");
                    // Nothing but the 10-character terminator: no strokes, so the prompt (code 3).
                    if (sb.length() <= 10) {
                        sendEmptyMessage(3);
                        break;
                    }

                    // With no network, uiHandler code 2 is sent and no thread is started.
                    if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(host.context)) {

                        host.uiHandler.sendEmptyMessage(2);

                        break;
                    }

                    // signText must hold a character at slot i; otherwise subSequence(i, i + 1)
                    // throws.
                    String character = host.signText.subSequence(i, i + 1).toString();

                    String single = GenUtil.format(character);

                    // When the formatted character is empty, uiHandler code 1 is sent and
                    // recognition is skipped.
                    if (single.equals("")) {

                        host.uiHandler.sendEmptyMessage(1);

                        break;
                    }

                    // Recognition runs off this handler's thread; the thread sets
                    // host.recognizeResult and then reports through uiHandler.
                    RecognitionThread recognitionThread = new RecognitionThread(this, sb, character);
                    recognitionThread.start();

                    break;

                default:
                    break;
            }
            // Runs after every case, including cases that leave the switch early through a guard.
            super.handleMessage(msg);
        }
    }
}
