/*
 * Robolectric tests of QualificationTrainActivity run against TestBackend, where crew 1001 has a
 * training record and a qualification record shown as two rows, each coloured by its type. The
 * tests cover the online load, the cache fallback when the server is stopped, expand and collapse,
 * and a direct CrewTrainAdapter binding check. One further test takes over the RxJava io scheduler
 * to run the network call before the cache read. It then checks that the late cache result does
 * not replace the server's rows. The io hook and the backend are both reset after each test.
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

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.TestBackend;
import com.obradex.caac.fatc.activity.adapter.CrewTrainAdapter;
import com.obradex.caac.fatc.model.CrewTrainViewData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The training-record page against the backend stand-in (stubs/). Crew 1001 has one training
 * record (with an earlier one to expand) and one qualification record.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationTrainActivityTest {

    /**
     * Directory for the changed data served in aCacheReadEndingAfterTheReplyKeepsTheServersRows.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopBackend() {
        // Resets the io scheduler hook so later tests run io work normally again.
        RxJavaHooks.reset();
        TestBackend.stop();
    }

    private static int headColour(View row) {
        // Expects the head's background to be a plain ColorDrawable; any other drawable makes the
        // cast throw.
        return ((ColorDrawable) row.findViewById(R.id.rl_type_name_head).getBackground()).getColor();
    }

    /** The training record, then the qualification record, each in its type's colour. */
    private static void assertRowsOfCrew1001(QualificationTrainActivity activity) throws InterruptedException {
        RecyclerView list = awaitRows(activity, 2);
        assertEquals("资格训练记录", text(activity.getWindow().getDecorView(), R.id.tv_activity_title));
        View training = row(list, 0);
        assertEquals("A320 复训", text(training, R.id.tv_type_name));
        assertEquals("2025-03-15", text(training, R.id.tv_pass_date));
        // The training head uses R.color.re_training and the qualification head
        // R.color.qua_training, so the colour follows the record type.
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

        // Reopened with the crew extra after the backend has stopped; the page shows the error and
        // then its cached rows.
        QualificationTrainActivity second = open(QualificationTrainActivity.class, 1001);
        awaitNetworkError();
        assertRowsOfCrew1001(second);
    }

    @Test
    public void aRecordExpandsAndCollapsesAndBackClosesThePage() throws Exception {
        TestBackend.start();
        QualificationTrainActivity activity = open(QualificationTrainActivity.class, 1001);
        RecyclerView list = awaitRows(activity, 2);

        // For this page, the earlier record's flight count is the extra value checked after
        // `expand`.
        assertEquals("5", text(expand(list, 0), R.id.tv_flight_num_count_2));

        collapse(list, 0);

        // a tap while the rows are being refreshed finds no position and changes nothing
        View arrow = row(list, 0).findViewById(R.id.iv_arrow);
        list.getAdapter().notifyDataSetChanged();
        arrow.performClick();
        awaitRows(activity, 2);
        // The row stays collapsed, because the tap made during the refresh had no effect.
        assertNull(row(list, 0).findViewById(R.id.tv_ac_type_2));

        closeWithBack(activity);
    }

    @Test
    public void aCacheReadEndingAfterTheReplyKeepsTheServersRows() throws Exception {
        TestBackend.start();
        // This first load leaves both records in the cache.
        assertRowsOfCrew1001(open(QualificationTrainActivity.class, 1001));
        // the server now has no qualification record; the cache still holds it
        TestBackend.start(tmp.getRoot(), data -> TestBackend.crew1001(data).add("quaTrainings", new JsonArray()));

        List<Runnable> io = new ArrayList<>();
        // Every io-scheduler task is queued in the list instead of running, so the test decides
        // when, and in what order, the cache read and the network call run.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io::add));
        QualificationTrainActivity activity = open(QualificationTrainActivity.class, 1001);
        // the network call runs first, then the cache read
        for (int i = io.size() - 1; i >= 0; i--) {
            // Each task runs synchronously on the test thread, last-queued first.
            io.get(i).run();
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Right after the tasks have run the adapter is still empty: their results reach the list
        // only once the main looper runs.
        assertEquals("the list changed outside the main thread", 0, list.getAdapter().getItemCount());
        // After the looper runs, only the server's single training record is shown; the cache's
        // two rows, read later, did not replace it.
        awaitRows(activity, 1);
        assertEquals("A320 复训", text(row(list, 0), R.id.tv_type_name));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aReusedRowClearsThePassDatesItsRecordLacks() {
        // Row 0 has pass dates in both its show and hide entries, while row 1 has neither.
        CrewTrainViewData data = new Gson().fromJson("{trainingList:["
                + "{viewType:1,trainingDetailMap:{show:[{passDate:'2025-03-15'}],hide:[{passDate:'2024-03-18'}]}},"
                + "{viewType:1,trainingDetailMap:{show:[{acType:'A320'}],hide:[{acType:'A320'}]}}]}", CrewTrainViewData.class);
        CrewTrainAdapter adapter = new CrewTrainAdapter(data);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), CrewTrainAdapter.VIEW_TYPE_HIDE);
        adapter.onBindViewHolder(holder, 0);
        // Rebinding the same holder with row 1 must clear both dates instead of keeping row 0's.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.tv_pass_date));
        assertEquals("", text(holder.itemView, R.id.tv_pass_date_2));
    }
}
