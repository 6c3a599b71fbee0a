/*
 * Checks that Constant's string-to-number helpers return the parsed value when it fits the target
 * type and the given default otherwise.
 */
package com.alibaba.dynamic.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Test
    public void numbersOrTheDefault() {
        assertEquals(12, Constant.getIntFromString("12", 5));
        // 3000000000 is above the int maximum of 2147483647, so the int helper falls back to 5,
        // while the long helper parses the same text.
        assertEquals(5, Constant.getIntFromString("3000000000", 5));
        assertEquals(5, Constant.getIntFromString("", 5));
        assertEquals(3000000000L, Constant.getLongFromString("3000000000", 5L));
        assertEquals(5L, Constant.getLongFromString("v2", 5L));
    }
}
