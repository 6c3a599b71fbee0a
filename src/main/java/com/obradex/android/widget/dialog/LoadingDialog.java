/*
 * Shows a translucent loading dialog with optional text under its own style. onCreate inflates the
 * layout, shows the stored text if non-empty, sets the window alpha, then applies the
 * touch-outside and cancelable flags. Back dismisses the dialog only while it is cancelable and
 * showing.
 */
package com.obradex.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.obradex.android.widget.R;

/**
 * Loading dialog with optional text. The cancelable flag is read in onCreate, so set it before the
 * first show; the touch-outside flag and the content may change at any time.
 */
public class LoadingDialog extends Dialog{

    private Context mContext;
    private String mContent = "";//内容
    private TextView tvContent;

    private boolean mcancelOnTouchOutside = false;
    private boolean mCancelable = true;

    public LoadingDialog(Context context) {
        super(context, R.style.com_obradex_android_widget_dialog_loadingdialog_style);
        mContext = context;
    }

    public LoadingDialog(Context context, String content){
        super(context, R.style.com_obradex_android_widget_dialog_loadingdialog_style);
        mContext = context;
        this.mContent = content;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        initOptions();
    }

    @Override
    public void dismiss() {
		super.dismiss();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(this.mCancelable) {
                    // The showing check skips a second dismiss when the dialog is already gone;
                    // the key event still reaches the superclass.
                    if(isShowing()) {
                        dismiss();
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**加载布局*/
    private void initView(){
        setContentView(R.layout.com_obradex_android_widget_dialog_loadingdialog_layout);
        tvContent = (TextView)findViewById(R.id.tvcontent);
        // Null or empty content keeps the layout's own text, unlike setContent, which falls back
        // to the loading string.
        if(!TextUtils.isEmpty(mContent)){
            tvContent.setText(mContent);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.9 makes the whole dialog window slightly see-through.
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
    }

    //配置基本属性
    private void initOptions(){
        //点击空白消失
        setCanceledOnTouchOutside(mcancelOnTouchOutside);

        //不可取消
        if(!this.mCancelable){
            // Only false needs applying, since dialogs start out cancelable.
            setCancelable(mCancelable);
        }
    }

    public void setContent(String content){
        this.mContent = content;
        if (tvContent != null) {
            // After creation an empty or null value shows the loading string resource; before
            // creation the value is only stored for initView.
            tvContent.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.com_obradex_android_widget_dialog_loading) : content);
        }
    }

    /**
     * 点击空白是否消失
     * @param isCancel
     */
    public void setTouchOutside(boolean isCancel){
        this.mcancelOnTouchOutside = isCancel;
        // Applied at once and also stored, so the same value is applied again in onCreate.
        setCanceledOnTouchOutside(isCancel);
    }

    public void setCancel(boolean isCancel) {
        this.mCancelable = isCancel;
    }
}
