package com.obradex.caac.fatc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.activity.adapter.CrewPlanTrainAdapter;
import com.obradex.caac.fatc.TestBackend;
import com.obradex.mobile.android.emas.AppStorage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    private void startBackend() throws Exception {
        TestBackend.start();
    }

    private static QualificationPlanTrainActivity open(Intent intent) {
        return Robolectric.buildActivity(QualificationPlanTrainActivity.class, intent).setup().get();
    }

    private static Intent forCrew(int crewId) {
        return new Intent(RuntimeEnvironment.getApplication(), QualificationPlanTrainActivity.class)
                .putExtra("CrewId", crewId);
    }

    /** Runs the main looper (and its frame callbacks) until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.obradex.android.widget.R.id.tv_toast_text)).getText().toString();
    }

    private static RecyclerView awaitRows(QualificationPlanTrainActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(count + " rows", () -> list.getAdapter().getItemCount() == count && row(list, count - 1) != null);
        return list;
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
        startBackend();
        QualificationPlanTrainActivity first = open(forCrew(1001));
        assertRowsOfCrew1001(first);
        assertNull(lastToast());
        first.finish();
        TestBackend.stop();

        // without the extra the stored crew id is used; the failed call leaves the cached rows
        AppStorage.save(RuntimeEnvironment.getApplication(), "crew_id", "1001");
        QualificationPlanTrainActivity second = open(
                new Intent(RuntimeEnvironment.getApplication(), QualificationPlanTrainActivity.class));
        await("the error message", () -> lastToast() != null);
        assertEquals("网络连接异常，请检查后再试！", lastToast());
        assertRowsOfCrew1001(second);
    }

    @Test
    public void aRecordExpandsAndCollapsesAndBackClosesThePage() throws Exception {
        startBackend();
        QualificationPlanTrainActivity activity = open(forCrew(1001));
        RecyclerView list = awaitRows(activity, 5);
        assertNull(row(list, 4).findViewById(R.id.tv_ac_type_2));

        row(list, 4).findViewById(R.id.iv_arrow).performClick();
        await("the expanded record", () -> row(list, 4) != null && row(list, 4).findViewById(R.id.tv_ac_type_2) != null);
        View expanded = row(list, 4);
        assertEquals("A320 复训", text(expanded, R.id.tv_type_name));
        assertEquals("2025-03-15", text(expanded, R.id.tv_pass_date));
        assertEquals("10.0", text(expanded, R.id.tv_flight_time_count_2));
        assertEquals("2024-03-18", text(expanded, R.id.tv_pass_date_2));
        assertEquals("赵敏", text(expanded, R.id.tv_check_name_2));

        expanded.findViewById(R.id.iv_arrow).performClick();
        await("the collapsed record", () -> row(list, 4) != null && row(list, 4).findViewById(R.id.tv_ac_type_2) == null);
        assertEquals(CrewPlanTrainAdapter.VIEW_TYPE_SHOW, list.getAdapter().getItemViewType(4));

        View back = activity.findViewById(R.id.iv_back);
        assertNotNull(back);
        back.performClick();
        assertTrue(activity.isFinishing());
        // runs butterknife's re-enable of debounced clicks, which is shared by all tests
        shadowOf(Looper.getMainLooper()).idle();
    }
}
