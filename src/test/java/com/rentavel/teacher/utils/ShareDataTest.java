/*
 * Tests ShareData's static getters with its sp field cleared and again after init; clearing sp by
 * hand gives the uninitialised case even if an earlier test in the same JVM already called init.
 */
package com.rentavel.teacher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session store: read before the login screen inits it, and after. */
@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {
    @Test
    public void readsBeforeInitGiveTheDefaultsAndAMissingStringIsNull() {
        ShareData.sp = null;
        assertNull(ShareData.getShareStringData("ukey"));
        assertEquals(0, ShareData.getShareIntData("classId"));
        assertFalse(ShareData.getShareBooleanData("login_remember"));

        ShareData.init(RuntimeEnvironment.getApplication());
        assertNull(ShareData.getShareStringData("password"));
    }
}
