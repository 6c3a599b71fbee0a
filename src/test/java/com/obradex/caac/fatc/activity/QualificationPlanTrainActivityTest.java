/*
 * Robolectric tests of QualificationPlanTrainActivity run against TestBackend, where crew 1001's
 * data is laid out as five rows. One test loads the page online, stops the backend and reopens it
 * through the stored crew id, expecting the error toast and the same rows from the cache. Another
 * expands and collapses the record, then closes the page, and a third serves changed data with a
 * second plan. The last test binds CrewPlanTrainAdapter holders directly to check that reused rows
 * are cleared. The backend is stopped after every test, and the shared page helpers do all the
 * waiting.
 */
package com.obradex.caac.fatc.activity;

import static com.obradex.caac.fatc.activity.QualificationPages.awaitNetworkError;
import static com.obradex.caac.fatc.activity.QualificationPages.awaitRows;
import static com.obradex.caac.fatc.activity.QualificationPages.closeWithBack;
import static com.obradex.caac.fatc.activity.QualificationPages.collapse;
import static com.obradex.caac.fatc.activity.QualificationPages.expand;
import static com.obradex.caac.fatc.activity.QualificationPages.lastToast;
import static com.obradex.caac.fatc.activity.QualificationPages.open;
import static com.obradex.caac.fatc.activity.QualificationPages.row;
import static com.obradex.caac.fatc.activity.QualificationPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.activity.adapter.CrewPlanTrainAdapter;
import com.obradex.caac.fatc.TestBackend;
import com.obradex.caac.fatc.model.CrewPlanTrainViewData;
import com.obradex.mobile.android.emas.AppStorage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plan and training-record page against the backend stand-in (stubs/), which listens where
 * R.string.appstore_host points. Crew 1001 has one plan of two flights and one training record.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationPlanTrainActivityTest {

    /**
     * Gives the backend started in onlyTheFirstOfTwoPlansIsListed a fresh directory for its
     * changed data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopBackend() {
        // Runs after every test, so no backend is left running into the next one.
        TestBackend.stop();
    }

    /** head, one row per planned flight, foot, then the training record. */
    private static void assertRowsOfCrew1001(QualificationPlanTrainActivity activity) throws InterruptedException {
        // Five rows: position 0 is the plan head, 1 and 2 are the two planned flights, 3 is the
        // foot and 4 is the training record.
        RecyclerView list = awaitRows(activity, 5);
        // The title lies outside the list, so it is read from the window's decor view.
        assertEquals("飞行资格信息与培训记录", text(activity.getWindow().getDecorView(), R.id.tv_activity_title));
        assertEquals(CrewPlanTrainAdapter.VIEW_TYPE_ITEM_HEAD, list.getAdapter().getItemViewType(0));
        assertEquals("复训计划", text(row(list, 0), R.id.tv_type_name));
        assertEquals("A320", text(row(list, 1), R.id.tv_ac_type));
        assertEquals("2025-09-10", text(row(list, 1), R.id.tv_flight_date));
        assertEquals("CA1501", text(row(list, 1), R.id.tv_flight_num));
        assertEquals("2025-09-12", text(row(list, 2), R.id.tv_flight_date));
        assertEquals("CA1502", text(row(list, 2), R.id.tv_flight_num));
        assertEquals(CrewPlanTrainAdapter.VIEW_TYPE_ITEM_FOOT, list.getAdapter().getItemViewType(3));
        View record = row(list, 4);
        assertEquals("A320 复训", text(record, R.id.tv_type_name));
        assertEquals("12.5", text(record, R.id.tv_flight_time_count));
        assertEquals("6", text(record, R.id.tv_flight_num_count));
        assertEquals("2025-03-15", text(record, R.id.tv_pass_date));
        assertEquals("王强", text(record, R.id.tv_check_name));
        // The arrow is visible because this record has an earlier one to expand, which the expand
        // test relies on.
        assertEquals(View.VISIBLE, record.findViewById(R.id.iv_arrow).getVisibility());
    }

    @Test
    public void showsThePlanAndRecordsThenTheCacheWithoutTheServer() throws Exception {
        TestBackend.start();
        QualificationPlanTrainActivity first = open(QualificationPlanTrainActivity.class, 1001);
        assertRowsOfCrew1001(first);
        assertNull(lastToast());
        first.finish();
        // Stopping the backend makes the next page's network call fail, while whatever the first
        // load stored stays available.
        TestBackend.stop();

        // without the extra the stored crew id is used; the failed call leaves the cached rows
        AppStorage.save(RuntimeEnvironment.getApplication(), "crew_id", "1001");
        QualificationPlanTrainActivity second = open(QualificationPlanTrainActivity.class);
        // The error toast is awaited first; the rows are then held to the same expectations as the
        // online load, so they must come from the cache.
        awaitNetworkError();
        assertRowsOfCrew1001(second);
    }

    @Test
    public void aRecordExpandsAndCollapsesAndBackClosesThePage() throws Exception {
        TestBackend.start();
        QualificationPlanTrainActivity activity = open(QualificationPlanTrainActivity.class, 1001);
        RecyclerView list = awaitRows(activity, 5);

        // `expand` checks the shared fields; the earlier record's flight time is the value
        // specific to this page.
        assertEquals("10.0", text(expand(list, 4), R.id.tv_flight_time_count_2));

        collapse(list, 4);
        // Collapsing returns position 4 to VIEW_TYPE_SHOW, so expanding changes the row's view
        // type.
        assertEquals(CrewPlanTrainAdapter.VIEW_TYPE_SHOW, list.getAdapter().getItemViewType(4));

        // a tap while the rows are being refreshed finds no position and changes nothing
        View arrow = row(list, 4).findViewById(R.id.iv_arrow);
        list.getAdapter().notifyDataSetChanged();
        // The arrow was taken before notifyDataSetChanged, so the click reaches a holder whose
        // adapter position stays unknown until the next layout.
        arrow.performClick();
        // awaitRows lets the layout run before the view type is checked again, so a late change
        // caused by the tap would show up.
        awaitRows(activity, 5);
        assertEquals(CrewPlanTrainAdapter.VIEW_TYPE_SHOW, list.getAdapter().getItemViewType(4));

        closeWithBack(activity);
    }

    @Test
    public void onlyTheFirstOfTwoPlansIsListed() throws Exception {
        // The data change copies crew 1001's first plan, drops that copy's second flight and
        // appends it as a second plan.
        TestBackend.start(tmp.getRoot(), data -> {
            JsonArray plans = TestBackend.crew1001(data).getAsJsonArray("plans");
            // deepCopy keeps the removal from also changing the first plan.
            JsonObject second = plans.get(0).getAsJsonObject().deepCopy();
            second.getAsJsonObject("trainingDetailMap").getAsJsonArray("show").remove(1);
            plans.add(second);
        });
        // The rows match the one-plan case exactly (head, the first plan's two flights, foot and
        // record), with no row for the second plan.
        assertRowsOfCrew1001(open(QualificationPlanTrainActivity.class, 1001));
        assertNull(lastToast());
    }

    @Test
    public void aReusedRowClearsTheFieldsItsRecordLacks() {
        // Gson accepts the unquoted names and single quotes here. Row 0 has a flight date and
        // number while row 1 has only an aircraft type; rows 2 and 3 differ in the same way in
        // passDate.
        CrewPlanTrainViewData data = new Gson().fromJson("{trainingList:["
                + "{viewType:3,trainingDetailMap:{show:[{flightDate:'2025-09-10',flightNo:'CA1501'}]}},"
                + "{viewType:3,trainingDetailMap:{show:[{acType:'A320'}]}},"
                + "{viewType:0,trainingDetailMap:{show:[{passDate:'2025-03-15'}]}},"
                + "{viewType:0,trainingDetailMap:{show:[{acType:'A320'}]}}]}", CrewPlanTrainViewData.class);
        CrewPlanTrainAdapter adapter = new CrewPlanTrainAdapter(data);
        // A plain FrameLayout is enough as the parent for inflating the holders, so no
        // RecyclerView or activity is involved.
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder body = adapter.onCreateViewHolder(parent, CrewPlanTrainAdapter.VIEW_TYPE_ITEM_BODY);
        adapter.onBindViewHolder(body, 0);
        // Binding row 1 into the holder that just showed row 0 mimics recycling; the fields row 1
        // lacks must come back empty rather than keep row 0's values.
        adapter.onBindViewHolder(body, 1);
        assertEquals("", text(body.itemView, R.id.tv_flight_date));
        assertEquals("", text(body.itemView, R.id.tv_flight_num));
        RecyclerView.ViewHolder record = adapter.onCreateViewHolder(parent, CrewPlanTrainAdapter.VIEW_TYPE_SHOW);
        adapter.onBindViewHolder(record, 2);
        // Same check for the record rows: position 3 lacks passDate, so the date from position 2
        // must be cleared.
        adapter.onBindViewHolder(record, 3);
        assertEquals("", text(record.itemView, R.id.tv_pass_date));
    }
}
