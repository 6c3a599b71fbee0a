/*
 * Shows a calendar view built elsewhere inside a dialog window that cannot be cancelled.
 * openCalendarView configures the dialog, sizes and offsets the view from a
 * SetCalendarDisplayParam, sets it as the window content and calls show. show then stretches the
 * window to full screen, anchors it at the bottom and applies the exit animation style. The back
 * key is consumed, so closing is left to dismissDialog.
 */
package com.obradex.android.calendar.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obradex.android.calendar.R;
import com.obradex.android.calendar.component.Common;
import com.obradex.android.calendar.component.model.SetCalendarDisplayParam;

public class CalendarDialog extends Dialog {

    private Context mContext;

    public CalendarDialog(Context context, boolean cancelable,
        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public CalendarDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * Every constructor stores mContext, which openCalendarView needs for the bar heights.
     */
    public CalendarDialog(Context context) {
        // The no-style constructor applies the library's calendar dialog style.
        super(context, R.style.com_obradex_android_calendar_dialog_calendar_style);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void openCalendarView(SetCalendarDisplayParam calendarDisplayParam, View calendarView) {
        // requestWindowFeature has to run before content is set, which is why it comes first here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // A positive width or height is used after truncation to int, e.g. 320.7 becomes 320; zero
        // or a negative value falls back to MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            calendarDisplayParam.getWidth() > 0 ? (int) calendarDisplayParam.getWidth() :
                ViewGroup.LayoutParams.MATCH_PARENT,
            calendarDisplayParam.getHeight() > 0 ? (int) calendarDisplayParam.getHeight() :
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Only x positions the view; y is not read, because the top margin is computed below.
        params.leftMargin = (int) calendarDisplayParam.getX();
        //顶部状态栏标题和导航栏的高度
        int topH = Common.getStatusBarHeight(mContext) + Common.getNavigationBarHeight(mContext) + 34;
        //当前页面安卓宿主顶部灰色头部
        int hostHeaderHeight = 44;
        // Example: a status bar of 24 and a navigation bar of 48 give 24 + 48 + 34 = 106, and
        // adding 44 gives a top margin of 150.
        params.topMargin = topH + hostHeaderHeight;
        this.getWindow().setContentView(calendarView, params);
        this.show();
    }

    public void dismissDialog() {
        if (this != null) {
            this.dismiss();
        }
    }

    /**
     * 显示Dialog
     */
    @Override
    public void show() {
        super.show();
        // The attributes are changed after super.show() and are written back with setAttributes.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        //放在底部
        lp.gravity = Gravity.BOTTOM;
        //占满屏幕
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //声明动画
        this.getWindow().setWindowAnimations(R.style.com_obradex_android_calendar_dialog_calendar_style_exit);
        //去除内填充
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open, in line with setCancelable(false).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
