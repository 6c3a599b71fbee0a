/*
 * Shows a modal prompt with a title, a scrollable message, one text field and confirm and cancel
 * buttons, and reports the trimmed input or a cancel through OnCertainButtonClickListener. The
 * constructor and setters only store text, hint, input limit and cancel options in fields.
 * onCreate copies those fields into the views, so they must be set before the dialog is first
 * shown. onCreate inflates the layout, binds the views, fills them, wires the button clicks and
 * then applies the cancel options. Both buttons, and the back key when cancelable, call the
 * listener before dismissing.
 */
package com.obradex.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obradex.android.widget.R;

public class PromptDialog extends Dialog {

    private static final String TAG = "PromptDialog";

    private Context mContext;

    /**
     * Empty strings and a limit of 0 mean the layout's defaults are kept: initDatas skips each
     * empty string and adds no length filter for 0.
     */
    private String mTitleStr = "";
    private String mMessageStr = "";
    private String mInputHintStr = "";
    private int mInputLimitNb = 0;
    private String mConfirmBtnTvStr = "";
    private String mCancelBtnTvStr = "";
    private boolean mCancelButtonHidden = false;
    /**
     * Passed to setCanceledOnTouchOutside in initOptions; it is false by default, so a tap outside
     * the dialog does not close it.
     */
    private boolean mcancelOnTouchOutside = false;

    private TextView mTitleTv;
    private TextView mMessage;
    private EditText mInputMsg;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private View mCancelLine;
    private ScrollView mMsgScroll;

    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    /**
     * When false, the dialog is made non-cancelable at creation, and the back key neither
     * dismisses it nor calls onDismissListener.
     */
    private boolean mCancelable = true;

    /**
     * The context must be an Activity, because initDatas reads the display metrics through its
     * window manager.
     */
    public PromptDialog(Context context) {
        super(context, R.style.com_obradex_android_widget_dialog_alertdialog_style);
        mContext = context;
    }

