/*
 * Drives the home screen that shows one user's crew record, keyed by the "UserName" intent extra.
 * Once the requested permissions are granted, it shows any row cached locally with LitePal for
 * that user. If that row is missing or lacks any image, it asks the app-store host for update
 * info. Unless an update dialog stops it, it then fetches the record, the head photo and three
 * signature or stamp images, and caches each back to LitePal. Every path writes into one
 * data-binding view model. If the server reports no self-signature, a signature SDK dialog
 * collects one, uploads it and then fetches the photos again.
 */
package com.obradex.caac.fatc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import com.obradex.android.platform.permission.PermissionCallback;
import com.obradex.android.platform.permission.PermissionHelper;
import com.obradex.android.platform.permission.PermissionRequest;
import com.obradex.android.platform.permission.PermissionType;
import com.obradex.android.widget.dialog.ConfirmDialog;
import com.obradex.android.widget.toast.MUToast;
import com.obradex.caac.fatc.MUApplication;
import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.databinding.ActivityMainLayoutBinding;
import com.obradex.caac.fatc.http.ApiException;
import com.obradex.caac.fatc.http.RetrofitUtil;
import com.obradex.caac.fatc.http.TransformUtils;
import com.obradex.caac.fatc.model.CrewTrainCertDto;
import com.obradex.caac.fatc.model.DataBean;
import com.obradex.caac.fatc.model.ImageInfo;
import com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto;
import com.obradex.caac.fatc.utils.Base64;
import com.obradex.caac.fatc.utils.SizeUtils;
import com.obradex.caac.fatc.utils.StringUtil;
import com.obradex.caac.fatc.utils.VersionUtils;
import com.obradex.caac.fatc.view.CustomDialog;
import com.obradex.caac.fatc.view.RoundRectLayout;
import com.obradex.caac.fatc.view.WaterMarkBg;
import com.obradex.mobile.android.emas.AppStorage;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import rx.Observable;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;

/**
 * 程序主页
 */
@NBSInstrumented
public class MainActivity extends BaseActivity {

    /**
     * Trace unit field used by the performance-monitoring instrumentation that wraps the lifecycle
     * and click methods of this class.
     */
    public NBSTraceUnit _nbs_trace;

    //登录用的用户名
    private String mUserName;
    /**
     * Read from the "UserCode" extra in initData; nothing shown here reads it afterwards.
     */
    private String mUserCode;
    //首页用户的用户名字
    private String mCrewName;
    //首页用户编号
    private int mCrewId;

    /**
     * Set by setData from the record, then passed as empId to downloadHeadImg and forwarded to
     * ExplainActivity.
     */
    private String mEhrId;
    //更新提示标识
    public boolean loadFirst = true;

    /**
     * The head and bottom layouts both receive the same watermark background, built from the name,
     * id code and last browse time.
     */
    @BindView(R.id.ll_main_head)
    LinearLayout mLlMainHead;
    @BindView(R.id.ll_main_bottom)
    LinearLayout mLlMainBottom;

    /**
     * Hidden until showMainLayout runs, which happens only once a self-signature image is known,
     * either cached or freshly uploaded.
     */
    @BindView(R.id.ll_content)
    LinearLayout mMainPageLayout;

    @BindView(R.id.iv_head_img)
    ImageView mHeadImg;
    @BindView(R.id.tv_user_data_error)
    TextView mTvUserDataError;
    @BindView(R.id.ll_user_data_content)
    LinearLayout mLlUserDataContent;
    /**
     * Shown when the record's checkValid is not "VALID", and hidden otherwise.
     */
    @BindView(R.id.iv_unused)
    ImageView mIvUnused;
    @BindView(R.id.tv_next_raining_date)
    TextView mTvNextRainingDate;

    /**
     * Recreated on every showSignatureDialog call by initSignatureAPI, and finalized before
     * opening ExplainActivity and in onDestroy.
     */
    private SignatureAPI api;
    /**
     * Last status code from the signature SDK; zero is treated as success and any other value is
     * shown to the user as an error code.
     */
    private int apiResult;

    /**
     * The three dialogs are built lazily on first use and then reused, so views and listeners are
     * bound only once.
     */
    private CustomDialog mUpdateDialog;
    private CustomDialog mSignatureTipDialog;
    private CustomDialog mTestVersionDialog;
    //本地数据标识
    private boolean mHaveLocalDataFlag = false;
    /**
     * True when the cached row had a head image; downloadHeadImg then skips the error message and
     * the photo query if the server call fails.
     */
    private boolean mHaveHeadImageFlag = false;
    //界面用户数据
    private ObservableFieldCrewTrainCertDto mObservableFieldCrewTrainCertDto;
    //MainActivity的Handler
    private MyHandler mMyHandler;
    //网络状态回调, onDestroy时注销
    private NetworkCallbackImpl mNetworkCallback;

    /**
     * Gets rounded top corners in onCreate; the radius is 8dp converted to pixels.
     */
    @BindView(R.id.rl_content_down_head)
    RoundRectLayout mContentDownHead;

    /**
     * Left tab re-runs the server query, with its loading dialog and the image downloads that
     * follow.
     */
    @OnClick(R.id.ll_left_layout)
    void OnLeftLayoutClick() {
        queryCrewTrainCertAirInfo();
    }

