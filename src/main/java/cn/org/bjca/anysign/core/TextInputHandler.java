/*
 * Drives character-by-character signing on the main thread. Message 6 takes the current strokes
 * and checks them and the network. It then starts a RecognitionThread for the expected character
 * at the cursor's slot, or skips recognition for punctuation. Message 1 inserts the rendered
 * character as a four-character "face" image span, at the cursor or at the end, and keeps span
 * tags and multiwordPoints aligned by slot. Message 2 sorts the spans by tag and shows the
 * neighbours of a text position as previews, while 3, 4 and 5 show prompts.
 */
package cn.org.bjca.anysign.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

final class TextInputHandler extends Handler {

    /**
     * Left package-visible so RecognitionThread can reach the api through this handler.
     */
    final BJCAAnySignAbsSingleInputApi api;

    TextInputHandler(BJCAAnySignAbsSingleInputApi bjcaAnySignAbsSingleInputApi) {
        api = bjcaAnySignAbsSingleInputApi;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 1:
                    // The stroke points are read before clearDrawing at the end of this case.
                    String points = api.doodleView.getPointsRecordString();

                    //将生成的图片插入到光标所在位置，每张图片占用4个字符
                    Bitmap bmp = (Bitmap) msg.obj;
                    BJCAAnySignTaggedImageSpan imgSpan = new BJCAAnySignTaggedImageSpan(api.context, bmp);
                    SpannableString spannableString = new SpannableString("face");
                    // startPos leaves out line breaks and gives the slot index; selectionStart
                    // counts them and decides between inserting and appending.
                    int startPos = api.inputEditText.getSelectionStartWithoutLineBreak();
                    int selectionStart = api.inputEditText.getSelectionStart();

                    Editable editable = api.inputEditText.getEditableText();
                    // A cursor inside the text leads to a middle insert; a cursor at the end, or a
                    // negative one, leads to an append.
                    if (selectionStart >= 0 && selectionStart < api.inputEditText.length()) {
                        // With the cursor after two images, startPos is 8 and the tag is 2; the
                        // points go to index 2, so multiwordPoints stays in slot order.
                        imgSpan.tag = startPos / 4;
                        //添加手写点阵，与图片同一位置
                        api.multiwordPoints.add(imgSpan.tag, points);
                        BJCAAnySignTaggedImageSpan[] spans = editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);
                        // Spans from the new slot onward move up by one so tags stay consecutive
                        // after the insert. getSpans is not in slot order, so the tag decides.
                        for (int i = 0; i < spans.length; i++) {
                            // With existing tags 0, 1, 2 and a new tag 1, the existing spans
                            // become 0, 2, 3.
                            if (spans[i].tag >= imgSpan.tag) spans[i].tag += 1;
                        }

                        spannableString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        api.inputEditText.insert(startPos, spannableString);
                        api.refreshPreviewText();
                    } else {
                        // No span follows an appended image, so no tags need to move and the
                        // points simply go to the end of the list.
                        imgSpan.tag = startPos / 4;
                        //添加手写点阵
                        api.multiwordPoints.add(points);
                        spannableString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        api.inputEditText.appendSpan(spannableString);
                    }
                    api.doodleView.clearDrawing();
                    break;
                case 2:
                    // msg.obj must be an Integer text position; dividing it by 4 turns it into a
                    // slot boundary.
                    int index = (Integer) msg.obj;
                    Editable editableText = api.inputEditText.getEditableText();
                    BJCAAnySignTaggedImageSpan[] taggedImageViews = editableText.getSpans(0, editableText.length(), BJCAAnySignTaggedImageSpan.class);
                    // A selection-style sort puts the spans in ascending tag order, which is slot
                    // order, because getSpans does not return them that way.
                    for (int i = 0; i < taggedImageViews.length; i++) {
                        for (int j = i; j < taggedImageViews.length; j++) {
                            if (taggedImageViews[j].tag < taggedImageViews[i].tag) {
                                BJCAAnySignTaggedImageSpan temp = taggedImageViews[i];
                                taggedImageViews[i] = taggedImageViews[j];
                                taggedImageViews[j] = temp;
                            }
                        }
                    }

                    int pos = index / 4;
                    // With three spans: index 0 gives (none, span 0), index 4 gives (span 0, span
                    // 1), and index 12 gives pos 3, which is (span 2, none). With no spans, the
                    // previews are left as they are.
                    if (taggedImageViews.length != 0) {
                        if (pos == 0) {
                            api.setImagePreviews(null, taggedImageViews[0]);
                        } else if (pos == taggedImageViews.length) {
                            api.setImagePreviews(taggedImageViews[pos - 1], null);
                        } else {
                            api.setImagePreviews(taggedImageViews[pos - 1], taggedImageViews[pos]);
                        }
                    }
                    break;
                case 3:
                    api.doodleView.clearDrawing();
                    Toast.makeText(api.context, "请在输入框内输入", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    // 输入完毕
                    Toast.makeText(api.context, "您已输入完毕", Toast.LENGTH_LONG).show();
                    api.doodleView.clearDrawing();
                    api.bgTextView.setText("");
                    break;
                case 5:
                    Toast.makeText(api.context, "请您将确认信息输入完毕", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    // The slot at the cursor picks which character of signNameText is expected.
                    int pageIndex = api.inputEditText.getSelectionStartWithoutLineBreak() / 4;
                    StringBuilder stringBuilder = api.doodleView.getStrings();
                    // Appends the 10-character terminator "-1,0,-1,-1" to the stroke data before
                    // it is recognised; nothing more than it means no strokes.
                    stringBuilder.append("-1,0,");
                    stringBuilder.append("-1,").append("-1");

                    // Terminator only means the board is empty, so the handler sends itself
                    // message 3 to prompt for writing in the box.
                    if (stringBuilder.length() <= 10) {
                        sendEmptyMessage(3);
                    } else if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(api.context)) {
                        api.timeHandler.sendEmptyMessage(2);
                    } else {
                        // For pageIndex 2, the expected text is the third character of
                        // signNameText.
                        String text = api.signNameText.subSequence(pageIndex, pageIndex + 1).toString();
                        // 标点符号无需识别
                        if (!text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].\u00b7<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]", "").equals("")) {
                            RecognitionThread recognitionThread = new RecognitionThread(
                                    this, stringBuilder, text);
                            recognitionThread.start();
                        } else {
                            api.timeHandler.sendEmptyMessage(1);
                        }
                    }
                    break;
            }
            // The superclass runs after every handled message, and it is skipped for a null
            // message.
            super.handleMessage(msg);
        }
    }
}
