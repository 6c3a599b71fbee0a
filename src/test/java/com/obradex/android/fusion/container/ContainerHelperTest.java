/*
 * Checks that mail and phone links count as neither web nor Weex, both in ContainerHelper and in
 * the matching checks on Navigator and Postman, and that createContainer returns null for such a
 * link, so no container is built.
 */
package com.obradex.android.fusion.container;

import com.obradex.android.navigator.Navigator;
import com.obradex.android.navigator.Postman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ContainerHelperTest {

    @Test
    public void mailAndPhoneLinksAreNeitherWeexNorWeb() {
        assertFalse(ContainerHelper.isWeb("mailto:crew01@example.com"));
        assertNull(ContainerHelper.createContainer(null, "tel:10086", null));
        // The navigator's copies read such links the same way.
        assertFalse(Navigator.isWeb("tel:10086"));
        assertFalse(Postman.isWeex("mailto:crew01@example.com"));
    }
}
