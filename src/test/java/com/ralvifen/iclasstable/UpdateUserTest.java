/*
 * Checks how UpdateUser.init fills the static UpdateUser.userCache from the preferences in three
 * cases: a record written by Fixtures.member, no record at all, and a string that is not Base64
 * stored under flutter.user_cache. The fixture has to be written before init runs.
 */
package com.ralvifen.iclasstable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheMemberRecordAndKeepsDefaultsForMissingKeys() {
        Fixtures.member(context, 1);
        UpdateUser.init(context);
        assertEquals(1, UpdateUser.userCache.is_vip);
        assertEquals("Li", UpdateUser.userCache.user_name);
        // The record has no token key, so the cache keeps its default of an empty string.
        assertEquals("", UpdateUser.userCache.token);
    }

    @Test
    public void withoutARecordTheDefaultUserIsNoMember() {
        UpdateUser.init(context);
        // With nothing stored, is_vip keeps its default of 0.
        assertEquals(0, UpdateUser.userCache.is_vip);
    }

    @Test
    public void textThatIsNotBase64Throws() {
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.user_cache", "{not base64}").commit();
        // commit writes the value synchronously, so it is stored before init reads it. init
        // rejects the text with IllegalArgumentException instead of keeping the defaults.
        assertThrows(IllegalArgumentException.class, () -> UpdateUser.init(context));
    }
}
