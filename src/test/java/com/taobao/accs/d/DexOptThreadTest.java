/*
 * Checks under Robolectric that running a DexOptThread on accs.dex in the app's files folder, with
 * the code cache folder as output, turns update_done in the ACCS_SDK preferences from false to
 * true.
 */
package com.taobao.accs.d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DexOptThreadTest {

    @Test
    public void optimizingADexMarksTheUpdateDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("ACCS_SDK", 0);
        assertFalse(prefs.getBoolean("update_done", false));
        DexOptThread thread = new DexOptThread(new a(context), context.getFilesDir() + "/accs.dex",
                context.getCodeCacheDir().getPath());
        thread.start();
        // Waits at most five seconds; the assertion below then reads the flag whether or not the
        // thread has finished.
        thread.join(5000);
        assertTrue(prefs.getBoolean("update_done", false));
    }
}