    /**
     * The cancel text comes before the confirm text in the argument order. Null or empty strings
     * leave the layout's text in place, and an inputlimitnb of 0 means no length limit.
     */
    public PromptDialog(Context context, String titlestr, String messageStr, String inputmsgStr, int inputlimitnb, String cancelBtnTvStr, String confirmBtnTvStr) {
        super(context, R.style.com_obradex_android_widget_dialog_alertdialog_style);
        mContext = context;
        this.mTitleStr = titlestr;
        this.mMessageStr = messageStr;
        this.mInputHintStr = inputmsgStr;
        this.mInputLimitNb = inputlimitnb;
        this.mConfirmBtnTvStr = confirmBtnTvStr;
        this.mCancelBtnTvStr = cancelBtnTvStr;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_obradex_android_widget_dialog_promptdialog_layout);
        // initViews must run first because every later step reads the view fields; initOptions
        // runs last, after the content is in place.
        initViews();
        initDatas();
        initEvents();
        initOptions();
    }

    /*
     * 设置各个控件
     */
    private void initViews() {
        mTitleTv = (TextView) findViewById(R.id.alertdialogconfirm_title);
        mMsgScroll = (ScrollView) findViewById(R.id.alertdialogconfirm_message_scroll);
        mMessage = (TextView) findViewById(R.id.alertdialogconfirm_message);
        mInputMsg = (EditText) findViewById(R.id.alertdialogconfirm_input);
        mConfirmBtn = (Button) findViewById(R.id.alertdialogconfirm_confirm);
        mCancelBtn = (Button) findViewById(R.id.alertdialogconfirm_cancel);
        mCancelLine = findViewById(R.id.cancel_line);
    }

    /**
     * setCancelable is called only for false, because a dialog is cancelable by default; a true
     * value leaves that default as it is.
     */
    private void initOptions() {
        setCanceledOnTouchOutside(mcancelOnTouchOutside);
        if (!mCancelable) {
            setCancelable(mCancelable);
        }
    }

    /*
     * 设定各个控件的初始值
     */
    private void initDatas() {
        if (!TextUtils.isEmpty(mTitleStr)) {
            mTitleTv.setText(mTitleStr);
        }
        if (!TextUtils.isEmpty(mMessageStr)) {
            mMessage.setText(mMessageStr);
        }
        if (!TextUtils.isEmpty(mInputHintStr)) {
            // The span covers the whole hint, from 0 to its length, so only the hint is drawn at
            // 14dp and typed text keeps the field's own size.
            SpannableString ss = new SpannableString(mInputHintStr);//定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInputMsg.setHint(new SpannableString(ss));
        }
        // For example, a limit of 20 keeps at most 20 characters, and LengthFilter truncates
        // longer pasted text; 0 skips the filter entirely.
        if (mInputLimitNb != 0) {
            mInputMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputLimitNb)});//输入框最大可输入字数
        }
        mInputMsg.setCursorVisible(false);//光标默认隐藏，触摸时显示
        //Edittext监听OnTouch事件
        mInputMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mInputMsg.setCursorVisible(true);
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText still handle the touch itself, so focus, the
                // keyboard and cursor placement keep working.
                return false;
            }
        });

        // Caps the field at four visible lines; longer input scrolls inside the field.
        mInputMsg.setMaxLines(4);
        mInputMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (!TextUtils.isEmpty(mConfirmBtnTvStr)) {
            mConfirmBtn.setText(mConfirmBtnTvStr);
        }
        if (!TextUtils.isEmpty(mCancelBtnTvStr)) {
            mCancelBtn.setText(mCancelBtnTvStr);
        }
        // Hiding the cancel button also hides its divider line and gives the confirm button the
        // one-button background drawable.
        if (mCancelButtonHidden) {
            mCancelBtn.setVisibility(View.GONE);
            mCancelLine.setVisibility(View.GONE);
            mConfirmBtn.setBackgroundResource(R.drawable.com_obradex_android_widget_dialog_confirm_one_btn_bg);
        }

        // The FrameLayout params mean the message sits in a FrameLayout; wrap_content with
        // horizontal gravity centres short messages.
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.gravity = Gravity.CENTER_HORIZONTAL;
        mMessage.setLayoutParams(msgParams);

        DisplayMetrics display = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(display);
        // setTextSize(float) takes scaled pixels, so screens 480px wide or narrower get 15sp
        // message text.
        if (display.widthPixels <= 480) {//如果分辨率小于等于480，缩小字体
            mMessage.setTextSize(15);
        }
        final int screenHeight = display.heightPixels;
        // The scroll width is the screen width minus the margin dimension on both sides; for
        // example, 1080px with a 60px margin gives 960px.
        mMsgScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - (mContext.getResources().getDimensionPixelOffset(R.dimen.com_obradex_android_widget_dialog_alertdialog_confirm_margin_dimen) * 2), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Posted so that it runs after layout, when getMeasuredHeight holds the real height. A
        // message taller than half the screen is capped: on a 1920px-tall screen the scroll view
        // gets 960px and the rest scrolls. Otherwise it keeps wrap_content.
        mMsgScroll.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgScroll.getMeasuredHeight() > (screenHeight / 2)) {
                    mMsgScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - (mContext.getResources().getDimensionPixelOffset(R.dimen.com_obradex_android_widget_dialog_alertdialog_confirm_margin_dimen) * 2), (screenHeight / 2)));
                } else {
                    mMsgScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - (mContext.getResources().getDimensionPixelOffset(R.dimen.com_obradex_android_widget_dialog_alertdialog_confirm_margin_dimen) * 2), LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    /*
     * 设置控件的监听事件
     */
    private void initEvents() {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the trimmed input before dismiss; the dialog is dismissed
                // even when no listener is set.
                if (mOnCertainButtonClickListener != null) {
                    mOnCertainButtonClickListener.onConfirmButtonClick(getInputMsg());
                }
                dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel path passes no text and also dismisses whether or not a listener is
                // set.
                if (mOnCertainButtonClickListener != null) {
                    mOnCertainButtonClickListener.onCancleButtonClick();
                }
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
                //按back键取消dialog
                if (mCancelable){
                    if (mOnCertainButtonClickListener != null) {
                        mOnCertainButtonClickListener.onDismissListener();
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置监听器
     */
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener mOnCertainButtonClickListener) {
        // The listener is read at each click or back press, so it can be set or replaced before or
        // after the dialog is shown.
        this.mOnCertainButtonClickListener = mOnCertainButtonClickListener;
    }

    /**
     * 设置取消按钮的文字颜色
     */
    public void setCancelBtnColor() {
        // Does nothing until onCreate has bound the buttons, so it only has an effect after the
        // dialog is created; it applies the title colour resource.
        if (mCancelBtn != null) {
            mCancelBtn.setTextColor(mContext.getResources().getColor(R.color.com_obradex_android_widget_dialog_alertdialog_confirm_title_color));
        }
    }

    /**
     * 设置确认按钮的文字颜色
     */
    public void setConfirmBtnColor() {
        // Same rule as setCancelBtnColor: it only has an effect after creation, and it uses the
        // same title colour resource.
        if (mConfirmBtn != null) {
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.com_obradex_android_widget_dialog_alertdialog_confirm_title_color));
        }
    }

    /**
     * 设置标题的字符串
     */
    public void setTitle(String titlestr) {
        // This setter and the following ones only store the value. initDatas reads it once in
        // onCreate, so a change after the first show is not displayed.
        this.mTitleStr = titlestr;
    }

    /**
     * 设置消息
     */
    public void setMessage(String messageStr) {
        this.mMessageStr = messageStr;
    }

    /**
     * 设置编辑框的提示信息
     */
    public void setInputHint(String hintStr) {
        this.mInputHintStr = hintStr;
    }

    /**
     * 设置最多可输入的字数
     */
    public void setInputLimitNb(int limitNb) {
        this.mInputLimitNb = limitNb;
    }

    /**
     * 设置确定按钮的字符串
     */
    public void setConfirmBtn(String confirmBtnTvStr) {
        this.mConfirmBtnTvStr = confirmBtnTvStr;
    }

    /**
     * 设置取消按钮的字符串
     */
    public void setCancelBtn(String cancelBtnTvStr) {
        this.mCancelBtnTvStr = cancelBtnTvStr;
    }

    public void setTouchOutside(boolean isCancel) {
        // Read only by initOptions, so it must be set before the dialog is created.
        this.mcancelOnTouchOutside = isCancel;

    }

    public void setCancel(boolean isCancel) {
        // Read once by initOptions at creation and by onKeyDown on every back press.
        this.mCancelable = isCancel;
    }

    /*
     * 获取用户输入的信息（已去除首尾空格），未输入时返回空字符串
     */
    public String getInputMsg() {
        // Returns "" before onCreate binds the field; for example, the input "  hi " gives "hi".
        String msg = "";
        if (mInputMsg != null) {
            msg = mInputMsg.getText().toString().trim();
        }
        return msg;
    }

    /**
     * onCancleButtonClick comes only from the cancel button and onDismissListener only from the
     * back key; a touch outside or a direct dismiss call fires neither.
     */
    public interface OnCertainButtonClickListener {
        void onConfirmButtonClick(String inputMsg);

        void onCancleButtonClick();

        void onDismissListener();
    }

}
