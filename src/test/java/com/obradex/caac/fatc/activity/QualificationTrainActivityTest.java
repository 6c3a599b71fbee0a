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

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.TestBackend;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private static int headColour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.rl_type_name_head).getBackground()).getColor();
    }

    /** The training record, then the qualification record, each in its type's colour. */
    private static void assertRowsOfCrew1001(QualificationTrainActivity activity) throws InterruptedException {
        RecyclerView list = awaitRows(activity, 2);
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
        TestBackend.start();
        QualificationTrainActivity first = open(QualificationTrainActivity.class, 1001);
        assertRowsOfCrew1001(first);
        assertNull(lastToast());
        first.finish();
        TestBackend.stop();

        QualificationTrainActivity second = open(QualificationTrainActivity.class, 1001);
        awaitNetworkError();
        assertRowsOfCrew1001(second);
    }

    @Test
    public void aRecordExpandsAndCollapsesAndBackClosesThePage() throws Exception {
        TestBackend.start();
        QualificationTrainActivity activity = open(QualificationTrainActivity.class, 1001);
        RecyclerView list = awaitRows(activity, 2);

        assertEquals("5", text(expand(list, 0), R.id.tv_flight_num_count_2));

        collapse(list, 0);

        closeWithBack(activity);
    }
}
