/*
 * Full-screen Activity without a title bar that hosts the handwriting input for one signature or
 * one seal signature. onCreate fetches the memcache, seal memcache and config manager singletons,
 * takes their result listeners, and then reads the "index" and "type" extras. For "sps" it runs
 * ShowView, which finds the cached Signature whose Cid equals the index; for "sds" it runs
 * ShowSDSView, which finds the SealSignObj with that signIndex. Each method copies its settings
 * into a new BJCAAnySignSignatureObj, or reuses a customSignature, builds the input API, takes its
 * view and attaches a confirm listener. Errors while building are reported to the listener, and
 * the activity finishes when no view results.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SignatureActivity extends Activity {
    /**
     * Set by ShowView and read by onPause and onResume. It stays null on the seal path, which
     * skips those camera steps.
     */
    SignatureObj signatureObj;
    SealSignObj sealSignObj;

    /**
     * These two are static, so every instance shares them. onCreate fills them again and destroy
     * clears them.
     */
    private static AnySignMemcache memcache;
    private static AnySignSealMemcache sealMemcache;
    public NBSTraceUnit _nbs_trace;
    private View signatureView;
    /**
     * Stays -1 until onCreate reads the "index" extra, and destroy puts it back to -1.
     */
    int signIndex = -1;// 根据签章的index进行签章的变化
    OnSignatureResultListener signatureResultListener;
    OnSealSignResultListener sealSignResultListener;
    SignResult signResult;
    SealSignResult sealSignResult;
    /**
     * The input whose view becomes the content: either a customSignature taken from the settings
     * object or a new BJCAAnySignAbsSingleInputApi.
     */
    BJCAAnySignISingleInputApi singleInputApi;
    BJCAAnySignSignatureObj bjcaSignatureObj;
    
    BJCAAnySignConfigManager configManager;// 配置文件管理类
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, which happens only further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // A failure here is only logged. The listeners then stay null, and the null checks in the
        // show methods skip every report.
        try
        {
            memcache = AnySignMemcache.getInstance();
            sealMemcache =  AnySignSealMemcache.getInstance();
            configManager = BJCAAnySignConfigManager.getInstance(this);
            configManager.clearBuffer();
            if (memcache != null) {
                signatureResultListener = memcache.getOnSignatureResultListener();
            }
            if (sealMemcache != null) {
                sealSignResultListener = sealMemcache.getOnSealSignResultListener();
            }
        }
        catch (Exception e)
        {
            if (e.getMessage() != null)
            {
                AnySignLogger.w_full(e.getMessage());
            }
        }
        Bundle b = getIntent().getExtras();
        // Bundle.getInt returns 0 when the extra is missing.
        signIndex = b.getInt("index");
        String type = b.getString("type");
        int code =0;
        if("sps".equals(type))
        {
            code=ShowView();
        }
        else if("sds".equals(type))
        {
            code=ShowSDSView();
        }
        // Both show methods return 0; without a view (its failure is reported there, or the type
        // is neither) the empty screen closes.
        if (code != 0 || this.signatureView == null) {
            Log.e("info", code + "");
            finish();
        } else {
            setContentView(this.getSignatureView());
        }
        // Registers this activity with the input API class after the content is set or finish is
        // requested. ShowView and getSignatureView also register it.
        BJCAAnySignAbsSingleInputApi.setMyActivity(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    public int ShowSDSView()
    {
        // Takes the first seal object whose signIndex matches; any later one with the same index
        // is ignored.
        for (SealSignObj obj : sealMemcache.getSealSignObjs())
        {
            if (obj.signIndex == signIndex)
            {
                sealSignObj = obj;
                break;
            }
        }
        // A caller-supplied input takes priority, and none of the settings below are copied onto
        // it.
        if (this.sealSignObj.customSignature != null)
        {
        	this.singleInputApi = this.sealSignObj.customSignature;
        }
        else
        {
            bjcaSignatureObj = new BJCAAnySignSignatureObj();
            bjcaSignatureObj.signName = sealSignObj.Signer.UName;
            bjcaSignatureObj.enableSignatureRecording = sealSignObj.enableSignatureRecording;
            bjcaSignatureObj.penColor = sealSignObj.penColor;
            bjcaSignatureObj.penSize = sealSignObj.penSize;
            bjcaSignatureObj.distinguishErrorText = sealSignObj.distinguishErrorText;
            bjcaSignatureObj.isdistinguish = sealSignObj.isdistinguish;
            bjcaSignatureObj.signatureBoardType =sealSignObj.signatureBoardType;
            bjcaSignatureObj.single_width = sealSignObj.single_width;
            bjcaSignatureObj.single_height = sealSignObj.single_height;
            // A null or empty title leaves the input object's default title in place.
            if(!"".equals(sealSignObj.title)&&sealSignObj.title!=null)
            {
                bjcaSignatureObj.title = sealSignObj.title;
            }
            // The span is copied only when its end offset is positive: from 2 to 5 is copied,
            // while an end of 0 keeps the defaults.
            if(sealSignObj.titleSpanToOffset>0)
            {
                bjcaSignatureObj.titleSpanFromOffset = sealSignObj.titleSpanFromOffset;
                bjcaSignatureObj.titleSpanToOffset = sealSignObj.titleSpanToOffset;
            }
            this.singleInputApi = new BJCAAnySignAbsSingleInputApi(this,
                    bjcaSignatureObj);
        }
        BJCAAnySignISingleInputApi api = this.singleInputApi;
        this.sealSignResult = new SealSignResult();
        try
        {
            api.showSignatureDialog();
            signatureView = api.getMySingleView();
        }
        catch (Throwable e)
        {
            String msg = e.getMessage();
            if (msg != null)
            {
                AnySignLogger.w_full(msg);
            }
            if (e instanceof OutOfMemoryError)
            {
                if (sealSignResultListener != null)
                {
                    // signIndex is copied into the result before destroy() resets it to -1. Unlike
                    // ShowView, this path reports the index unchanged.
                    sealSignResult.signIndex = signIndex;
                    sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    sealSignResult.resultCode = 31010404;
                    destroy();
                    sealSignResultListener.onSignResult(sealSignResult);
                }
            } else if (sealSignResultListener != null) {
                // No signature can be taken: the caller is told as for a cancel.
                sealSignResultListener.onCancel(signIndex, SignatureType.SIGN_TYPE_SIGN);
            }
        }
        // The listener is attached even after a caught error. Returning 0 then leaves onCreate to
        // finish because the view is null.
        api.setOnConfirmListener(new SealSignConfirmListener(this));
        return 0;
    }
    public int ShowView() {
        // Takes the first match by Cid and casts the match to SignatureObj.
        for (Signature sign : memcache.getSignatureObjs()) {
            if (sign.Cid == signIndex) {
                signatureObj = (SignatureObj) sign;
                break;
            }
        }
        if (signatureObj.customSignature != null) {
            {
                this.singleInputApi = signatureObj.customSignature;
                // The activity is registered before the doodle view is refreshed against it. The
                // previous strokes are then cleared so the reused view starts empty. getDoodleView
                // must return a BJCAAnySignCmd526TouchViewForApi, and this cast sits outside the
                // try below.
                BJCAAnySignAbsSingleInputApi.setMyActivity(this);
                // 清除上一次的痕迹
                BJCAAnySignCmd526TouchViewForApi myView = (BJCAAnySignCmd526TouchViewForApi) this.singleInputApi.getDoodleView();
                myView.refreshView(this);
                myView.setIsCustomSignatrue(true);
                myView.clearDrawing();
            }
        }
        else
        {
            bjcaSignatureObj = new  BJCAAnySignSignatureObj();
            // 签章的拥有者
            if (!signatureObj.isdistinguish || signatureObj.agentName.equals("")) {
                if (signatureObj.Signer != null && !signatureObj.Signer.UName.equals("")) {
                    bjcaSignatureObj.signName = signatureObj.Signer.UName;
                }
            } else {
                bjcaSignatureObj.signName = signatureObj.agentName;
            }
            bjcaSignatureObj.enableSignatureRecording = signatureObj.enableSignatureRecording;// 是否开启手绘仪功能
            bjcaSignatureObj.penColor = signatureObj.penColor;// 笔迹的颜色
            if(!"".equals(signatureObj.title)&&signatureObj.title!=null)
            {
                bjcaSignatureObj.title = signatureObj.title;
            }
            if(signatureObj.titleSpanToOffset>0)
            {
                bjcaSignatureObj.titleSpanFromOffset = signatureObj.titleSpanFromOffset;
                bjcaSignatureObj.titleSpanToOffset = signatureObj.titleSpanToOffset;
            }
            bjcaSignatureObj.penSize = signatureObj.penSize;// 笔迹的粗细
            bjcaSignatureObj.distinguishErrorText = signatureObj.distinguishErrorText;// 识别错误时的提示文字
            bjcaSignatureObj.isdistinguish = signatureObj.isdistinguish;// 是否开启智能识别
            bjcaSignatureObj.single_height = signatureObj.single_height;//手写内容高度
            bjcaSignatureObj.single_width = signatureObj.single_width;//手写内容宽度
            bjcaSignatureObj.openCamera = signatureObj.openCamera;//是否开启拍照书写印章
            bjcaSignatureObj.openFaceDetection = signatureObj.openFaceDetection;//是否开启人脸识别
            bjcaSignatureObj.checkfaceMarkedwords = signatureObj.checkfaceMarkedwords;//手动输入前打开字考
            bjcaSignatureObj.signatureBoardType =signatureObj.signatureBoardType;
            // Maps the API enum to the core enum: PHOTO stays PHOTO, and any other value, null
            // included, becomes VIDEO.
            if (signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO){
                bjcaSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
            }else{
                bjcaSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
            }
            bjcaSignatureObj.cameraPreviewWidth = signatureObj.cameraPreviewWidth;
            bjcaSignatureObj.cameraPreview_X = signatureObj.cameraPreview_X;
            bjcaSignatureObj.cameraPreview_Y = signatureObj.cameraPreview_Y;
            bjcaSignatureObj.VideoMsg = signatureObj.VideoMsg;
            bjcaSignatureObj.VideoTime = signatureObj.VideoTime;
            //是否开启拍照取证功能
            bjcaSignatureObj.isAddEvidence = signatureObj.isAddEvidence;

            this.singleInputApi = new BJCAAnySignAbsSingleInputApi(this,
                bjcaSignatureObj);
        }

        BJCAAnySignISingleInputApi api = this.singleInputApi;
        this.signResult = new SignResult();
        try {
            api.showSignatureDialog();//印章初始化
            signatureView = api.getMySingleView();//获取印章的view
        } catch (Throwable e) {
            String msg = e.getMessage();
            if (msg != null) {
                AnySignLogger.w_full(msg);
            }
            // Shows a toast when a class needed by the view cannot be loaded. Out of memory is
            // reported as a result with its code, any other failure as a cancel.
            if (e instanceof NoClassDefFoundError) {
                Toast toast = Toast.makeText(this,
                        "没有检测到拍照签名所用的插件包", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            if (e instanceof OutOfMemoryError) {
                if (signatureResultListener != null) {
                    // Listeners receive the index minus 200 both here and in the cancel below, so
                    // Cid 201 is reported as 1.
                    signResult.signIndex = signIndex
                            - 200;
                    signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    signResult.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
                    destroy();
                    signatureResultListener.onSignResult(signResult);
                }
            } else if (signatureResultListener != null) {
                signatureResultListener.onCancel(signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
            }
        }
        api.setOnConfirmListener(new SignConfirmListener(this));
        return 0;
    }

    /**
     * Drops the view, the caches, the settings objects and the config manager, and resets
     * signIndex. Because memcache and sealMemcache are static, clearing them affects every
     * instance until the next onCreate.
     */
    public void destroy() {
        this.signatureView = null;
        memcache = null;
        sealMemcache = null;
        this.signatureObj = null;
        this.sealSignObj = null;
        this.signIndex = -1;
        this.configManager = null;
    }
    
    /**
     * Registers this activity again each time a non-null view is handed out.
     */
    public View getSignatureView() {
        if (this.signatureView != null) {
            BJCAAnySignAbsSingleInputApi.setMyActivity(this);
        }
        return this.signatureView;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // Back is consumed so it cannot close the input. Other keys return false, meaning this
        // method does not handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (this.singleInputApi != null)
        {
            // Only a built-in input from ShowView with openCamera set is affected here. That
            // branch built singleInputApi as a BJCAAnySignAbsSingleInputApi, which is what makes
            // the cast hold.
            if (signatureObj != null && signatureObj.customSignature == null)
            {
                if (signatureObj.openCamera)
                {
                    ((BJCAAnySignAbsSingleInputApi) this.singleInputApi).dissDialog();
                }
            }
        }
    }

    @Override
    protected void onRestart()
    {
        // The begin and end tracing calls bracket super.onRestart, and onResume and onStart follow
        // the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (this.singleInputApi != null)
        {
            // Counterpart to onPause: the camera dialog is shown again when the activity comes
            // back to the foreground.
            if (signatureObj != null && signatureObj.customSignature == null)
            {
                if (signatureObj.openCamera)
                {
                    ((BJCAAnySignAbsSingleInputApi) this.singleInputApi).showDialog();
                }
            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
