/*
 * Shows a crew member's plan and training record in a RecyclerView, filling it first from a
 * LitePal cache and then from the server. The adapter is built once around crewTrainViewData, so
 * both loads change what it shows by replacing that object's training list and calling
 * notifyDataSetChanged. initData reads the cache on an io thread and, whether that succeeds or
 * fails, then starts queryCrewPlanTrainData. That method turns the response into head, body, foot
 * and training rows, rewrites this crew's cache and refreshes the list. Each load is kept in
 * mSubscriptions and ended in onDestroy.
 */
package com.obradex.caac.fatc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.activity.adapter.CrewPlanTrainAdapter;
import com.obradex.caac.fatc.http.RetrofitUtil;
import com.obradex.caac.fatc.http.TransformUtils;
import com.obradex.caac.fatc.model.CrewPlanTrainListBean;
import com.obradex.caac.fatc.model.CrewPlanTrainResponse;
import com.obradex.caac.fatc.model.CrewPlanTrainViewData;
import com.obradex.mobile.android.emas.AppStorage;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 飞行资格信息与培训记录
 *
 */
@NBSInstrumented
public class QualificationPlanTrainActivity extends BaseActivity {

    private static final String TAG = QualificationPlanTrainActivity.class.getSimpleName();

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.tv_activity_title)
    TextView tvTitle;

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected CrewPlanTrainAdapter mAdapter;
    /**
     * The single object the adapter reads; its training list is swapped but the object itself is
     * never replaced, so the adapter always points at the current data.
     */
    protected CrewPlanTrainViewData crewTrainViewData = new CrewPlanTrainViewData();
    /** The loads still running; onDestroy ends them so that none reaches a closed page. */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @OnClick(R.id.iv_back)
    void OnClick() {
        popActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification_train_layout);
        init();

        Intent intent = getIntent();
        // The crew id comes from the CrewId extra, and only when that extra is absent or 0 does it
        // come from the crew_id value in AppStorage. A stored value equal to the empty string
        // leaves the id at 0, and parseInt throws on any other non-numeric stored text.
        int crewId = intent.getIntExtra("CrewId", 0);
        if (crewId == 0) {
            String crewIdStr = AppStorage.read(this, "crew_id");
            crewId = Integer.parseInt("".equals(crewIdStr) ? "0" : crewIdStr);
        }

        // initView must run before initData, because the load callbacks call notifyDataSetChanged
        // on mAdapter.
        initView();
        initData(crewId);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        tvTitle.setText(R.string.qualification_aircraft_and_train_record);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new CrewPlanTrainAdapter(crewTrainViewData);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 加载本地数据，并拉取最新网络数据缓存本地
     *
     * @param crewId
     */
    private void initData(int crewId) {
        // Reads the cached view data for this crew and copies the LitePal-loaded lists into the
        // fields the adapter reads, on the main thread. data is null when nothing is cached, and
        // the list on screen then stays as it was.
        mSubscriptions.add(Observable.create(emitter -> {
                CrewPlanTrainViewData data = LitePal.where("crewId = ?", String.valueOf(crewId))
                                                    .findFirst(CrewPlanTrainViewData.class);
                if (data != null) {
                    data.setTrainingList(data.getLitePalTrainingList());
                    for (CrewPlanTrainListBean planTrainListBean : data.getTrainingList()) {
                        planTrainListBean.setTrainingDetailMap(planTrainListBean.getLitePalTrainingDetailMap());
                        planTrainListBean.getTrainingDetailMap().setShow(planTrainListBean.getTrainingDetailMap().getLitePalShow());
                        planTrainListBean.getTrainingDetailMap().setHide(planTrainListBean.getTrainingDetailMap().getLitePalHide());
                    }
                }
                emitter.onNext(data);
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(data -> {
                if (data != null) {
                    crewTrainViewData.setTrainingList(((CrewPlanTrainViewData) data).getTrainingList());
                }
                mAdapter.notifyDataSetChanged();

                //拉取最新数据
                queryCrewPlanTrainData(crewId);
            }, throwable -> {
                Log.w(TAG, "initData: onError", throwable);
                //拉取最新数据
                queryCrewPlanTrainData(crewId);
            }));
    }

    /**
     * 拉取最新网络数据缓存本地
     *
     * @param crewId
     */
    private void queryCrewPlanTrainData(int crewId) {
        // Both the success callback and the error callback hide this dialog.
        showLoadingDialog();
        Map<String, Integer> parameter = new ArrayMap<>();
        parameter.put("crewId", crewId);
        mSubscriptions.add(RetrofitUtil.createService(getString(R.string.appstore_host))
            .queryCrewLastPlan(parameter)
            .compose(TransformUtils.defaultSchedulers())
            .doOnNext(crewPlanTrainResponse -> {
                        // The rows are built in a new list and swapped in whole by
                        // setTrainingList, so the adapter never sees a half-built list.
                        List<CrewPlanTrainListBean> planTrainList = new ArrayList<>();

                        if (crewPlanTrainResponse.getPlanList() != null && !crewPlanTrainResponse.getPlanList().isEmpty()) {
                            // Only the first plan is used. When its show list is not empty, the
                            // plan is marked viewType 3 and trainType 2 before the loop. Each pass
                            // then appends the first plan of a fresh clone and keeps only the i-th
                            // training on the i-th row. A plan with trainings A, B and C becomes
                            // three rows holding [A], [B] and [C].
                            CrewPlanTrainListBean crewPlanTrain = crewPlanTrainResponse.getPlanList().get(0);
                            if (crewPlanTrain.getTrainingDetailMap() != null && crewPlanTrain.getTrainingDetailMap().getShow() != null && !crewPlanTrain.getTrainingDetailMap().getShow().isEmpty()) {
                                crewPlanTrain.setViewType(CrewPlanTrainAdapter.VIEW_TYPE_ITEM_BODY);
                                crewPlanTrain.setTrainType(2);
                                for (int i = 0; i < crewPlanTrain.getTrainingDetailMap().getShow().size(); i++) {
                                    planTrainList.add(crewPlanTrainResponse.clone().getPlanList().get(0));
                                    // planTrainList.get(i) is the row just appended, because the
                                    // list starts empty and gains one row per pass; the head row
                                    // is inserted only after the loop.
                                    CrewPlanTrainListBean.TrainingDetailMap.Training training = planTrainList.get(i).getTrainingDetailMap().getShow().get(i);
                                    planTrainList.get(i).getTrainingDetailMap().getShow().clear();
                                    planTrainList.get(i).getTrainingDetailMap().getShow().add(training);
                                }
                            }
                            // The head and foot rows carry the first plan's typeName and wrap the
                            // body rows: with three trainings, the body rows shift from indexes 0
                            // to 2 up to 1 to 3, and the foot lands at 4. When the show list is
                            // missing or empty, no body rows are added and only the head and foot
                            // remain.
                            planTrainList.add(0, new CrewPlanTrainListBean(CrewPlanTrainAdapter.VIEW_TYPE_ITEM_HEAD, crewPlanTrain.getTypeName()));
                            planTrainList.add(new CrewPlanTrainListBean(CrewPlanTrainAdapter.VIEW_TYPE_ITEM_FOOT, crewPlanTrain.getTypeName()));
                        }

                        if (crewPlanTrainResponse.getTrainingList() != null) {
                            // The response's own training list is appended after the foot as
                            // received.
                            planTrainList.addAll(crewPlanTrainResponse.getTrainingList());
                        }

                        crewTrainViewData.setTrainingList(planTrainList);
                        // Runs on the main thread, where the adapter reads the list; the new list
                        // is saved before the UI handler notifies the adapter.
                        saveCrewPlanTrainViewData(crewId);
                    }
                )
            .subscribe(crewPlanTrainResponse -> {
                    mAdapter.notifyDataSetChanged();
                    hideLoadingDialog();
                },
                throwable -> {
                    hideLoadingDialog();
                    saveDataSuccess(getErrorMsg(throwable, getString(R.string.get_qualification_aircraft_train_record_failed)));
                }));
    }

    /**
     * Clears all four tables for this crew before saving, so each save replaces the cached copy
     * instead of adding to it; with a null list, the crew's cache is left empty. Rows are deleted
     * from the innermost class outward and saved in the same inner-first order: trainings, then
     * their detail map, then the plan, then the view data.
     */
    private void saveCrewPlanTrainViewData(int crewId) {
        LitePal.deleteAll(CrewPlanTrainListBean.TrainingDetailMap.Training.class,"crewId = ?",String.valueOf(crewId));
        LitePal.deleteAll(CrewPlanTrainListBean.TrainingDetailMap.class,"crewId = ?",String.valueOf(crewId));
        LitePal.deleteAll(CrewPlanTrainListBean.class,"crewId = ?",String.valueOf(crewId));
        LitePal.deleteAll(CrewPlanTrainViewData.class,"crewId = ?",String.valueOf(crewId));

        if (crewTrainViewData.getTrainingList() != null) {
            for (CrewPlanTrainListBean planTrain : crewTrainViewData.getTrainingList()) {
                CrewPlanTrainListBean.TrainingDetailMap trainingDetailMap = planTrain.getTrainingDetailMap();
                // A row with no TrainingDetailMap is skipped whole, so neither the row nor its
                // plan is stored.
                if (trainingDetailMap != null) {
                    if (trainingDetailMap.getShow() != null) {
                        for (CrewPlanTrainListBean.TrainingDetailMap.Training show : trainingDetailMap.getShow()) {
                            show.setCrewId(crewId);
                            show.save();
                        }
                    }
                    if (trainingDetailMap.getHide() != null) {
                        for (CrewPlanTrainListBean.TrainingDetailMap.Training hide : trainingDetailMap.getHide()) {
                            hide.setCrewId(crewId);
                            // setHide(true) is the one step that differs between hide rows and
                            // show rows. Every row is tagged with crewId so that the crew-scoped
                            // deletes above can find it on the next save.
                            hide.setHide(true);
                            hide.save();
                        }
                    }
                    trainingDetailMap.setCrewId(crewId);
                    trainingDetailMap.save();

                    planTrain.setCrewId(crewId);
                    planTrain.save();
                }
            }

            crewTrainViewData.setCrewId(crewId);
            // Saved after all its rows and tagged with crewId, the key that initData queries it
            // by.
            crewTrainViewData.save();
        }
    }


	/**
	 * The key, restart, resume, start and stop overrides only wrap the super call in
	 * instrumentation hooks.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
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
		mSubscriptions.unsubscribe();
		super.onDestroy();
	}
}
