/*
 * Robolectric tests for the weather tab. Each test grants the given permissions, records AMap
 * privacy consent, opens MainActivity and taps the weather tab. It then calls the fragment's
 * location and weather listener methods itself with results it has built, and checks the texts and
 * which of the info, error, live and forecast blocks are visible. The last test draws the page to
 * a PNG through an output stream registered on the content resolver.
 */
package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.net.zenvezo.typhoon.MainActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The weather tab of MainActivity; the tests hand it what AMap's SDK would, through its listeners. */
@RunWith(RobolectricTestRunner.class)
public class TqFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Consent is recorded before the activity is built, so it is already in place when the tab
     * opens and location starts. Idling the looper after the click lets the fragment attach and
     * create its views.
     */
    private TqFragment open(String... granted) {
        shadowOf(app).grantPermissions(granted);
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(ViewIds.tqLayout).performClick();
        ShadowLooper.idleMainLooper();
        return activity.tqFragment;
    }

    /**
     * Reads a TextView through the fragment's view cache; the cast throws if the id names another
     * kind of view.
     */
    private static String text(TqFragment fragment, int id) {
        return ((TextView) fragment.findCachedView(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(TqFragment fragment, int id) {
        return fragment.findCachedView(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void failedLocationShowsTheErrorAndTapRefreshes() {
        TqFragment fragment = open(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse location alone is granted here, and the client is still created.
        assertNotNull("location starts once permission is there", fragment.locationClient);
        // The provider name is left empty; only the error code steers the failure path.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        // A failed result puts the error text in place of the place info and hides the info block.
        fragment.onLocationChanged(failed);
        assertEquals("无法获取您的位置\n请确保授权定位权限然后点击屏幕刷新", text(fragment, ViewIds.error));
        assertTrue(shown(fragment, ViewIds.error));
        assertFalse(shown(fragment, ViewIds.info));
        // Tapping the error text starts a refresh, which a toast announces.
        fragment.findCachedView(ViewIds.error).performClick();
        assertEquals("正在刷新", ShadowToast.getTextOfLatestToast());

        // answers that come once the page is gone are dropped
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Once the fragment is removed these calls must return without touching views; the test
        // passes as long as none of them throws.
        fragment.onLocationChanged(failed);
        fragment.onWeatherLiveSearched(null, 1802);
        fragment.onWeatherForecastSearched(null, 1802);
    }

    @Test
    public void locationFixShowsThePlaceThenLiveWeatherAndForecast() {
        TqFragment fragment = open(Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocation fix = new AMapLocation("");
        fix.setAdCode("440300");
        fix.setCity("深圳市");
        fix.setAddress("广东省深圳市福田区");
        // A located result fills city and address as they are, then shows the info block and hides
        // the error.
        fragment.onLocationChanged(fix);
        assertEquals("深圳市", text(fragment, ViewIds.city));
        assertEquals("广东省深圳市福田区", text(fragment, ViewIds.address));
        assertTrue(shown(fragment, ViewIds.info));
        assertFalse(shown(fragment, ViewIds.error));

        LocalWeatherLive live = new LocalWeatherLive();
        live.setTemperature("28");
        live.setWeather("阵雨");
        live.setWindDirection("东南");
        live.setWindPower("3");
        live.setHumidity("80");
        live.setReportTime("2026-12-16 10:00:00");
        // Code 1000 with one live record fills five views. The temperature gets a degree sign, and
        // direction and power join with 风 and 级, so 东南 and 3 become 东南风3级. Humidity gets its label
        // and a percent sign, and the report time gets 更新 appended.
        fragment.onWeatherLiveSearched(LocalWeatherLiveResult.createPagedResult(null, live), 1000);
        List<String> shownLive = new ArrayList<>();
        for (int id : new int[] {ViewIds.wd, ViewIds.zt, ViewIds.fc, ViewIds.sd, ViewIds.sj}) {
            shownLive.add(text(fragment, id));
        }
        assertEquals(Arrays.asList("28°", "阵雨", "东南风3级", "湿度：80%", "2026-12-16 10:00:00更新"), shownLive);
        // Once data is shown, the live block is visible and its tip is hidden.
        assertTrue(shown(fragment, ViewIds.skInfo));
        assertFalse(shown(fragment, ViewIds.skTip));

        List<LocalDayWeatherForecast> days = new ArrayList<>();
        // All four days share the same day and night values, so only their dates and weeks tell
        // them apart.
        for (int d = 0; d < 4; d++) {
            LocalDayWeatherForecast day = new LocalDayWeatherForecast();
            day.setDate("2026-12-" + (17 + d));
            // Week strings run from "4" to "7"; the fragment shows "4" as 周四 and "7" as 周日.
            day.setWeek(String.valueOf(4 + d));
            day.setDayTemp("30");
            day.setNightTemp("22");
            day.setDayWeather("晴");
            day.setNightWeather("多云");
            day.setDayWindDirection("北");
            day.setDayWindPower("2");
            day.setNightWindDirection("南");
            day.setNightWindPower("1");
            days.add(day);
        }
        LocalWeatherForecast forecast = new LocalWeatherForecast();
        forecast.setWeatherForecast(days);
        // The fragment picks day or night values by the current hour, so the test makes the same
        // choice. Hours 6 to 17 count as day; at 18 it expects 多云 and 南风1级.
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
        boolean isDay = 6 <= hour && hour < 18;
        fragment.onWeatherForecastSearched(LocalWeatherForecastResult.createPagedResult(null, forecast), 1000);
        // The date is shown as month and day, joined with 月 and 日.
        assertEquals("12月17日", text(fragment, ViewIds.d1Date));
        assertEquals("周四", text(fragment, ViewIds.d1Week));
        assertEquals("周日", text(fragment, ViewIds.d4Week));
        assertEquals("12月20日", text(fragment, ViewIds.d4Date));
        // Temperatures show day first, then night, each with a degree sign and a tilde between
        // them: 30 and 22 give 30°~22°.
        assertEquals("30°~22°", text(fragment, ViewIds.d2Wd));
        assertEquals(isDay ? "晴" : "多云", text(fragment, ViewIds.d3Zt));
        assertEquals(isDay ? "北风2级" : "南风1级", text(fragment, ViewIds.d4Fc));
        assertTrue(shown(fragment, ViewIds.ybInfo));

        // A null result with code 1802 switches each block back to its tip, hiding the data shown
        // before.
        fragment.onWeatherLiveSearched(null, 1802);
        fragment.onWeatherForecastSearched(null, 1802);
        assertTrue(shown(fragment, ViewIds.skTip));
        assertFalse(shown(fragment, ViewIds.skInfo));
        assertTrue(shown(fragment, ViewIds.ybTip));
        assertFalse(shown(fragment, ViewIds.ybInfo));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesAPngOfThePageIntoTheGallery() {
        TqFragment fragment = open(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The first inserted image gets row id 1 under the images collection, so a stream
        // registered for that URI captures what the fragment writes.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(app.getContentResolver()).registerOutputStream(uri, png);
        fragment.findCachedView(ViewIds.save).performClick();
        assertEquals("截图已保存至相册~", ShadowToast.getTextOfLatestToast());
        // The first insert the resolver recorded carries the PNG mime type.
        assertEquals("image/png", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
        byte[] bytes = png.toByteArray();
        // A PNG file begins with one signature byte followed by the letters PNG, so bytes 1 to 3
        // read "PNG".
        assertEquals("PNG", new String(bytes, 1, 3));
    }
}