    /**
     * Releases the signature SDK before leaving, then passes the user name, crew name and EhrId on
     * to ExplainActivity.
     */
    @OnClick(R.id.ll_right_layout)
    void OnRightLayoutClick() {
        if (api != null) {
            api.finalizeAPI();
        }
        Intent explainIntent = new Intent(this, ExplainActivity.class);
        explainIntent.putExtra("UserName", mUserName);
        explainIntent.putExtra("CrewName", mCrewName);
        explainIntent.putExtra("EhrId", mEhrId);
        forwardActivity(this, explainIntent);
    }

    /**
     * mCrewId is zero until setData has run, so tapping before any data loads sends zero.
     */
    @OnClick(R.id.tv_check_details)
    void OnCheckDetailClick() {
        Intent qualificationPlanTrainIntent = new Intent(this, QualificationPlanTrainActivity.class);
        qualificationPlanTrainIntent.putExtra("CrewId", mCrewId);
        forwardActivity(this, qualificationPlanTrainIntent);
    }

    @OnClick(R.id.tv_check_qualification_train_record)
    void OnCheckHistoryClick() {
        Intent qualificationTrainIntent = new Intent(this, QualificationTrainActivity.class);
        qualificationTrainIntent.putExtra("CrewId", mCrewId);
        forwardActivity(this, qualificationTrainIntent);
    }

    /**
     * Binding for activity_main_layout; its vm variable is the same view model object that every
     * data path writes to.
     */
    private ActivityMainLayoutBinding activityMainLayoutBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is measured;
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The binding sets the content view, so the BindView fields used below are assumed to be
        // bound by init() afterwards.
        activityMainLayoutBinding = DataBindingUtil.setContentView(this, R.layout.activity_main_layout);

        // The view model must be attached before any data arrives, because the local lookup and
        // network callbacks write into it asynchronously.
        mObservableFieldCrewTrainCertDto = new ObservableFieldCrewTrainCertDto();
        activityMainLayoutBinding.setVm(mObservableFieldCrewTrainCertDto);

        init();

        // Runs after init(), which the BindView usage implies binds mContentDownHead; calling it
        // earlier would meet a null field.
        mContentDownHead.setCornerRadius(SizeUtils.dp2px(this, 8));
        mContentDownHead.setRoundMode(RoundRectLayout.MODE_TOP);

