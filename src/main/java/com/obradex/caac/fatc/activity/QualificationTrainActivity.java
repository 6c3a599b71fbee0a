/*
 * Shows one crew member's training records in a list, first from the local LitePal copy and then
 * from the server. onCreate picks the crew id, builds the list around the single crewTrainViewData
 * object and starts both loads. Each load changes that object's training list and then redraws the
 * list. A server reply replaces the list, appends the qualification trainings marked with type 1,
 * and rewrites the stored copy for that crew.
 */
package com.obradex.caac.fatc.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.activity.adapter.CrewTrainAdapter;
import com.obradex.caac.fatc.http.RetrofitUtil;
import com.obradex.caac.fatc.http.TransformUtils;
import com.obradex.caac.fatc.model.CrewTrainResponse;
import com.obradex.caac.fatc.model.CrewTrainViewData;
import com.obradex.caac.fatc.model.TrainListBean;
import com.obradex.mobile.android.emas.AppStorage;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.Map;

import org.litepal.LitePal;

/**
 * 资格训练记录
 */
@NBSInstrumented
public class QualificationTrainActivity extends BaseActivity {
    private static final String TAG = QualificationTrainActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;

	/**
	 * Package-private so the binding class in this package can assign it on bind and clear it on
	 * unbind.
	 */
	@BindView(R.id.tv_activity_title)
	TextView tvTitle;

    /**
     * Handed to the adapter once in initView; both loads change its list in place rather than
     * assign a new object to this field.
     */
    protected CrewTrainViewData crewTrainViewData = new CrewTrainViewData();
    /** The loads still running; onDestroy ends them so that none reaches a closed page. */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
	protected CrewTrainAdapter mAdapter;

	/**
	 * The binding class calls this for clicks on the back-button view.
	 */
	@OnClick(R.id.iv_back)
	void OnClick() {
		this.popActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById there only finds views in the inflated
		// layout.
		this.setContentView(R.layout.activity_qualification_train_layout);
		this.init();

		// An id of 0 means the intent carried none, and the stored crew_id is used instead. An
		// empty stored value becomes "0", and any other text must parse as an int or parseInt
		// throws. Example: no extra and a stored "1024" give crewId 1024.
		int crewId = getIntent().getIntExtra("CrewId", 0);
        if (crewId == 0) {
            String crewIdStr = AppStorage.read(this, "crew_id");
            crewIdStr = TextUtils.equals("", crewIdStr) ? "0" : crewIdStr;
            crewId = Integer.parseInt(crewIdStr);
        }

        // initView runs first so that mAdapter exists before either load notifies it.
        this.initView();
        this.initData(crewId);
        this.queryCrewTrainData(crewId);
        NBSAppInstrumentation.activityCreateEndIns();
	}

