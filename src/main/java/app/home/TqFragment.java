/*
 * Shows local weather. Once location permission is confirmed, a one-shot AMap location fix gives
 * the city, address and adcode. The adcode then drives two asynchronous weather searches, one for
 * live conditions and one for the forecast, and their callbacks fill the page. Views are found
 * through findCachedView and kept in viewCache, which is cleared when the view is destroyed.
 * Refresh taps repeat the location request, and the save button renders the page into a PNG in the
 * gallery. Each asynchronous callback returns early when getView() is null.
 */
package app.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.cache.ViewCacheFragment;

import c.e.a.e;
import c.e.a.u;

import cn.net.zenvezo.typhoon.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 本地天气页面
 */
public final class TqFragment extends ViewCacheFragment implements AMapLocationListener, WeatherSearch.OnWeatherSearchListener {

    /**
     * Maps resource ids to views from the current view tree. Entries are valid only while that
     * tree exists, so the map is cleared in onDestroyView and clearViews.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_tq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With coarse location already granted, location starts at once. Otherwise a
        // non-cancelable dialog asks first; choosing "忽略" leaves no client, so later refresh taps
        // do nothing.
        if (!u.a(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle("权限申请")
                    .setMessage("获取本地天气，需要定位权限；是否授予？")
                    .setNegativeButton("忽略", null)
                    .setPositiveButton("授权", (dialog, which) -> {
                        // Coarse and fine location are added to the same request.
                        u builder = new u(requireActivity());
                        builder.b(Manifest.permission.ACCESS_COARSE_LOCATION);
                        builder.b(Manifest.permission.ACCESS_FINE_LOCATION);
                        builder.c(new e() {
                            @Override
                            public void a(List<String> permissions, boolean isAll) {
                                // initLocationClient runs here whatever isAll is.
                                initLocationClient();
                            }

                            @Override
                            public void b(List<String> permissions, boolean isForever) {
                                // A follow-up dialog appears only when isForever is true;
                                // otherwise nothing further happens.
                                if (isForever) {
                                    new AlertDialog.Builder(requireActivity())
                                            .setTitle("温馨提示")
                                            .setMessage("被永久拒绝授权，请手动前往设置授予")
                                            .setNegativeButton("忽略", null)
                                            .setPositiveButton("前往设置", (dialog1, which1) -> {
                                                u.d(requireActivity(), permissions);
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                }
                            }
                        });
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            // Permission is already held, so location starts without a dialog.
            initLocationClient();
        }

        // The error text doubles as a tap-to-retry target; like the refresh icon, it only calls
        // requestLocation and does not rebuild the client.
        TextView error = (TextView) findCachedView(R.id.error);
        error.setOnClickListener(v -> {
            Toast.makeText(requireActivity(), "正在刷新", Toast.LENGTH_SHORT).show();
            requestLocation();
        });

        ImageView refreshView = (ImageView) findCachedView(R.id.refreshView);
        refreshView.setOnClickListener(v -> {
            Toast.makeText(requireActivity(), "正在刷新", Toast.LENGTH_SHORT).show();
            requestLocation();
        });

        ImageView save = (ImageView) findCachedView(R.id.save);
        save.setOnClickListener(v -> {
            // Mirrors the location flow with storage permission, ending in saveScreenshot on
            // either path.
            if (!u.a(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(requireActivity())
                        .setTitle("权限申请")
                        .setMessage("保存当前页面，需要存储权限；是否授予？")
                        .setNegativeButton("忽略", null)
                        .setPositiveButton("授权", (dialog, which) -> {
                            u builder = new u(requireActivity());
                            builder.b(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            builder.c(new e() {
                                @Override
                                public void a(List<String> permissions, boolean isAll) {
                                    // saveScreenshot runs here whatever isAll is.
                                    saveScreenshot();
                                }

                                @Override
                                public void b(List<String> permissions, boolean isForever) {
                                    if (isForever) {
                                        new AlertDialog.Builder(requireActivity())
                                                .setTitle("温馨提示")
                                                .setMessage("被永久拒绝授权，请手动前往设置授予")
                                                .setNegativeButton("忽略", null)
                                                .setPositiveButton("前往设置", (dialog2, which2) -> {
                                                    u.d(requireActivity(), permissions);
                                                })
                                                .setCancelable(false)
                                                .create()
                                                .show();
                                    }
                                }
                            });
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                saveScreenshot();
            }
        });
    }

    /**
     * Draws allLayout into a bitmap, inserts a MediaStore image row, writes the PNG into it and
     * removes the row if writing fails. The view must already be laid out, because its current
     * width and height size the bitmap.
     */
    public final void saveScreenshot() {
        Context context = requireContext();
        View view = findCachedView(R.id.allLayout);
        // 将整个页面绘制到白底位图上
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The white fill comes first, so transparent parts of the layout come out white in the PNG
        // instead of transparent.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        long currentTimeMillis = System.currentTimeMillis();
        // The pattern gives names of the form typhoon_weather_<8 digits>-<6 digits>.png, so two
        // saves in the same second get the same display name.
        String fileName = String.format("typhoon_weather_%s.png",
                new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(currentTimeMillis)));
        ContentValues values = new ContentValues();
        // These raw keys are the MediaStore column names for display name, MIME type, date added
        // and date modified.
        values.put("_display_name", fileName);
        values.put("mime_type", "image/png");
        // MediaStore date columns hold seconds, hence the division; for example, 1234567 ms
        // becomes 1234.
        long seconds = currentTimeMillis / 1000;
        values.put("date_added", Long.valueOf(seconds));
        values.put("date_modified", Long.valueOf(seconds));
        ContentResolver contentResolver = context.getContentResolver();
        // insert can return null; then no stream is opened and saved stays false.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream stream = null;
        boolean saved = false;
        try {
            if (uri != null) {
                stream = contentResolver.openOutputStream(uri);
            }
            // The && makes compress run only when a stream exists. PNG is lossless, so the quality
            // argument of 100 has no effect.
            saved = stream != null && bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not compress succeeded. It stays null when insert
            // returned no uri or opening it failed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The outcome is decided only after the stream has been closed in the finally block.
        if (saved) {
            Toast.makeText(context, "截图已保存至相册~", Toast.LENGTH_SHORT).show();
        } else {
            // no empty entry is left in the gallery
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            Toast.makeText(context, "截图保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, findCachedView would keep returning views from the destroyed layout after
        // the view is created again.
        viewCache.clear();
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
        // The answer may come after the page's views are gone.
        if (getView() == null) {
            return;
        }
        // Success needs both the success code and a non-null live result; any other case shows the
        // tip and hides the info block.
        if (i == AMapException.CODE_AMAP_SUCCESS && (localWeatherLiveResult == null ? null : localWeatherLiveResult.getLiveResult()) != null) {
            LocalWeatherLive weatherLive = localWeatherLiveResult.getLiveResult();
            ((TextView) findCachedView(R.id.wd)).setText(weatherLive.getTemperature() + "°");
            ((TextView) findCachedView(R.id.zt)).setText(weatherLive.getWeather());
            ((TextView) findCachedView(R.id.fc)).setText(weatherLive.getWindDirection() + "风" + weatherLive.getWindPower() + "级");
            ((TextView) findCachedView(R.id.sd)).setText("湿度：" + weatherLive.getHumidity() + '%');
            ((TextView) findCachedView(R.id.sj)).setText(weatherLive.getReportTime() + "更新");

            ((TextView) findCachedView(R.id.skTip)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.skInfo)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findCachedView(R.id.skTip)).setVisibility(View.VISIBLE);
            ((LinearLayout) findCachedView(R.id.skInfo)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
        // Same guard as the live callback, since the forecast can also arrive after the view is
        // gone.
        if (getView() == null) {
            return;
        }
        // A null result, a null forecast or a null list leads to the fallback branch. An empty
        // list still shows the info block, with the slots left as they were.
        List<LocalDayWeatherForecast> result = (localWeatherForecastResult == null ? null :
                localWeatherForecastResult.getForecastResult() == null ? null : localWeatherForecastResult.getForecastResult().getWeatherForecast());
        if (result != null) {
            // The current hour is read as 0–23 through the "HH" pattern. If parsing fails, 12 is
            // kept, which counts as daytime.
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH", Locale.getDefault());
            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat newFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            int nowHour = 12;
            try {
                nowHour = Integer.parseInt(inputFormat.format(new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only positions 0 to 3 have slots; later entries are still formatted but fall through
            // the switch.
            for (int position = 0, size = result.size(); position < size; position++) {
                LocalDayWeatherForecast weatherForecast = result.get(position);
                String oldDate = weatherForecast.getDate();
                // A yyyy-MM-dd date becomes month and day with 月 and 日 appended and the year
                // dropped. If parsing fails, the raw string is shown unchanged.
                try {
                    Date date = oldFormat.parse(oldDate);
                    oldDate = newFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String newDate = oldDate;
                String newWeek = "";
                // Week codes "1" to "6" map to 周一 to 周六 and "7" to 周日; any other value leaves the
                // week blank.
                if (Objects.equals(weatherForecast.getWeek(), "7")) {
                    newWeek = "周日";
                } else if (Objects.equals(weatherForecast.getWeek(), "1")) {
                    newWeek = "周一";
                } else if (Objects.equals(weatherForecast.getWeek(), "2")) {
                    newWeek = "周二";
                } else if (Objects.equals(weatherForecast.getWeek(), "3")) {
                    newWeek = "周三";
                } else if (Objects.equals(weatherForecast.getWeek(), "4")) {
                    newWeek = "周四";
                } else if (Objects.equals(weatherForecast.getWeek(), "5")) {
                    newWeek = "周五";
                } else if (Objects.equals(weatherForecast.getWeek(), "6")) {
                    newWeek = "周六";
                }
                // The day temperature comes first; for example, day "30" and night "22" give
                // "30°~22°".
                String wd = weatherForecast.getDayTemp() + "°~" + weatherForecast.getNightTemp() + "°";
                String zt = "";
                String fc = "";
                // Hours 6 to 17 use the day fields, so 17 gives day and 18 or 5 give night.
                // nowHour is read once, so every forecast row uses the same half of the day.
                boolean isDay = 6 <= nowHour && nowHour < 18;
                if (isDay) {
                    zt = weatherForecast.getDayWeather();
                    fc = weatherForecast.getDayWindDirection() + "风" + weatherForecast.getDayWindPower() + "级";
                } else {
                    zt = weatherForecast.getNightWeather();
                    fc = weatherForecast.getNightWindDirection() + "风" + weatherForecast.getNightWindPower() + "级";
                }
                // Each position writes the same five fields into its own row of views, d1 to d4.
                switch (position) {
                    case 0:
                        ((TextView) findCachedView(R.id.d1Date)).setText(newDate);
                        ((TextView) findCachedView(R.id.d1Week)).setText(newWeek);
                        ((TextView) findCachedView(R.id.d1Wd)).setText(wd);
                        ((TextView) findCachedView(R.id.d1Zt)).setText(zt);
                        ((TextView) findCachedView(R.id.d1Fc)).setText(fc);
                        break;
                    case 1:
                        ((TextView) findCachedView(R.id.d2Date)).setText(newDate);
                        ((TextView) findCachedView(R.id.d2Week)).setText(newWeek);
                        ((TextView) findCachedView(R.id.d2Wd)).setText(wd);
                        ((TextView) findCachedView(R.id.d2Zt)).setText(zt);
                        ((TextView) findCachedView(R.id.d2Fc)).setText(fc);
                        break;
                    case 2:
                        ((TextView) findCachedView(R.id.d3Date)).setText(newDate);
                        ((TextView) findCachedView(R.id.d3Week)).setText(newWeek);
                        ((TextView) findCachedView(R.id.d3Wd)).setText(wd);
                        ((TextView) findCachedView(R.id.d3Zt)).setText(zt);
                        ((TextView) findCachedView(R.id.d3Fc)).setText(fc);
                        break;
                    case 3:
                        ((TextView) findCachedView(R.id.d4Date)).setText(newDate);
                        ((TextView) findCachedView(R.id.d4Week)).setText(newWeek);
                        ((TextView) findCachedView(R.id.d4Wd)).setText(wd);
                        ((TextView) findCachedView(R.id.d4Zt)).setText(zt);
                        ((TextView) findCachedView(R.id.d4Fc)).setText(fc);
                        break;
                }
            }


            ((TextView) findCachedView(R.id.ybTip)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.ybInfo)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findCachedView(R.id.ybTip)).setVisibility(View.VISIBLE);
            ((LinearLayout) findCachedView(R.id.ybInfo)).setVisibility(View.GONE);
        }
    }

    @Override
    public void clearViews() {
        // The next findCachedView call searches the view tree again for every id.
        viewCache.clear();
    }

    /**
     * Returns the cached view, or else searches getView() and caches only a non-null result. It
     * returns null when there is no view or the id is not in it.
     */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            View parent = getView();
            if (parent != null && (view = parent.findViewById(id)) != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    ////////////////////////////////////////////////////////////////////////////////

    public AMapLocationClient locationClient;
    /**
     * Rebuilt on each initLocationClient call and handed to the new client.
     */
    public AMapLocationClientOption locationOption;

    /**
     * Each call builds a fresh client and destroys the one before. The application context is
     * passed so the client does not hold onto the activity.
     */
    public final void initLocationClient() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        //初始化client
        try {
            locationClient = new AMapLocationClient(requireActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        if (locationOption != null) {
            //设置是否只定位一次
            locationOption.setOnceLocation(true);
        }
        if (locationClient != null) {
            locationClient.setLocationOption(locationOption);
        }
        if (locationClient != null) {
            //注册定位监听
            locationClient.setLocationListener(this);
        }
        // The first fix is requested as soon as setup ends.
        requestLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here rather than in onDestroyView, so the client outlives view recreation while
        // the fragment exists.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    public final void requestLocation() {
        // Does nothing when no client was built, for example after the permission dialog was
        // dismissed.
        if (locationClient != null) {
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stopped before the view check, so the request ends even when the page's view is gone.
        locationClient.stopLocation();
        if (getView() == null) {
            return;
        }
        // Both the zero error code and a non-empty adcode are required, because the adcode is the
        // key for both weather queries.
        if (amapLocation.getErrorCode() == 0 && !TextUtils.isEmpty(amapLocation.getAdCode())) {
            ((TextView) findCachedView(R.id.city)).setText(amapLocation.getCity());
            ((TextView) findCachedView(R.id.address)).setText(amapLocation.getAddress());

            ((TextView) findCachedView(R.id.error)).setVisibility(View.GONE);
            ((ScrollView) findCachedView(R.id.info)).setVisibility(View.VISIBLE);

            String cityCode = amapLocation.getAdCode();

            //查询实时天气
            WeatherSearchQuery liveQuery = new WeatherSearchQuery(cityCode, WeatherSearchQuery.WEATHER_TYPE_LIVE);
            // Two separate searches share this fragment as their listener. Their results come back
            // independently and in either order through onWeatherLiveSearched and
            // onWeatherForecastSearched.
            WeatherSearch liveWeatherSearch = new WeatherSearch(requireActivity());
            liveWeatherSearch.setOnWeatherSearchListener(this);
            liveWeatherSearch.setQuery(liveQuery);
            liveWeatherSearch.searchWeatherAsyn(); //异步搜索

            //查询预报天气
            WeatherSearchQuery forecastQuery = new WeatherSearchQuery(cityCode, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
            WeatherSearch forecastWeatherSearch = new WeatherSearch(requireActivity());
            forecastWeatherSearch.setOnWeatherSearchListener(this);
            forecastWeatherSearch.setQuery(forecastQuery);
            forecastWeatherSearch.searchWeatherAsyn(); //异步搜索
        } else {
            ((TextView) findCachedView(R.id.error)).setText("无法获取您的位置\n请确保授权定位权限然后点击屏幕刷新");
            ((TextView) findCachedView(R.id.error)).setVisibility(View.VISIBLE);
            ((ScrollView) findCachedView(R.id.info)).setVisibility(View.GONE);
        }
    }
}
