/*
 * Shows a two-button confirm dialog, a cancel and a confirm button, on top of the platform
 * AlertDialog, using the same layout and style as the single-button alert. Constructors and
 * setters only fill fields; onCreate applies them once, in the order initViews, initDatas,
 * initEvents, initOptions, so everything must be set before the first show. Each button calls its
 * own listener method and then dismisses, and Back calls onDismissListener and dismisses when the
 * dialog is cancelable. The message scroll area is as wide as the screen minus both margins, and
 * after measuring it is limited to half the screen height.
 */
package com.obradex.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obradex.android.widget.R;

/**
 * 带有取消按钮AlertDialog
 *
 */
public class ConfirmDialog extends android.app.AlertDialog{
	private static final String TAG = "ConfirmDialog";

    private Context mContext;
    //标题
    private TextView mTitleTv;
    //消息内容
    private ScrollView mMsgScroll;
    private TextView mMessage;
    //确认按钮
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private View mCancelLine;

    private String mTitleStr = "";
    private String mMessageStr = "";
    private String mConfirmBtnTvStr = "";
    private String mCancelBtnTvStr = "";

    /**
     * No method here sets this to true, so the hide branch in initDatas never runs and both
     * buttons and the divider stay visible.
     */
    private boolean mCancelButtonHidden = false;//取消按钮是否隐藏 true为隐藏，false为显示
    private boolean mcancelOnTouchOutside = false;
    private boolean mCancelable = true;

    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    //按钮按下操作监听
    public interface OnCertainButtonClickListener{
        public void onConfirmButtonClick();
        public void onCancleButtonClick();
        public void onDismissListener();
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.com_obradex_android_widget_dialog_alertdialog_style);
        mContext = context;
    }

    /**
     * The cancel text comes before the confirm text in the argument order, unlike the order of the
     * fields.
     */
    public ConfirmDialog(Context context, String titlestr, String messageStr, String cancelBtnTvStr, String confirmBtnTvStr){
        super(context, R.style.com_obradex_android_widget_dialog_alertdialog_style);
        mContext = context;
        this.mTitleStr = titlestr;
        this.mMessageStr = messageStr;
        this.mConfirmBtnTvStr = confirmBtnTvStr;
        this.mCancelBtnTvStr = cancelBtnTvStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first is required, since initViews looks up views that only exist once the
        // content is set.
        setContentView(R.layout.com_obradex_android_widget_dialog_alertdialog_layout);
        initViews();
        initDatas();
        initEvents();
        initOptions();
    }

    private void initViews() {
        mTitleTv = (TextView) findViewById(R.id.alertdialogconfirm_title);
        mMsgScroll = (ScrollView) findViewById(R.id.alertdialogconfirm_message_scroll);
        mMessage = (TextView) findViewById(R.id.alertdialogconfirm_message);
        mConfirmBtn = (Button) findViewById(R.id.alertdialogconfirm_confirm);
        mCancelBtn = (Button) findViewById(R.id.alertdialogconfirm_cancel);
        mCancelLine = findViewById(R.id.cancel_line);
    }

    //配置基本属性
    private void initOptions() {
        //点击空白消失
        setCanceledOnTouchOutside(mcancelOnTouchOutside);

        //不可取消
        if(!this.mCancelable){
            // Only a false value needs applying, because a dialog is cancelable unless told
            // otherwise.
            setCancelable(mCancelable);
        }
    }

    //初始化view内容
    private void initDatas(){
        // Null or empty texts leave the layout's defaults, so a caller can override only some of
        // them.
        if(!TextUtils.isEmpty(mTitleStr)){
            mTitleTv.setText(mTitleStr);
        }
        if(!TextUtils.isEmpty(mMessageStr)){
            mMessage.setText(mMessageStr);
        }
        if(!TextUtils.isEmpty(mConfirmBtnTvStr)) {
            mConfirmBtn.setText(mConfirmBtnTvStr);
        }
        if(!TextUtils.isEmpty(mCancelBtnTvStr)) {
            mCancelBtn.setText(mCancelBtnTvStr);
        }
        if(mCancelButtonHidden) {
            mCancelBtn.setVisibility(View.GONE);
            mCancelLine.setVisibility(View.GONE);
            mConfirmBtn.setBackgroundResource(R.drawable.com_obradex_android_widget_dialog_confirm_one_btn_bg);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mMessage.setLayoutParams(params);
        final DisplayMetrics display = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(display);
        // Narrow screens of at most 480 pixels get a smaller 15 sp message text.
        if (display.widthPixels <= 480) {
            mMessage.setTextSize(15.0f);
        }

        final int screenHeight = display.heightPixels;
        // Width equals the screen width less the margin on each side, e.g. 720 px minus 2 × 30 px
        // gives 660 px; height starts as wrap-content.
        mMsgScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.com_obradex_android_widget_dialog_alertdialog_confirm_margin_dimen) * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after the first layout pass so the measured height is real; with a 1280 px screen
        // the limit is 640 px, so an 800 px message becomes a 640 px scrolling area and a 300 px
        // one stays wrap-content.
        mMsgScroll.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgScroll.getMeasuredHeight() > screenHeight / 2) {
                    mMsgScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.com_obradex_android_widget_dialog_alertdialog_confirm_margin_dimen) * 2, screenHeight / 2));
                } else {
                    mMsgScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.com_obradex_android_widget_dialog_alertdialog_confirm_margin_dimen) * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    private void initEvents() {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCertainButtonClickListener != null) {
                    mOnCertainButtonClickListener.onConfirmButtonClick();
                }
                // The dialog closes after the listener runs, even when no listener is set.
                dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnCertainButtonClickListener != null){
                    mOnCertainButtonClickListener.onCancleButtonClick();
                }
                // Cancel also always dismisses, after onCancleButtonClick if a listener exists.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
			super.dismiss();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back dismisses only while cancelable; the event still goes on to the superclass
                // in both cases.
                if(this.mCancelable) {
                    if (mOnCertainButtonClickListener != null) {
                        mOnCertainButtonClickListener.onDismissListener();
                    }
                    dismiss();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener){
        this.mOnCertainButtonClickListener = listener;
    }

    /**
     * Views are null before onCreate, so this and setConfirmBtnColor are no-ops until the dialog
     * has been shown once.
     */
    public void setCancelBtnColor(){
        if(mCancelBtn != null) {
            mCancelBtn.setTextColor(mContext.getResources().getColor(R.color.com_obradex_android_widget_dialog_alertdialog_confirm_title_color));
        }
    }

    public void setConfirmBtnColor(){
        if(mConfirmBtn != null) {
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.com_obradex_android_widget_dialog_alertdialog_confirm_title_color));
        }
    }

    /**
     * Called with a String this overload wins over the platform setTitle, so it only stores the
     * value for the next onCreate.
     */
    public void setTitle(String titlestr) {
        this.mTitleStr = titlestr;
    }
    public void setMessage(String messageStr) {
        this.mMessageStr = messageStr;
    }
    public void setConfirmBtn(String confirmBtnTvStr) {
        this.mConfirmBtnTvStr = confirmBtnTvStr;
    }

    /**
     * Like the other text setters, the value is applied only in initDatas during onCreate.
     */
    public void setCancelBtn(String cancelBtnTvStr) {
        this.mCancelBtnTvStr = cancelBtnTvStr;
    }

    /**
     * 点击空白是否消失
     * @param isCancel
     */
    public void setTouchOutside(boolean isCancel) {
        // Stored only; initOptions applies it during onCreate, so later changes have no effect,
        // and the same holds for setCancel.
        this.mcancelOnTouchOutside = isCancel;
    }
    public void setCancel(boolean isCancel) {
        this.mCancelable = isCancel;
    }
}