    private void initView() {
        tvTitle.setText(R.string.qualification_train_record);

        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CrewTrainAdapter(crewTrainViewData);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData(int crewId) {
        // Reads the cached record for this crew on the io scheduler, so the list can show before
        // the network reply arrives. The list is set on the main thread, and only while the reply
        // has not set it yet, so a late cache read never replaces the fresh rows.
        mSubscriptions.add(Observable.create(subscriber -> {
            // Only the first stored record for the crew is read. When none has been saved this is
            // null, and it is still passed to onNext.
            CrewTrainViewData litePalCrewTrainViewData = LitePal.where("crewId = ?", String.valueOf(crewId))
                    .findFirst(CrewTrainViewData.class);

            if (litePalCrewTrainViewData != null) {
                // The stored record's list and maps come back through the LitePal getters. Each
                // one is copied into the field the plain getters return, down to the show and hide
                // lists of every detail map.
                litePalCrewTrainViewData.setTrainingList(litePalCrewTrainViewData.getLitePalTrainingList());
                for (TrainListBean trainListBean : litePalCrewTrainViewData.getTrainingList()) {
                    trainListBean.setTrainingDetailMap(trainListBean.getLitePalTrainingDetailMap());

                    trainListBean.getTrainingDetailMap().setShow(trainListBean.getTrainingDetailMap().getLitePalShow());
                    trainListBean.getTrainingDetailMap().setHide(trainListBean.getTrainingDetailMap().getLitePalHide());
                }
            }

            subscriber.onNext(litePalCrewTrainViewData);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cached -> {
                    if (cached != null && crewTrainViewData.getTrainingList() == null) {
                        crewTrainViewData.setTrainingList(((CrewTrainViewData) cached).getTrainingList());
                    }
                    // Runs even when nothing was cached, redrawing the list in its current state.
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    // A failed cache read is only logged; the network load can still fill the
                    // list.
                    Log.w(TAG, "initData: ", throwable);
                }));
    }

    private void queryCrewTrainData(int crewId){
        // Shown before the request; both the success path and the error path hide it again.
        showLoadingDialog();
        Map<String, Integer> param = new ArrayMap<>();
        param.put("crewId", crewId);

        mSubscriptions.add(RetrofitUtil.createService(getString(R.string.appstore_host)).queryCrewTrainData(param)
                .compose(TransformUtils.<CrewTrainResponse>defaultSchedulers())
                .doOnNext(response -> {
                    // The reply's list becomes the displayed list and drops any cached rows.
                    // Example: 3 training entries and 2 qualification entries give 5 rows, and the
                    // last 2 have trainType 1.
                    crewTrainViewData.setTrainingList(response.getTrainingList());

                    for (TrainListBean trainListBean : response.getQuaTrainingList()) {
                        trainListBean.setTrainType(1);
                    }
                    crewTrainViewData.getTrainingList().addAll(response.getQuaTrainingList());

                    // Runs on the main thread, where the adapter reads the list. The cache is
                    // written before the UI is notified, so the stored copy matches what is shown.
                    saveCrewTrainViewData(crewId);
                })
                .subscribe(response -> {
                    mAdapter.notifyDataSetChanged();
                    hideLoadingDialog();
                }, throwable -> {
                    hideLoadingDialog();
                    // On failure the list keeps whatever the cache load put there. The message
                    // shown comes from getErrorMsg, with the failed-record text as its second
                    // argument.
                    saveDataSuccess(getErrorMsg(throwable, getString(R.string.get_qualification_train_record_failed)));
                }));
    }

    /**
     * Replaces this crew's stored copy with the in-memory one. Rows with this crewId are deleted
     * from all four tables first, so saving twice does not duplicate them. If the training list is
     * null, the deletes still run and nothing is saved, which leaves no cached record for the
     * crew.
     */
    private void saveCrewTrainViewData(int crewId) {
        LitePal.deleteAll(TrainListBean.TrainingDetailMap.Training.class, "crewId = ?", String.valueOf(crewId));
        LitePal.deleteAll(TrainListBean.TrainingDetailMap.class, "crewId = ?", String.valueOf(crewId));
        LitePal.deleteAll(TrainListBean.class, "crewId = ?", String.valueOf(crewId));
        LitePal.deleteAll(CrewTrainViewData.class, "crewId = ?", String.valueOf(crewId));

        if (crewTrainViewData.getTrainingList() != null) {
            for (TrainListBean trainListBean : crewTrainViewData.getTrainingList()) {
                TrainListBean.TrainingDetailMap trainingDetailMap = trainListBean.getTrainingDetailMap();

                if (trainingDetailMap != null) {
                    if (trainingDetailMap.getShow() != null) {
                        for (TrainListBean.TrainingDetailMap.Training training : trainingDetailMap.getShow()) {
                            // Every stored row carries crewId so that the deletes above can find
                            // it on the next save.
                            training.setCrewId(crewId);
                            training.save();
                        }
                    }

                    if (trainingDetailMap.getHide() != null) {
                        for (TrainListBean.TrainingDetailMap.Training training : trainingDetailMap.getHide()) {
                            training.setCrewId(crewId);
                            // Show and hide entries are the same Training type under the same
                            // crewId, and this flag is all that tells a stored hide entry apart.
                            training.setHide(true);
                            training.save();
                        }
                    }

                    // Children are saved before their parent: the trainings, then the detail map,
                    // then the bean, and the view data last.
                    trainingDetailMap.setCrewId(crewId);
                    trainingDetailMap.save();

                    trainListBean.setCrewId(crewId);
                    trainListBean.save();
                }
            }

            crewTrainViewData.setCrewId(crewId);
            crewTrainViewData.save();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // Reports the key to the tracing agent, then leaves the handling to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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

    @Override
    protected void onDestroy() {
        // Once unsubscribed, the composite also ends any subscription added to it later, so a load
        // started during teardown does not keep running.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

}
