/*
 * Checks ParamChecker: a whitespace-only string counts as valid, while empty and null strings do
 * not, and maps are valid only when non-empty. Checks EMASMANLog: it writes nothing while disabled
 * and writes under the given tag once enabled.
 */
package com.alibaba.android.emas.man.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ParamChecker and EMASMANLog. */
@RunWith(RobolectricTestRunner.class)
public class EmasManUtilTest {

    @Test
    public void paramCheckerAndSwitchableLog() {
        assertTrue(ParamChecker.isValid(" "));
        assertFalse(ParamChecker.isValid(""));
        assertFalse(ParamChecker.isValid((String) null));
        assertTrue(ParamChecker.isValid(Collections.singletonMap("k", "v")));
        assertFalse(ParamChecker.isValid(Collections.emptyMap()));

        // Logging starts disabled here, so this call leaves no log entry.
        EMASMANLog.logError("MAN", "dropped");
        EMASMANLog.setEnabled(true);
        EMASMANLog.logError("MAN", "kept");
        // Logging is switched back off after the check.
        EMASMANLog.setEnabled(false);
        // ShadowLog captures the android Log calls, so only the message written while enabled is
        // found under the tag.
        assertEquals(1, ShadowLog.getLogsForTag("MAN").size());
        assertEquals("kept", ShadowLog.getLogsForTag("MAN").get(0).msg);
    }
}
