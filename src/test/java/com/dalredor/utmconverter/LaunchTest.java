/*
 * Resolves the launcher intent through the package manager and checks that it names MainActivity.
 * It then builds that activity with the same intent through its whole start-up, so an exception
 * anywhere in it fails the test. Finding btnConvert shows the converter layout was inflated.
 */
package com.dalredor.utmconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, run through its
 * whole start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        assertNotNull(info);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        assertEquals(MainActivity.class, type);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.btnConvert));
    }
}
