/*
 * Tests nativeTool's static device getters: the channel is fixed at "TT", and brand, model and
 * version match android.os.Build. getIMEI returns the 36-character identity stored under
 * "identity" in default preferences, followed by the model, and returns the same value on each
 * call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeToolTest {
    @Test
    public void deviceInfo() {
        assertEquals("TT", nativeTool.getChannel());
        assertEquals(Build.BRAND, nativeTool.getDeviceBrand());
        assertEquals(Build.MODEL, nativeTool.getSystemModel());
        assertEquals(Build.VERSION.RELEASE, nativeTool.getSysVersion());
    }

    @Test
    public void deviceIdIsStoredOnceAndKept() {
        // The activity is launched first so that AppActivity.getContext is set before getIMEI
        // runs.
        Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        String id = nativeTool.getIMEI();
        assertEquals(id, nativeTool.getIMEI());
        String identity = PreferenceManager.getDefaultSharedPreferences(app).getString("identity", null);
        assertEquals(36, identity.length());
        assertEquals(identity + Build.MODEL, id);
    }
}
