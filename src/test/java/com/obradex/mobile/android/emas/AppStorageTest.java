/*
 * Checks AppStorage's save and read against Robolectric's application context. Values land in the
 * shared preferences file "application_store" under the given key, while a null value, an unknown
 * key or a null context all read back as an empty string, and neither call throws on a null
 * context.
 */
package com.obradex.mobile.android.emas;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {

    @Test
    public void savedValuesAreReadBackAndFailuresReadEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        AppStorage.save(context, "crew_id", "42");
        assertEquals("42", AppStorage.read(context, "crew_id"));
        assertEquals("42", context.getSharedPreferences("application_store", 0).getString("crew_id", null));

        // Saving null leaves the key reading as an empty string, never null.
        AppStorage.save(context, "crew_id", null);
        assertEquals("", AppStorage.read(context, "crew_id"));
        assertEquals("", AppStorage.read(context, "never_saved"));
        AppStorage.save(null, "crew_id", "1");
        assertEquals("", AppStorage.read(null, "crew_id"));
    }
}
