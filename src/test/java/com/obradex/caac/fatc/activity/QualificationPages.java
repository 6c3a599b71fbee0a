/*
 * Shared helpers for the Robolectric tests of the qualification record pages. `open` builds an
 * activity through its full setup, and `await` and the await-based helpers poll by alternating a
 * short real sleep with running the paused main looper, so work finished on other threads gets
 * posted and then run. `row` and `text` read the views bound in a RecyclerView. `expand` and
 * `collapse` tap a record's arrow and wait for the rebind. The values `expand` checks hold only
 * for crew 1001's data as served in these tests.
 */
package com.obradex.caac.fatc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.caac.fatc.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the record pages' tests do: open a page, wait for its rows, read them, expand a record. */
final class QualificationPages {

    /** Opens the page without the crew extra: it uses the stored crew id. */
    static <T extends Activity> T open(Class<T> page) {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the list can be laid out before the tests start polling.
        return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
    }

    static <T extends Activity> T open(Class<T> page, int crewId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("CrewId", crewId);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Runs the main looper (and its frame callbacks) until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The 15-second limit is wall-clock time; fail throws an AssertionError, which is what
        // ends the loop on timeout.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // The real sleep lets background threads progress; idleFor then advances the paused
            // main looper by 20 ms of simulated time and runs what they posted, including the
            // frame callbacks that lay out the list.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static View row(RecyclerView list, int position) {
        // Null when no holder is bound at that position, for example before layout or while the
        // data is being refreshed; callers poll until it is non-null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's custom view, so it expects toasts built with that
        // layout; null means no toast has been shown yet.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.obradex.android.widget.R.id.tv_toast_text)).getText().toString();
    }

    static RecyclerView awaitRows(Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both checks are needed: the adapter can already report the count before layout has bound
        // a holder for the last position.
        await(count + " rows", () -> list.getAdapter().getItemCount() == count && row(list, count - 1) != null);
        return list;
    }

    /** The page opened without the server shows the connection error. */
    static void awaitNetworkError() throws InterruptedException {
        await("the error message", () -> lastToast() != null);
        assertEquals("网络连接异常，请检查后再试！", lastToast());
    }

    /** Expands crew 1001's A320 recurrent record at the position: it shows the earlier one too. */
    static View expand(RecyclerView list, int position) throws InterruptedException {
        // Fails if the record is already expanded, since the wait below would then pass at once
        // without the click having done anything.
        assertNull(row(list, position).findViewById(R.id.tv_ac_type_2));
        row(list, position).findViewById(R.id.iv_arrow).performClick();
        // The row is looked up again on every poll because the click can rebind the position to a
        // different holder.
        await("the expanded record",
                () -> row(list, position) != null && row(list, position).findViewById(R.id.tv_ac_type_2) != null);
        // The expanded row keeps the current record's fields and adds the _2 fields of the earlier
        // record checked below.
        View expanded = row(list, position);
        assertEquals("A320 复训", text(expanded, R.id.tv_type_name));
        assertEquals("2025-03-15", text(expanded, R.id.tv_pass_date));
        assertEquals("2024-03-18", text(expanded, R.id.tv_pass_date_2));
        assertEquals("赵敏", text(expanded, R.id.tv_check_name_2));
        return expanded;
    }

    static void collapse(RecyclerView list, int position) throws InterruptedException {
        row(list, position).findViewById(R.id.iv_arrow).performClick();
        await("the collapsed record",
                () -> row(list, position) != null && row(list, position).findViewById(R.id.tv_ac_type_2) == null);
    }

    static void closeWithBack(Activity activity) {
        View back = activity.findViewById(R.id.iv_back);
        assertNotNull(back);
        // isFinishing is checked right after the click, so the back handler must call finish
        // synchronously.
        back.performClick();
        assertTrue(activity.isFinishing());
        // runs butterknife's re-enable of debounced clicks, which is shared by all tests
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QualificationPages() {
    }
}
