/*
 * Robolectric tests of MainActivity's three tabs and its cloud-image page. Clicking a tab must
 * leave exactly one fragment shown, of the right class, with that tab's selected icon and theme
 * colour and the other tabs plain. The cloud page must load its typed URL, ignore scripts until it
 * has loaded, and get setMode(2) on a switch to night before the activity is recreated holding
 * only its home fragment. The two helpers are static so ShenheActivityTest can reuse them for its
 * four tabs.
 */
package cn.net.zenvezo.typhoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.home.HomeFragment;
import app.home.TqFragment;
import app.home.ViewIds;
import app.home.YtFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Checks the icon by the resource id it was created from, and the label colour: app_theme when
     * selected, white otherwise.
     */
    static void assertTab(android.app.Activity activity, int img, int tv, int drawable, boolean selected) {
        assertEquals(drawable, shadowOf(((ImageView) activity.findViewById(img)).getDrawable()).getCreatedFromResId());
        int colour = selected ? ContextCompat.getColor(activity, R.color.app_theme) : Color.WHITE;
        assertEquals(colour, ((TextView) activity.findViewById(tv)).getCurrentTextColor());
    }

    /**
     * Returns the one added, non-hidden fragment, fails if a second one is found, and returns null
     * if there is none.
     */
    static Fragment shown(androidx.fragment.app.FragmentActivity activity) {
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertNull("only one page is shown", visible);
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void eachTabShowsItsPageWithSelectedIconAndColour() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        // Each row holds the tab layout, icon, label, plain drawable and selected drawable; column
        // 4 is expected for the chosen tab and column 3 for the rest.
        int[][] tabs = {{ViewIds.tfLayout, ViewIds.tfImg, ViewIds.tfTv, R.drawable.tf, R.drawable.tf1},
                {ViewIds.tqLayout, ViewIds.tqImg, ViewIds.tqTv, R.drawable.tq, R.drawable.tq1},
                {ViewIds.ytLayout, ViewIds.ytImg, ViewIds.ytTv, R.drawable.yt, R.drawable.yt1}};
        Class<?>[] pages = {HomeFragment.class, TqFragment.class, YtFragment.class};
        // Home starts out selected, so the order 1, 2, 0 ends by switching back to it, which
        // checks the return path too.
        for (int chosen : new int[] {1, 2, 0}) {
            activity.findViewById(tabs[chosen][0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(pages[chosen], shown(activity).getClass());
            for (int i = 0; i < tabs.length; i++) {
                assertTab(activity, tabs[i][1], tabs[i][2], tabs[i][i == chosen ? 4 : 3], i == chosen);
            }
        }
    }

    @Test
    public void cloudImagePageLoadsAndHearsTheDayNightSwitch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Called before the tab has ever opened; it must do nothing and not throw.
        activity.ytFragment.runScript("setMode(1)");
        activity.findViewById(ViewIds.ytLayout).performClick();
        ShadowLooper.idleMainLooper();
        WebView page = activity.ytFragment.webView;
        assertEquals("http://wap.server.example?from=app_android&type=yt", shadowOf(page).getLastLoadedUrl());
        activity.ytFragment.runScript("setMode(1)");
        // The URL has loaded, but onPageFinished has not run, so pageLoaded is still false.
        assertNull("no script before the page has loaded", shadowOf(page).getLastEvaluatedJavascript());
        // Finishing the load by hand through the shadow's client sets pageLoaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        Configuration night = new Configuration(activity.getResources().getConfiguration());
        // Only the night bits change; UI_MODE_TYPE_NORMAL keeps the device type normal.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(night);
        // The switch reaches the page as setMode(2) before the activity is torn down, checked on
        // the old page object.
        assertEquals("setMode(2)", shadowOf(page).getLastEvaluatedJavascript());
        // Idling lets the recreation finish, after which the controller returns the new instance.
        ShadowLooper.idleMainLooper();
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        // The recreated activity holds only its home fragment; the other tab pages are not
        // restored.
        assertEquals(Arrays.asList(recreated.homeFragment), recreated.getSupportFragmentManager().getFragments());
    }
}
