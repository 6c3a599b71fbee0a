/*
 * Exercises the widget library's four dialogs and its icon toast under Robolectric, on a fresh
 * Activity built in setUp for each test. Each dialog test wires a listener that appends a tag to
 * the shared calls buffer. It then drives the dialog by clicking its buttons or sending a back
 * key, and checks both isShowing and the exact text of the buffer. The buffer therefore records
 * which callbacks fired and in what order. The screenshot test draws each dialog and the toast to
 * PNG files and only asserts that the image has more than a few colours.
 */
package com.obradex.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obradex.android.widget.R;
import com.obradex.android.widget.toast.MUToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * Callback log for the current test. JUnit makes a new test instance per test method, so it
     * starts empty each time. Listeners only append, so asserting its whole content also proves
     * that no other callback fired.
     */
    private final StringBuilder calls = new StringBuilder();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs have a
        // running activity as their context when shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the text of the TextView with the given id as a plain String, so assertions compare
     * strings rather than CharSequence objects; the cast fails if the id names some other view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Sends only the ACTION_DOWN of the back key, straight to Dialog.onKeyDown; the cancel tests
     * judge behaviour by this one call, with no key-up and no dispatch through the window.
     */
    private static void back(Dialog dialog) {
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * One listener shared by the three ConfirmDialogs of the first test, so their callbacks land
     * in calls in the order the dialogs are closed.
     */
    private final ConfirmDialog.OnCertainButtonClickListener confirmListener = new ConfirmDialog.OnCertainButtonClickListener() {
        @Override
        public void onConfirmButtonClick() {
            calls.append("confirm;");
        }

        @Override
        public void onCancleButtonClick() {
            calls.append("cancel;");
        }

        @Override
        public void onDismissListener() {
            calls.append("dismiss;");
        }
    };

    @Test
    public void confirmDialogButtonsAndBackReachListener() {
        // Empty button texts keep the layout's defaults.
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "确定要退出吗？", "", "");
        dialog.setOnCertainButtonClickListener(confirmListener);
        dialog.show();
        assertEquals("提示", text(dialog, R.id.alertdialogconfirm_title));
        assertEquals("确定要退出吗？", text(dialog, R.id.alertdialogconfirm_message));
        assertEquals("取消", text(dialog, R.id.alertdialogconfirm_cancel));
        assertEquals("确定", text(dialog, R.id.alertdialogconfirm_confirm));
        dialog.findViewById(R.id.alertdialogconfirm_confirm).performClick();
        assertFalse(dialog.isShowing());

        // Given button texts replace the layout defaults; only the confirm label is checked, and
        // cancel is used to close it.
        ConfirmDialog second = new ConfirmDialog(activity, "标题", "内容", "不了", "好的");
        second.setOnCertainButtonClickListener(confirmListener);
        second.show();
        assertEquals("好的", text(second, R.id.alertdialogconfirm_confirm));
        second.findViewById(R.id.alertdialogconfirm_cancel).performClick();
        assertFalse(second.isShowing());

        // The context-only constructor leaves the dialog cancelable, so back closes it.
        ConfirmDialog third = new ConfirmDialog(activity);
        third.setOnCertainButtonClickListener(confirmListener);
        third.show();
        back(third);
        assertFalse(third.isShowing());
        // Trace of the expected log: the confirm click on the first dialog adds "confirm;", the
        // cancel click on the second adds "cancel;", and back on the third adds only "dismiss;". A
        // button that closes a dialog therefore reports its own callback without onDismissListener
        // as well.
        assertEquals("confirm;cancel;dismiss;", calls.toString());
    }

    @Test
    public void alertDialogHasOneButton() {
        AlertDialog dialog = new AlertDialog(activity, "提示", "已保存", "知道了");
        dialog.setOnCertainButtonClickListener(new AlertDialog.OnCertainButtonClickListener() {
            @Override
            public void onConfirmButtonClick() {
                calls.append("confirm;");
            }

            @Override
            public void onDismissListener() {
                calls.append("dismiss;");
            }
        });
        // Applied before show(), so the back press below meets a dialog that is already not
        // cancelable.
        dialog.setCancel(false);
        dialog.show();
        // With a single button, both the cancel button and the divider line beside it are hidden,
        // not just emptied.
        assertEquals(View.GONE, dialog.findViewById(R.id.alertdialogconfirm_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_line).getVisibility());
        // Not cancelable: back neither reports nor closes.
        back(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.alertdialogconfirm_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Only "confirm;" is logged: the ignored back press reported nothing, and the confirm
        // click closed the dialog without also reporting onDismissListener.
        assertEquals("confirm;", calls.toString());
    }

    @Test
    public void promptDialogLimitsAndTrimsInput() {
        // The 5 caps the input's length, and the hint argument becomes the field's hint, as the
        // assertions below show.
        PromptDialog dialog = new PromptDialog(activity, "备注", "请输入备注", "最多5个字", 5, "", "");
        dialog.setOnCertainButtonClickListener(new PromptDialog.OnCertainButtonClickListener() {
            @Override
            public void onConfirmButtonClick(String inputMsg) {
                calls.append("confirm:").append(inputMsg).append(';');
            }

            @Override
            public void onCancleButtonClick() {
                calls.append("cancel;");
            }

            @Override
            public void onDismissListener() {
                calls.append("dismiss;");
            }
        });
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.alertdialogconfirm_input);
        assertEquals("最多5个字", input.getHint().toString());
        // Ten characters go in and the cap keeps the first five, leading space included: " ab
        // cdefgh" becomes " ab c". The listener later receives "ab c", so the text is trimmed only
        // when it is reported, not in the field.
        input.setText(" ab cdefgh");
        assertEquals(" ab c", input.getText().toString());
        dialog.findViewById(R.id.alertdialogconfirm_confirm).performClick();
        assertFalse(dialog.isShowing());

        // A second dialog from the context-only constructor whose listener logs only cancel, so
        // the final log holds just the trimmed input and one cancel.
        PromptDialog second = new PromptDialog(activity);
        second.setOnCertainButtonClickListener(new PromptDialog.OnCertainButtonClickListener() {
            @Override
            public void onConfirmButtonClick(String inputMsg) {
            }

            @Override
            public void onCancleButtonClick() {
                calls.append("cancel;");
            }

            @Override
            public void onDismissListener() {
            }
        });
        second.show();
        second.findViewById(R.id.alertdialogconfirm_cancel).performClick();
        assertEquals("confirm:ab c;cancel;", calls.toString());
    }

    @Test
    public void loadingDialogShowsTextAndBackClosesOnlyWhenCancelable() {
        // A LoadingDialog is cancelable unless told otherwise, so back closes this first one.
        LoadingDialog dialog = new LoadingDialog(activity, "正在登录");
        dialog.show();
        assertEquals("正在登录", text(dialog, R.id.tvcontent));
        back(dialog);
        assertFalse(dialog.isShowing());

        LoadingDialog fixed = new LoadingDialog(activity);
        fixed.setCancel(false);
        fixed.show();
        // The context-only constructor falls back to the default loading text.
        assertEquals("加载中…", text(fixed, R.id.tvcontent));
        back(fixed);
        assertTrue(fixed.isShowing());
    }

    /** Draws a laid-out view to target/screens/NAME.png and returns how many colours it has. */
    private static int png(View view, String name) throws Exception {
        // The bitmap takes the view's current laid-out size, so the caller must lay the view out
        // first; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Set<Integer> colours = new HashSet<>();
        // Samples every second pixel in each direction, a quarter of them, which is enough to tell
        // a drawn view from a blank or single-colour one; callers require more than three distinct
        // values.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours.size();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotsOfDialogsAndToast() throws Exception {
        // Each dialog gets the same arguments as in its behaviour test, so the images show the
        // states those tests assert.
        Dialog[] dialogs = {
                new ConfirmDialog(activity, "提示", "确定要退出吗？", "", ""),
                new AlertDialog(activity, "提示", "已保存", "知道了"),
                new PromptDialog(activity, "备注", "请输入备注", "最多5个字", 5, "", ""),
                new LoadingDialog(activity, "正在登录")};
        String[] names = {"dialog_confirm", "dialog_alert", "dialog_prompt", "dialog_loading"};
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].show();
            // Idling the main looper lets the shown dialog's window measure, lay out and draw
            // before its decor view is captured; otherwise the view can still have no size.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(names[i], png(dialogs[i].getWindow().getDecorView(), names[i]) > 3);
            // Each dialog is dismissed before the next is shown, so only one dialog window is up
            // per capture.
            dialogs[i].dismiss();
        }

        MUToast.showText(activity, "保存成功", MUToast.LENGTH_LONG, MUToast.ICON_TYPE_SUCCESS);
        // The toast's view is measured and laid out by hand, at most the screen width wide and as
        // tall as its content asks, because png draws at the view's own size.
        View toast = ShadowToast.getLatestToast().getView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        toast.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        assertTrue(png(toast, "toast") > 3);
    }
}
