/*
 * A centered, non-cancelable dialog with a title, subtitle, description and cancel/confirm
 * buttons. Texts and listeners are stored by setters and copied onto the views only once, on the
 * first call to show. Setters called after that change only the fields, not the displayed views. A
 * button without a listener simply dismisses the dialog, and a null or empty text keeps the
 * layout's own text.
 */
package com.obradex.android.platform.permission;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obradex.android.platform.R;
import com.obradex.android.toolkit.utility.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 自定义权限请求弹窗
 * Title:            (大标题)
 * SubTitle:         (小标题)
 * Description:      (内容)
 * CancelButton:     (取消)
 * ConfirmButton:    (设置)
 */
public class PermissionDialog extends AppCompatDialog {
    private final String tag = "PermissionDialog";

    private TextView titleView;

    private TextView subTitleView;

    private TextView descriptionView;

    private Button cancelButton;

    private Button confirmButton;

    private String title;

    private String subTitle;

    private String description;

    private String cancelText;

    private String confirmText;

    private View.OnClickListener cancelListener;

    private View.OnClickListener confirmListener;

    /**
     * False from construction until bindViews runs; show checks it so binding happens only once.
     */
    private boolean initialized;

    public PermissionDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout and finds the views in the constructor, so they exist before any setter
     * or show call.
     */
    private void initViews() {
        initialized = false;

        setContentView(R.layout.com_obradex_android_platform_permission_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // Neither the back key nor a touch outside the dialog dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.txt_title);
        subTitleView = findViewById(R.id.txt_sub_title);
        descriptionView = findViewById(R.id.txt_description);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * Public, so a caller can bind early. After that, show skips binding, and later setter values
     * are not applied.
     */
    public void bindViews() {
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        } else {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Each text is applied only when non-empty; otherwise the view keeps its layout text.
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!StringUtil.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        }
        if (!StringUtil.isEmpty(description)) {
            descriptionView.setText(description);
        }
        if (!StringUtil.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!StringUtil.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        initialized = true;
    }

    @Override
    public void show() {
        if (!initialized) {
            bindViews();
        }
        super.show();
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setSubTitleText(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setDescriptionText(String description) {
        this.description = description;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

}
