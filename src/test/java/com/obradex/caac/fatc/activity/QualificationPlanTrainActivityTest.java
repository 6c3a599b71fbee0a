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

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.activity.adapter.CrewPlanTrainAdapter;
import com.obradex.caac.fatc.TestBackend;
import com.obradex.mobile.android.emas.AppStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plan and training-record page against the backend stand-in (stubs/), which listens where
 * R.string.appstore_host points. Crew 1001 has one plan of two flights and one training record.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationPlanTrainActivityTest {

    @After
    public void stopBackend() {
        TestBackend.stop();
    }

    /** head, one row per planned flight, foot, then the training record. */
    private static void assertRowsOfCrew1001(QualificationPlanTrainActivity activity) throws InterruptedException {
        RecyclerView list = awaitRows(activity, 5);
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
        assertEquals(View.VISIBLE, record.findViewById(R.id.iv_arrow).getVisibility());
    }

    @Test
    public void showsThePlanAndRecordsThenTheCacheWithoutTheServer() throws Exception {
        TestBackend.start();
        QualificationPlanTrainActivity first = open(QualificationPlanTrainActivity.class, 1001);
        assertRowsOfCrew1001(first);
        assertNull(lastToast());
        first.finish();
        TestBackend.stop();

        // without the extra the stored crew id is used; the failed call leaves the cached rows
        AppStorage.save(RuntimeEnvironment.getApplication(), "crew_id", "1001");
        QualificationPlanTrainActivity second = open(QualificationPlanTrainActivity.class);
        awaitNetworkError();
        assertRowsOfCrew1001(second);
    }

    @Test
    public void aRecordExpandsAndCollapsesAndBackClosesThePage() throws Exception {
        TestBackend.start();
        QualificationPlanTrainActivity activity = open(QualificationPlanTrainActivity.class, 1001);
        RecyclerView list = awaitRows(activity, 5);

        assertEquals("10.0", text(expand(list, 4), R.id.tv_flight_time_count_2));

        collapse(list, 4);
        assertEquals(CrewPlanTrainAdapter.VIEW_TYPE_SHOW, list.getAdapter().getItemViewType(4));

        closeWithBack(activity);
    }
}
