/*
 * Shows a full-screen, title-less signature dialog built from the current session's signature
 * object and reports the outcome through the session's result listener. onCreate gathers the
 * session holder, config manager and listener, then setupSignatureView creates or reuses an input
 * api, shows its dialog and attaches a SignatureConfirmListener. That listener reads and writes
 * this activity's package-visible fields. The dialog is hidden on pause and shown again on resume,
 * and the back key is swallowed.
 */
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;
import cn.org.bjca.anysign.util.ErrorLogger;

public class SignatureActivity extends Activity {
    /**
     * Stays null when setup fails, which makes onCreate finish the screen.
     */
    private View singleInputView;

    private SignatureSessionHolder sessionHolder;

    /**
     * This field and the three after it have package access because SignatureConfirmListener reads
     * and sets them.
     */
    BJCAAnySignSignatureObj signatureObj;

    BJCAAnySignAbsSingleInputApi inputApi;

    BJCAAnySignOnSignatureResultListener resultListener;

    BJCAAnySignSignResult signResult;

    BJCAAnySignConfigManager configManager;

    /**
     * Reuses the caller's custom signature input when set, pointing its doodle view at this
     * activity and clearing old strokes; otherwise it builds a new input api. Each call starts a
     * fresh signResult and returns 0. The cast throws if a custom doodle view has another type,
     * and nothing here catches it.
     */
    private int setupSignatureView() {
        this.signatureObj = this.sessionHolder.getSignatureObj();
        if (this.signatureObj.customSignature != null) {
            this.inputApi = this.signatureObj.customSignature;
            BJCAAnySignCmd526TouchViewForApi doodleView = (BJCAAnySignCmd526TouchViewForApi) this.inputApi.getDoodleView();
            doodleView.refreshView(this);
            doodleView.setIsCustomSignatrue(true);
            doodleView.clearDrawing();
        } else {
            this.inputApi = new BJCAAnySignAbsSingleInputApi(this, this.signatureObj);
        }
        // Registers this activity with the input api class through a static setter.
        BJCAAnySignAbsSingleInputApi.setMyActivity(this);
        BJCAAnySignISingleInputApi dialog = this.inputApi;
        this.signResult = new BJCAAnySignSignResult();
        try {
            dialog.showSignatureDialog();
            this.singleInputView = dialog.getMySingleView();
        } catch (Throwable e) {
            String message = e.getMessage();
            if (message != null)
                ErrorLogger.log(message);
            // A NoClassDefFoundError shows a short toast centred on screen.
            if (e instanceof NoClassDefFoundError) {
                String hint = "没有检测到拍照签名所用的插件包";
                Toast toast = Toast.makeText(this, hint, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // An OutOfMemoryError reaches the listener with code 31000404, any other failure as a
            // cancel, since no signature can be taken. The confirm listener is still attached
            // after any failure.
            if (e instanceof OutOfMemoryError && this.resultListener != null) {
                this.signResult.resultCode = 31000404;
                this.resultListener.onSignResult(this.signResult);
            } else if (this.resultListener != null) {
                this.resultListener.onCancel();
            }
        }
        dialog.setOnConfirmListener(new SignatureConfirmListener(this));
        return 0;
    }

    private void releaseReferences() {
        this.singleInputView = null;
        this.sessionHolder = null;
        this.signatureObj = null;
        this.configManager = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.sessionHolder = SignatureSessionHolder.obtain();
        this.configManager = BJCAAnySignConfigManager.getInstance(this);
        // Drops cached drawables and recycles any bitmap buffered by an earlier session before the
        // new dialog loads images.
        this.configManager.clearBuffer();
        // The listener is read from the holder class, not from the session instance obtained
        // above.
        this.resultListener = SignatureSessionHolder.getResultListener();
        setupSignatureView();
        // Without a view (its failure is reported above) the empty screen closes.
        if (this.singleInputView != null)
            setContentView(this.singleInputView);
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the same four fields as releaseReferences; inputApi, resultListener and
        // signResult stay set.
        this.singleInputView = null;
        this.sessionHolder = null;
        this.signatureObj = null;
        this.configManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the screen cannot be closed with it. All other keys
        // report unhandled.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inputApi is null after a cancel or a successful confirm, so the dialog is then left
        // alone.
        if (this.inputApi != null)
            this.inputApi.dissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.inputApi != null)
            this.inputApi.showDialog();
    }
}