        // Only a grant starts loading. On denial the page stays empty, since onPermissionDenied
        // does nothing.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onGranted() {
                Log.i(TAG, "PermissionCallback.onGranted");
                onPermissionGranted();
            }

            @Override
            public void onDenied() {
                Log.i(TAG, "PermissionCallback.onDenied");
                onPermissionDenied();
            }
        };
        // Asks for phone state and both storage permissions in one request, with rationale shown;
        // both storage entries reuse the same explanation string.
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.setShowRationale(true);
        permissionRequest.addPermission(new PermissionType(Manifest.permission.READ_PHONE_STATE,
                getString(R.string.app_permission_phone_status)));
        permissionRequest.addPermission(new PermissionType(Manifest.permission.READ_EXTERNAL_STORAGE,
                getString(R.string.app_permission_external_storage)));
        permissionRequest.addPermission(new PermissionType(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.app_permission_external_storage)));
        PermissionHelper.getInstance().requestPermission(this, permissionRequest, permissionCallback);
        // Created on the main thread, so its messages are handled on the main looper. It must
        // exist before the network callback below is registered, because onAvailable uses it.
        mMyHandler = new MyHandler(this);

        // An empty NetworkRequest matches any network; the callback is kept only if registration
        // happened, so onDestroy unregisters exactly what was registered.
        NetworkCallbackImpl networkCallback = new NetworkCallbackImpl();
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            mNetworkCallback = networkCallback;
        }
        // Closes the create trace begun at the top of onCreate.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The single entry to data loading: nothing is read or fetched until permissions are granted.
     */
    private void onPermissionGranted() {
        initData();
    }

    private void onPermissionDenied() {
    }

    /**
     * Handles update info whose server version compared higher than the hard-coded one. When
     * content text is present, a notice dialog is shown whose button either queries the page or
     * escalates to the update dialog. When content is empty, the notice is skipped entirely.
     */
    private void initVersionContentDialog(final DataBean data) {
        // Texts and click listeners capture the data of the first call only; later calls reuse
        // this dialog with those original values.
        if (mTestVersionDialog == null) {
            mTestVersionDialog = new CustomDialog(MainActivity.this, R.style.custom_dialog_style);
            mTestVersionDialog.setContentView(R.layout.dialog_test_version_layout);
            TextView tvTitle = mTestVersionDialog.findViewById(R.id.tv_notifi_title);
            tvTitle.setText(data.getTitle());
            TextView tvContent = mTestVersionDialog.findViewById(R.id.tv_notifi_content);
            tvContent.setText(data.getContent());
            TextView tvUrl = mTestVersionDialog.findViewById(R.id.tv_notifi_url);
            // The link line is shown only for a non-empty URL containing "http"; otherwise it is
            // hidden and its click handler cannot be reached.
            if (!TextUtils.isEmpty(data.getUrl()) && data.getUrl().contains("http")) {
                tvUrl.setText(data.getUrl());
                tvUrl.setVisibility(View.VISIBLE);
            } else {
                tvUrl.setVisibility(View.GONE);
            }
            mTestVersionDialog.findViewById(R.id.tv_dialog_test_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // compareVersion returning 1 escalates to the update dialog; -1 and any other
                    // value both fall through to querying the page. The dialog is dismissed in
                    // either case.
                    int value = VersionUtils.compareVersion(data.getVersion(), "1.46.0");
                    if (value == -1) {
                        queryCrewTrainCertAirInfo();
                    } else if (value == 1) {
                        showUpdateDialog(data);
                    } else {
                        queryCrewTrainCertAirInfo();
                    }
                    mTestVersionDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Opens the server-supplied URL with a plain ACTION_VIEW intent in whatever app
            // handles it.
            mTestVersionDialog.findViewById(R.id.tv_notifi_url).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(data.getUrl()));
                    startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // With empty content this branch uses plain string equality, not compareVersion: any
        // version text that differs from the hard-coded one opens the update dialog, and only an
        // exact match queries the page.
        if (TextUtils.isEmpty(data.getContent())) {
            if (!TextUtils.equals(data.getVersion(), "1.46.0")) {
                showUpdateDialog(data);
            } else {
                queryCrewTrainCertAirInfo();
            }
        } else {
            if (!mTestVersionDialog.isShowing()) {
                mTestVersionDialog.show();
            }
        }
    }

    /**
     * The force flag is read only when the dialog is first built. With "true", the dismiss button
     * and its divider are hidden, so the only way out of this non-cancelable dialog is the button
     * that opens the update URL.
     */
    private void showUpdateDialog(DataBean data) {
        if (mUpdateDialog == null) {
            mUpdateDialog = new CustomDialog(MainActivity.this, R.style.custom_dialog_style);
            mUpdateDialog.setContentView(R.layout.dialog_custom_layout);
            if ("true".equals(data.getIfForceUpdate())) {
                mUpdateDialog.findViewById(R.id.tv_dialog_dismiss).setVisibility(View.GONE);
                mUpdateDialog.findViewById(R.id.line_button_center).setVisibility(View.GONE);
            } else {
                mUpdateDialog.findViewById(R.id.tv_dialog_dismiss).setVisibility(View.VISIBLE);
                mUpdateDialog.findViewById(R.id.line_button_center).setVisibility(View.VISIBLE);
            }
            // Dismissing without updating continues normal loading by querying the page.
            mUpdateDialog.findViewById(R.id.tv_dialog_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    mUpdateDialog.dismiss();
                    queryCrewTrainCertAirInfo();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The confirm button leaves loading stopped and sends the user to the update_url
            // string resource in another app.
            mUpdateDialog.findViewById(R.id.tv_dialog_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    mUpdateDialog.dismiss();
                    Uri uri = Uri.parse(getString(R.string.update_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Back and outside taps cannot close the dialog; only its buttons can.
            mUpdateDialog.setCancelable(false);
        }
        // The isShowing check stops a repeated call from stacking a second show on the same
        // dialog.
        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
    }

    /**
     * Back is always consumed and only asks for confirmation; the activity closes through exitAPP
     * when the user confirms. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        boolean isCancelApp = false;
        // Returning true here stops the default back behaviour, so pressing back never finishes
        // the activity on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final ConfirmDialog builder = new ConfirmDialog(this,
                    "提示", "确定要退出吗？", "", "");
            builder.setOnCertainButtonClickListener(new ConfirmDialog.OnCertainButtonClickListener() {
                @Override
                public void onCancleButtonClick() {
                }

                @Override
                public void onConfirmButtonClick() {
                    exitAPP();
                }

                @Override
                public void onDismissListener() {
                }
            });
            builder.show();
            isCancelApp = true;
        } else {
            isCancelApp = super.onKeyDown(keyCode, event);
        }
        return isCancelApp;
    }


    //初始化页面UI数据
    private void initData() {

        // mUserName is the key for the local row, every server request and every cache write, so
        // it must be set before any of them run.
        mUserName = getIntent().getStringExtra("UserName");
        mUserCode = getIntent().getStringExtra("UserCode");
        // LitePal looks up the first cached row for this user asynchronously; onFinish receives
        // null when none exists.
        LitePal.where("crewUserName = ?", mUserName).findFirstAsync(CrewTrainCertDto.class).listen(new FindCallback<CrewTrainCertDto>() {
            @Override
            public void onFinish(CrewTrainCertDto crewTrainCertDto) {
                // Defaults to querying the server, so a user with no cached row goes straight to
                // the update check.
                boolean queryServiceFlag = true;
                // A cached row is shown at once, and setData reports whether anything is missing.
                // Example: if all four images are cached, setData returns false, so no network
                // call is made and the cached page stands alone.
                if (crewTrainCertDto != null) {
                    mHaveLocalDataFlag = true;
                    queryServiceFlag = setData(crewTrainCertDto);
                    //更新水印
                    List<String> waterMarks = new ArrayList<>();
                    // Each of the three watermark lines falls back to an empty string when its
                    // field is empty, so the list always holds exactly three entries.
                    String crewNameWarterMark = "";
                    if (!TextUtils.isEmpty(crewTrainCertDto.getCrewName())) {
                        crewNameWarterMark = crewTrainCertDto.getCrewName();
                    }
                    waterMarks.add(crewNameWarterMark);
                    String idCodeWarterMark = "";
                    if (!TextUtils.isEmpty(crewTrainCertDto.getIdCode())) {
                        idCodeWarterMark = crewTrainCertDto.getIdCode();
                    }
                    waterMarks.add(idCodeWarterMark);
                    String dateWarterMark = "";
                    if (!TextUtils.isEmpty(crewTrainCertDto.getLastBrowseTimeStr())) {
                        dateWarterMark = crewTrainCertDto.getLastBrowseTimeStr();
                    }
                    waterMarks.add(dateWarterMark);
                    mLlMainHead.setBackground(new WaterMarkBg(MainActivity.this, waterMarks,
                            -18, 16));
                    mLlMainBottom.setBackground(new WaterMarkBg(MainActivity.this, waterMarks,
                            -18, 16));
                }

                // Runs for a missing row, or for a cached row that lacks at least one image.
                if (queryServiceFlag) {
                    //检查更新, 无更新时查询主页信息
                    updateNotification();
                }
            }
        });

    }

    //获取更新信息接口
    private void updateNotification() {
        // Loading is hidden here on success or failure, but the follow-up query shows its own
        // loading dialog.
        showLoadingDialog();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "android");
        // Each request builds a fresh service for the appstore_host string resource and is
        // composed with the shared default schedulers.
        RetrofitUtil.createService(getString(R.string.appstore_host))
                .updateNotification(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(data -> {
                    hideLoadingDialog();
                    // Only on the first load does a higher server version (compare result 1) lead
                    // into initVersionContentDialog. Later calls react only to a forced update,
                    // and otherwise go straight to the page query.
                    if (loadFirst) {
                        int value = VersionUtils.compareVersion(data.getVersion(), "1.46.0");
                        if (value == 1) {
                            initVersionContentDialog(data);
                        } else {
                            queryCrewTrainCertAirInfo();
                        }
                        // Cleared after the first check; downloadPhoto sets it back to true when
                        // the self-signature is missing.
                        loadFirst = false;
                    } else {
                        if (TextUtils.equals(data.getIfForceUpdate(), "true")) {
                            showUpdateDialog(data);
                        } else {
                            queryCrewTrainCertAirInfo();
                        }
                    }
                }, (Throwable e) -> {
                    // A failed update check does not go on to query the page; the message built by
                    // getErrorMsg is handed to saveDataSuccess.
                    hideLoadingDialog();
                    saveDataSuccess(getErrorMsg(e, getString(R.string.update_notification_failed)));
                });
    }

    //查询主页信息接口
    private void queryCrewTrainCertAirInfo() {
        // The loading dialog is not hidden on success here; it stays up through the head image and
        // photo requests until downloadPhoto completes or fails.
        showLoadingDialog();
        Map<String, String> params = new ArrayMap<>();
        params.put("userName", mUserName);
        RetrofitUtil.createService(getString(R.string.appstore_host))
                .queryCrewTrainCertAirInfo(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(baseDto -> {
                    // Success hands the record to setTrainCertInfo, which shows it, caches it and
                    // starts the head image download.
                    setTrainCertInfo(baseDto.getCrewTrainCertDto());
                }, e -> {
                    hideLoadingDialog();
                    saveDataSuccess(getErrorMsg(e, getString(R.string.query_crew_train_cert_air_info_failed)));
                });
    }

    /**
     * Applies fresh server data. It rebuilds the watermarks, fills the view model through setData,
     * saves the row to LitePal, then starts the image chain with the EhrId that setData has just
     * stored.
     */
    private void setTrainCertInfo(CrewTrainCertDto crewTrainCertDto) {
        //更新水印
        List<String> waterMarks = new ArrayList<>();
        String crewNameWarterMark = "";
        if (!TextUtils.isEmpty(crewTrainCertDto.getCrewName())) {
            crewNameWarterMark = crewTrainCertDto.getCrewName();
        }
        waterMarks.add(crewNameWarterMark);
        String idCodeWarterMark = "";
        if (!TextUtils.isEmpty(crewTrainCertDto.getIdCode())) {
            idCodeWarterMark = crewTrainCertDto.getIdCode();
        }
        waterMarks.add(idCodeWarterMark);
        String dateWarterMark = "";
        if (!TextUtils.isEmpty(crewTrainCertDto.getLastBrowseTimeStr())) {
            dateWarterMark = crewTrainCertDto.getLastBrowseTimeStr();
        }
        waterMarks.add(dateWarterMark);

        // The same three-line watermark as in initData; the two numeric arguments are passed to
        // WaterMarkBg unchanged.
        mLlMainHead.setBackground(new WaterMarkBg(MainActivity.this, waterMarks,
                -18, 16));
        mLlMainBottom.setBackground(new WaterMarkBg(MainActivity.this, waterMarks,
                -18, 16));
        // Must run before downloadHeadImg, because it is what sets mEhrId from this record.
        setData(crewTrainCertDto);
        //保存数据到本地
        saveData(crewTrainCertDto);
        //下载照片
        downloadHeadImg(mEhrId);
    }

    /**
     * Resume is bracketed by the instrumentation begin and end calls around super.onResume.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    //上传照片接口, 上传成功后才缓存到本地
    private void uploadPhoto(byte[] imageBytes) {
        // The photo is sent Base64-encoded as a form field of type selfSign. The local cache is
        // written only after the server accepts it, so a failed upload leaves no local signature.
        Map<String, String> params = new ArrayMap<>();
        params.put("photoBytes", Base64.getEncoder().encodeToString(imageBytes));
        params.put("photoType", "selfSign");
        params.put("userName", mUserName);
        RetrofitUtil.createService(getString(R.string.appstore_host))
                .uploadPhotos(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(imagInfo -> {
                    // On success the signature is cached, the signature dialog closes, the main
                    // layout appears, and the head image and photo chain runs again to refresh
                    // everything.
                    saveImg(imageBytes, "selfSign");
                    hideSignatureDialog();
                    showMainLayout();
                    downloadHeadImg(mEhrId);
                }, e -> {
                    hideLoadingDialog();
                    saveDataSuccess(getErrorMsg(e, getString(R.string.upload_photos_failed)));
                });
    }

    //查询照片接口
    private void downloadPhoto() {
        // Each query body is a hand-built JSON string naming the user and one photo type:
        // manageSign, stampOfAirCarrier or selfSign.
        Map<String, String> manageSignParams = new ArrayMap<>();
        manageSignParams.put("item", "{\"userName\":\"" + mUserName + "\",\"photoType\":" + "\"manageSign\"}");
        Map<String, String> stampParams = new ArrayMap<>();
        stampParams.put("item", "{\"userName\":\"" + mUserName + "\",\"photoType\":" + "\"stampOfAirCarrier\"}");
        Map<String, String> selfSignParams = new ArrayMap<>();
        selfSignParams.put("item", "{\"userName\":\"" + mUserName + "\",\"photoType\":" + "\"selfSign\"}");

        // Three independent requests, one per photo type, each with the default schedulers.
        Observable<ImageInfo> manageSignQuery = RetrofitUtil.createService(getString(R.string.appstore_host)).queryPhotoByType(manageSignParams)
                .compose(TransformUtils.defaultSchedulers());
        Observable<ImageInfo> stampQuery = RetrofitUtil.createService(getString(R.string.appstore_host)).queryPhotoByType(stampParams)
                .compose(TransformUtils.defaultSchedulers());
        Observable<ImageInfo> selfSignQuery = RetrofitUtil.createService(getString(R.string.appstore_host))
                .queryPhotoByType(selfSignParams)
                .compose(TransformUtils.defaultSchedulers());
        // merge emits each result as its request finishes, so the three images can arrive in any
        // order. An error from any one request ends the whole merged stream.
        Observable.merge(selfSignQuery, manageSignQuery, stampQuery)
                .map((ImageInfo imageInfo) -> {
                    Pair<String, Bitmap> pair;
                    // Non-empty Base64 data is decoded to a Bitmap and cached under its photo
                    // type. Empty data yields a null bitmap, and the cache is left untouched.
                    if (!TextUtils.isEmpty(imageInfo.getData())) {
                        byte[] imageBytes = Base64.getDecoder().decode(imageInfo.getData());
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(imageBytes, 0, imageBytes.length);
                        saveImg(imageBytes, imageInfo.getPhotoType());
                        pair = new Pair<>(imageInfo.getPhotoType(), bitmap);
                    } else {
                        pair = new Pair<>(imageInfo.getPhotoType(), null);
                    }
                    return pair;
                })
                .subscribe(pair -> {
                    // The photo type selects which view model image field to set; unknown types
                    // are ignored.
                    String photoType = pair.first;
                    Bitmap bitmap = pair.second;
                    if ("manageSign".equals(photoType)) {
                        mObservableFieldCrewTrainCertDto.mManageSignImg.set(bitmap);
                    } else if ("selfSign".equals(photoType)) {
                        mObservableFieldCrewTrainCertDto.mSelfSignImg.set(bitmap);
                    } else if ("stampOfAirCarrier".equals(photoType)) {
                        mObservableFieldCrewTrainCertDto.mStampOfAirCarrierImg.set(bitmap);
                    }
                }, e -> {
                    // The failure body is parsed as an ImageInfo. Code "1" for selfSign means the
                    // user has not signed yet, so the signature prompt opens and the loading
                    // dialog stays up behind it.
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getData() != null) {
                            Gson gson = new Gson();
                            String data = (String) ((ApiException) e).getData();
                            ImageInfo imageInfo = NBSGsonInstrumentation.fromJson(gson, data, ImageInfo.class);
                            if (imageInfo != null && TextUtils.equals(imageInfo.getCode(), "1")) {
                                if ("selfSign".equals(imageInfo.getPhotoType())) {
                                    //没有签字
                                    loadFirst = true;
                                    showSignatureDialog();
                                    return;
                                }
                            }
                        }
                    }
                    // Any other failure hides loading and reports the error. The completion
                    // handler below hides loading once all three queries succeed.
                    hideLoadingDialog();
                    saveDataSuccess(getErrorMsg(e, getString(R.string.query_photo_by_type_failed)));
                }, () -> {
                    hideLoadingDialog();
                });
    }

    //查询头像接口
    private void downloadHeadImg(String empId) {
        // The width and height request the head image size in pixels, sent as strings.
        Map<String, String> params = new ArrayMap<>();
        params.put("empId", empId);
        params.put("width", "413");
        params.put("height", "531");
        RetrofitUtil.createService(getString(R.string.appstore_host))
                .getEmployeeImage(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(employeeImgDto -> {
                    // The returned Base64 image is decoded into the head ImageView and cached as
                    // the head image, which saveImg picks through its empty-string branch. An
                    // empty image only shows an error; the photo query runs either way.
                    if (!TextUtils.isEmpty(employeeImgDto.getEmployeeInfo().getImage())) {
                        byte[] imageBytes = Base64.getDecoder().decode(employeeImgDto.getEmployeeInfo().getImage());
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(imageBytes, 0, imageBytes.length);
                        mHeadImg.setImageBitmap(bitmap);
                        //保存本地
                        saveImg(imageBytes, "");
                    } else {
                        saveDataSuccess(getString(R.string.query_employee_image_failed));
                    }
                    downloadPhoto();
                }, e -> {
                    // With a cached head image, a failure is only logged and downloadPhoto is not
                    // started. Without one, the photo query still runs and the error is shown.
                    if (mHaveHeadImageFlag) {
                        Log.w(TAG, "downloadHeadImg: 本地有图片缓存, 不弹窗", e);
                    } else {
                        downloadPhoto();
                        saveDataSuccess(getErrorMsg(e, getString(R.string.query_employee_image_failed)));
                    }
                });
    }

    //设置数据
    private boolean setData(CrewTrainCertDto crewTrainCertDto) {
        // Returns whether a server fetch is still needed. It is false only for a non-null record
        // that has all four images: head, stamp, manage sign and self sign.
        boolean queryServiceFlag = false;
        if (crewTrainCertDto != null) {
            mCrewName = crewTrainCertDto.getCrewName();
            mEhrId = crewTrainCertDto.getEhrId();
            mCrewId = crewTrainCertDto.getCrewId();
            // The crew id is also saved to AppStorage under "crew_id" as a string, for example
            // 1024 becomes "1024".
            AppStorage.save(this, "crew_id", String.valueOf(mCrewId));

            mObservableFieldCrewTrainCertDto.mCrewName.set(crewTrainCertDto.getCrewName());
            mObservableFieldCrewTrainCertDto.mCrewNameEn.set(crewTrainCertDto.getCrewNameEn());
            mObservableFieldCrewTrainCertDto.mIdCode.set(crewTrainCertDto.getIdCode());
            mObservableFieldCrewTrainCertDto.mSex.set(crewTrainCertDto.getSex());
            mObservableFieldCrewTrainCertDto.mSexCn.set(crewTrainCertDto.getSexCn());
            mObservableFieldCrewTrainCertDto.mBirthdayCn.set(crewTrainCertDto.getBirthdayCn());
            mObservableFieldCrewTrainCertDto.mBirthdayEn.set(crewTrainCertDto.getBirthdayEn());
            mObservableFieldCrewTrainCertDto.mNationCn.set(crewTrainCertDto.getNationCn());
            mObservableFieldCrewTrainCertDto.mNationEn.set(crewTrainCertDto.getNationEn());
            mObservableFieldCrewTrainCertDto.mRecurrentTrainDate.set(crewTrainCertDto.getRecurrentTrainDate());
            mObservableFieldCrewTrainCertDto.mNextRecurrentTrainDate.set(crewTrainCertDto.getNextRecurrentTrainDate());
            mObservableFieldCrewTrainCertDto.mLastBrowseTimeStr.set(crewTrainCertDto.getLastBrowseTimeStr());

            // Anything other than exactly "VALID", including null, counts as expired: mIvUnused is
            // shown and the next training date turns red.
            if (crewTrainCertDto.getCheckValid() != null && TextUtils.equals("VALID", crewTrainCertDto.getCheckValid())) {
                //有效
                mIvUnused.setVisibility(View.GONE);
                mTvNextRainingDate.setTextColor(Color.parseColor("#333333"));
            } else {
                //失效
                mIvUnused.setVisibility(View.VISIBLE);
                mTvNextRainingDate.setTextColor(Color.parseColor("#E60012"));
            }
            // A cached row holds '&'-joined airframe info, written by saveData; a fresh server
            // record holds the '|'-joined original. The cached form is tried first.
            String[] infoArr = null;
            if (crewTrainCertDto.getCurrentAirInfos() != null) {
                infoArr = crewTrainCertDto.getCurrentAirInfos().split("&");
            } else {
                infoArr = crewTrainCertDto.getCurrentAirInfoStr().split("\\|");
            }
            if (infoArr != null) {
                StringBuffer currentInfo = new StringBuffer();
                // Numbering keeps each entry's original position and skips empty entries. Example:
                // "A&&B" splits to A, empty, B and gives "1.A", a newline, then "3.B".
                for (int i = 0; i < infoArr.length; i++) {
                    if (!TextUtils.isEmpty(infoArr[i])) {
                        currentInfo.append((i + 1) + "." + infoArr[i]);
                        if (i + 1 < infoArr.length) {
                            currentInfo.append("\n");
                        }
                    }
                }
                mObservableFieldCrewTrainCertDto.mCurrentAirInfo.set(currentInfo.toString());
            }
            // The presence of each cached image decides the flag: a missing head, stamp,
            // manage-sign or self-sign image forces a server fetch.
            if (crewTrainCertDto.getHeadImg() != null) {
                mHaveHeadImageFlag = true;
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(crewTrainCertDto.getHeadImg(), 0, crewTrainCertDto.getHeadImg().length);
                mHeadImg.setImageBitmap(bitmap);
            } else {
                mHaveHeadImageFlag = false;
                queryServiceFlag = true;
            }

            if (crewTrainCertDto.getStampOfAirCarrierImg() != null) {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(crewTrainCertDto.getStampOfAirCarrierImg(),
                        0, crewTrainCertDto.getStampOfAirCarrierImg().length);
                mObservableFieldCrewTrainCertDto.mStampOfAirCarrierImg.set(bitmap);
            } else {
                queryServiceFlag = true;
            }
            if (crewTrainCertDto.getManageSignImg() != null) {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(crewTrainCertDto.getManageSignImg(),
                        0, crewTrainCertDto.getManageSignImg().length);
                mObservableFieldCrewTrainCertDto.mManageSignImg.set(bitmap);
            } else {
                queryServiceFlag = true;
            }
            if (crewTrainCertDto.getSelfSignImg() != null) {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(crewTrainCertDto.getSelfSignImg(),
                        0, crewTrainCertDto.getSelfSignImg().length);
                mObservableFieldCrewTrainCertDto.mSelfSignImg.set(bitmap);
                // A cached self-signature is enough to reveal the main layout at once.
                showMainLayout();
            } else {
                queryServiceFlag = true;
            }
        } else {
            // A null record always requires a server fetch.
            queryServiceFlag = true;
        }
        return queryServiceFlag;
    }

    private void showMainLayout() {
        mMainPageLayout.setVisibility(View.VISIBLE);
    }

    //显示签字Dialog
    private void showSignatureDialog() {
        // The signature SDK is rebuilt on every call, before the dialog is created or reused.
        initSignatureAPI();
        if (mSignatureTipDialog == null) {
            mSignatureTipDialog = new CustomDialog(MainActivity.this, R.style.custom_dialog_style);
            // setParams runs before setContentView on this first build.
            setParams(this, mSignatureTipDialog);
            mSignatureTipDialog.setContentView(R.layout.dialog_signature_layout);
            mSignatureTipDialog.findViewById(R.id.tv_signature_jump).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    try {
                        if (api != null) {
                            // Index 0 matches the SignatureObj added with index 0 in
                            // initSignatureAPI. A non-zero return is shown as an error code, and a
                            // null api shows an init prompt.
                            apiResult = api.showSignatureDialog(0);
                            if (apiResult != 0) {
                                MUToast.showText(MainActivity.this, "错误码：" + apiResult);
                            }
                        } else {
                            MUToast.showText(MainActivity.this, "请先初始化API");
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The signature prompt cannot be dismissed by back or outside taps; it closes through
            // hideSignatureDialog after a successful upload.
            mSignatureTipDialog.setCancelable(false);
        }
        if (!mSignatureTipDialog.isShowing()) {
            mSignatureTipDialog.show();
        }
    }

    /**
     * Computes full-screen dialog dimensions on the window's existing attributes object. The first
     * MATCH_PARENT values are overwritten by the pixel sizes below.
     */
    private void setParams(Context context, Dialog dialog) {
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect outRect = new Rect();
        View decorView = ((Activity) context).getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(outRect);
        // Height is the display height minus the decor view's top offset. For example, 1920 pixels
        // with a top of 0 gives 1920; width is the full display width.
        dialogParams.height = dm.heightPixels - decorView.getTop();
        dialogParams.width = dm.widthPixels;
    }

    /**
     * 隐藏签字Dialog
     */
    private void hideSignatureDialog() {
        if (mSignatureTipDialog != null) {
            mSignatureTipDialog.dismiss();
        }
    }

    /**
     * Builds a row with just one image field set and saves or updates it where crewUserName
     * matches mUserName. Any type other than the three names, including "", is treated as the head
     * image.
     */
    private void saveImg(byte[] imageBytes, String photoType) {
        CrewTrainCertDto crewTrainCertDto = new CrewTrainCertDto();
        if ("manageSign".equals(photoType)) {
            crewTrainCertDto.setManageSignImg(imageBytes);
        } else if ("selfSign".equals(photoType)) {
            crewTrainCertDto.setSelfSignImg(imageBytes);
        } else if ("stampOfAirCarrier".equals(photoType)) {
            crewTrainCertDto.setStampOfAirCarrierImg(imageBytes);
        } else {
            crewTrainCertDto.setHeadImg(imageBytes);
        }
        // The save is asynchronous and its result is only logged, so callers continue without
        // waiting for it.
        crewTrainCertDto.saveOrUpdateAsync("crewUserName = ?", mUserName).listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                Log.d(TAG, success ? "保存数据成功" : "保存数据失败");
            }
        });
    }

    //保存本地数据
    private void saveData(CrewTrainCertDto crewTrainCertDto) {
        // Converts the '|'-joined server info to the '&'-joined form that setData reads first.
        // Example: "A|B|C" becomes "A&B&C". An empty string gives empty output, and the field is
        // then left unset.
        if (crewTrainCertDto != null) {
            String[] infoArr = crewTrainCertDto.getCurrentAirInfoStr().split("\\|");
            StringBuffer currentAirInfo = new StringBuffer();
            for (int i = 0; i < infoArr.length; i++) {
                currentAirInfo.append(infoArr[i]);
                if (i + 1 < infoArr.length) {
                    currentAirInfo.append("&");
                }
            }
            if (!TextUtils.isEmpty(currentAirInfo.toString())) {
                crewTrainCertDto.setCurrentAirInfos(currentAirInfo.toString());
            }
            // Saved or updated by user name, so the row found by initData on the next launch holds
            // this record.
            crewTrainCertDto.saveOrUpdateAsync("crewUserName = ?", mUserName).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Log.d(TAG, success ? "保存数据成功" : "保存数据失败");
                }
            });
        }
    }

    /**
     * Configures the signature SDK: channel, recognition capture, one signature position and the
     * signer, then the result listener. The encryption algorithm is a static setting, so it is
     * assigned before the API object is constructed.
     */
    private void initSignatureAPI() {
        try {
            AnySignBuild.Default_Cert_EncAlg = "RSA";
            api = new SignatureAPI(this);
            // setChannel's status is only logged; setup continues even when it is non-zero.
            apiResult = api.setChannel("999999");
            Log.e("XSS", "apiResult -- setChannel：" + apiResult);
            if (apiResult == 0) {
                Log.e("XSS", "apiResult -- setChannel：" + "成功");
            } else {
                Log.e("XSS", "apiResult -- setChannel：" + "失败");
            }

            // The recognition capture settings are passed to startOCR as given; their values are
            // not explained here.
            BJCAAnySignOCRCapture ocrCapture = new BJCAAnySignOCRCapture();
            ocrCapture.text = "a";
            ocrCapture.IPAddress = "http://60.247.77.116:11203/HWR/RecvServlet";
            ocrCapture.appID = "123";
            ocrCapture.count = 5;
            ocrCapture.resolution = 0;
            ocrCapture.serviceID = "999999";
            api.startOCR(ocrCapture);

            // A fixed XYZ placement rule in dp units is attached to the single signature object
            // below.
            SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
            signRule.setXYZRule(new SignRule.XYZRule(84, 91 + 432, 200, 200 + 211, 0, "dp"));

            Signer signer;
            // A name matched by StringUtil.regxChinese gets the identity-card signer type; any
            // other name gets the passport type.
            if (StringUtil.regxChinese(mCrewName)) {
                signer = new Signer(mCrewName, "222", Signer.SignerCardType.TYPE_IDENTITY_CARD);
            } else {
                signer = new Signer(mCrewName, "222", Signer.SignerCardType.TYPE_PASSPORT_CARD);
            }

            // Index 0 here is the index that the tip dialog later passes to showSignatureDialog.
            SignatureObj signatureObj = new SignatureObj(0, signRule, signer);
            signatureObj.single_height = 121;
            signatureObj.single_width = 200;
            signatureObj.single_dialog_height = 500;
            signatureObj.single_dialog_width = 600;
            // The signature is required, recording is enabled and distinguishing is turned off.
            // The board is a single-page type.
            signatureObj.enableSignatureRecording = true;
            signatureObj.isdistinguish = false;
            signatureObj.nessesary = true;
            signatureObj.title = "请" + mCrewName + "签字";
            signatureObj.titleSpanFromOffset = 1;
            // The title is one prefix character followed by the crew name, so the highlight span
            // starts at offset 1 and its end offset is the name length.
            signatureObj.titleSpanToOffset = mCrewName.length();
            signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;

            // Registration status is only logged, not checked.
            apiResult = api.addSignatureObj(signatureObj);
            Log.e("XSS", "apiResult -- addSignatureObj：" + apiResult);

            api.setOnSignatureResultListener(new OnSignatureResultListener() {
                @Override
                public void onSignResult(SignResult signResult) {
                    // The drawn bitmap is shown right away through the view model, before the
                    // upload, so it appears even if the upload fails.
                    Bitmap bitmap = signResult.signature;
                    mObservableFieldCrewTrainCertDto.mSelfSignImg.set(bitmap);
                    String result = "onSignResult signIndex : " + signResult.signIndex +
                            "  resultCode : " + signResult.resultCode +
                            "  signType : " + signResult.signType +
                            "  pointStack : " + signResult.pointStack;
                    Log.e("XSS", result);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect. The same
                    // bytes are uploaded and, once the upload succeeds, cached locally as the
                    // self-sign image.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    // Only the upload's success path caches the bytes and closes the signature
                    // dialog.
                    uploadPhoto(imageBytes);
                }

                // Cancel and dismiss are only logged, so the non-cancelable tip dialog stays up
                // for another attempt.
                @Override
                public void onCancel(int signIndex, SignatureType signType) {
                    String result = "onCancel index : " + signIndex +
                            "  signType : " + signType;
                    Log.e("XSS", result);
                }

                @Override
                public void onDismiss(int signIndex, SignatureType signType) {
                    String result = "onDismiss index : " + signIndex +
                            "  signType : " + signType;
                    Log.e("XSS", result);
                }
            });
        } catch (Exception ex) {
        }

    }

    /**
     * 弱引用持有Activity的Handler, 防止内存泄漏
     */
    private static class MyHandler extends Handler {
        /**
         * The weak reference lets a queued message outlive the activity without keeping it in
         * memory; a message for a collected activity is dropped.
         */
        private final WeakReference<MainActivity> mActivty;

        private MyHandler(MainActivity activity) {
            mActivty = new WeakReference<MainActivity>(activity);
        }

        /**
         * Every message, whatever its what value, triggers the page query on the main looper.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mActivty.get();
            if (activity != null) {
                activity.queryCrewTrainCertAirInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK and the network callback are released before the activity's own teardown.
        if (api != null) {
            api.finalizeAPI();
        }
        // Unregisters only when registration succeeded in onCreate, since the field is set only in
        // that case.
        if (mNetworkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(mNetworkCallback);
        }
        super.onDestroy();
    }

    /**
     * Restart, start and stop are each bracketed by instrumentation calls around the super call.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Tracks connectivity through the "is_offline" AppStorage flag. A loss sets it to "true", and
     * the first availability afterwards queues one page query.
     */
    public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Called off the main thread: a page query after being offline goes through MyHandler.
            if ("true".equals(AppStorage.read(MUApplication.getInstance(), "is_offline"))) {
                // The query is posted only when the previous state was offline, so a plain
                // reconnect with no recorded loss triggers nothing.
                mMyHandler.sendEmptyMessage(0);
            }
            // Cleared on every availability, so a further onAvailable does not query again until
            // another loss has been recorded.
            AppStorage.save(MUApplication.getInstance(), "is_offline", "false");
            Log.d(TAG, "onAvailable: 网络已连接");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            AppStorage.save(MUApplication.getInstance(), "is_offline", "true");
            Log.e(TAG, "onLost: 网络已断开");
        }

        /**
         * Only logs the transport type of networks with the validated capability; it never changes
         * state or triggers a query.
         */
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.d(TAG, "onCapabilitiesChanged: 网络类型为wifi");
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.d(TAG, "onCapabilitiesChanged: 蜂窝网络");
                } else {
                    Log.d(TAG, "onCapabilitiesChanged: 其他网络");
                }
            }
        }
    }
}
