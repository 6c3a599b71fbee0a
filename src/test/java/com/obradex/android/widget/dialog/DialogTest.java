package com.obradex.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obradex.android.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private final StringBuilder calls = new StringBuilder();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void back(Dialog dialog) {
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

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

        ConfirmDialog second = new ConfirmDialog(activity, "标题", "内容", "不了", "好的");
        second.setOnCertainButtonClickListener(confirmListener);
        second.show();
        assertEquals("好的", text(second, R.id.alertdialogconfirm_confirm));
        second.findViewById(R.id.alertdialogconfirm_cancel).performClick();
        assertFalse(second.isShowing());

        ConfirmDialog third = new ConfirmDialog(activity);
        third.setOnCertainButtonClickListener(confirmListener);
        third.show();
        back(third);
        assertFalse(third.isShowing());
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
        dialog.setCancel(false);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.alertdialogconfirm_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_line).getVisibility());
        // Not cancelable: back neither reports nor closes.
        back(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.alertdialogconfirm_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("confirm;", calls.toString());
    }

    @Test
    public void promptDialogLimitsAndTrimsInput() {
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
        input.setText(" ab cdefgh");
        assertEquals(" ab c", input.getText().toString());
        dialog.findViewById(R.id.alertdialogconfirm_confirm).performClick();
        assertFalse(dialog.isShowing());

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
        LoadingDialog dialog = new LoadingDialog(activity, "正在登录");
        dialog.show();
        assertEquals("正在登录", text(dialog, R.id.tvcontent));
        back(dialog);
        assertFalse(dialog.isShowing());

        LoadingDialog fixed = new LoadingDialog(activity);
        fixed.setCancel(false);
        fixed.show();
        assertEquals("加载中…", text(fixed, R.id.tvcontent));
        back(fixed);
        assertTrue(fixed.isShowing());
    }
}
