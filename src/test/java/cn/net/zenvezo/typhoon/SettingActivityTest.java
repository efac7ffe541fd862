/*
 * Drives SettingActivity through one test. It reads the version label, taps the privacy and help
 * entries and checks that each starts WebActivity with title and url extras, then taps back and
 * expects the activity to finish.
 */
package cn.net.zenvezo.typhoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.home.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void showsVersionOpensPagesAndGoesBack() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) activity.findViewById(ViewIds.version)).getText().toString());
        // Each row is the title and url expected for the entry at the same index in views.
        String[][] pages = {{"隐私政策", "http://www.appvendor.example/privacy/?name=台风路径"},
                {"帮助说明", "https://support.qq.com/products/YOUR_PRODUCT_ID"}};
        int[] views = {ViewIds.yszc, ViewIds.fk};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            // Read from this activity's shadow; each call takes the next recorded intent in the
            // order they started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i][0], intent.getStringExtra("title"));
            assertEquals(pages[i][1], intent.getStringExtra("url"));
        }
        activity.findViewById(ViewIds.back).performClick();
        // The back view calls finish, which isFinishing reports right away.
        assertTrue(activity.isFinishing());
    }
}
