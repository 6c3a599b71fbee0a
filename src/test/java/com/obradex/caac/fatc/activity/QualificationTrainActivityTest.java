package com.obradex.caac.fatc.activity;

import static com.obradex.caac.fatc.activity.QualificationPlanTrainActivityTest.await;
import static com.obradex.caac.fatc.activity.QualificationPlanTrainActivityTest.lastToast;
import static com.obradex.caac.fatc.activity.QualificationPlanTrainActivityTest.row;
import static com.obradex.caac.fatc.activity.QualificationPlanTrainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.TestBackend;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The training-record page against the backend stand-in (stubs/). Crew 1001 has one training
 * record (with an earlier one to expand) and one qualification record.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationTrainActivityTest {

    @After
    public void stopBackend() {
        TestBackend.stop();
    }

    private void startBackend() throws Exception {
        TestBackend.start();
    }

    private static QualificationTrainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualificationTrainActivity.class)
                .putExtra("CrewId", 1001);
        return Robolectric.buildActivity(QualificationTrainActivity.class, intent).setup().get();
    }

    private static RecyclerView awaitRows(QualificationTrainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await("2 rows", () -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        return list;
    }

    private static int headColour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.rl_type_name_head).getBackground()).getColor();
    }

    /** The training record, then the qualification record, each in its type's colour. */
    private static void assertRowsOfCrew1001(QualificationTrainActivity activity) throws InterruptedException {
        RecyclerView list = awaitRows(activity);
        assertEquals("资格训练记录", text(activity.getWindow().getDecorView(), R.id.tv_activity_title));
        View training = row(list, 0);
        assertEquals("A320 复训", text(training, R.id.tv_type_name));
        assertEquals("2025-03-15", text(training, R.id.tv_pass_date));
        assertEquals(activity.getResources().getColor(R.color.re_training), headColour(training));
        assertEquals(View.VISIBLE, training.findViewById(R.id.iv_arrow).getVisibility());
        View qualification = row(list, 1);
        assertEquals("A330 资格训练", text(qualification, R.id.tv_type_name));
        assertEquals("A330", text(qualification, R.id.tv_ac_type));
        assertEquals("20.0", text(qualification, R.id.tv_flight_time_count));
        assertEquals("8", text(qualification, R.id.tv_flight_num_count));
        assertEquals("孙立", text(qualification, R.id.tv_check_name));
        assertEquals(activity.getResources().getColor(R.color.qua_training), headColour(qualification));
        // nothing to expand
        assertEquals(View.GONE, qualification.findViewById(R.id.iv_arrow).getVisibility());
    }

    @Test
    public void showsTheRecordsByTypeThenTheCacheWithoutTheServer() throws Exception {
        startBackend();
        QualificationTrainActivity first = open();
        assertRowsOfCrew1001(first);
        assertNull(lastToast());
        first.finish();
        TestBackend.stop();

        QualificationTrainActivity second = open();
        await("the error message", () -> lastToast() != null);
        assertEquals("网络连接异常，请检查后再试！", lastToast());
        assertRowsOfCrew1001(second);
    }

    @Test
    public void aRecordExpandsAndCollapsesAndBackClosesThePage() throws Exception {
        startBackend();
        QualificationTrainActivity activity = open();
        RecyclerView list = awaitRows(activity);
        assertNull(row(list, 0).findViewById(R.id.tv_ac_type_2));

        row(list, 0).findViewById(R.id.iv_arrow).performClick();
        await("the expanded record", () -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_ac_type_2) != null);
        View expanded = row(list, 0);
        assertEquals("A320 复训", text(expanded, R.id.tv_type_name));
        assertEquals("2025-03-15", text(expanded, R.id.tv_pass_date));
        assertEquals("5", text(expanded, R.id.tv_flight_num_count_2));
        assertEquals("2024-03-18", text(expanded, R.id.tv_pass_date_2));
        assertEquals("赵敏", text(expanded, R.id.tv_check_name_2));

        expanded.findViewById(R.id.iv_arrow).performClick();
        await("the collapsed record", () -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_ac_type_2) == null);

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // runs butterknife's re-enable of debounced clicks, which is shared by all tests
        shadowOf(Looper.getMainLooper()).idle();
    }
}
