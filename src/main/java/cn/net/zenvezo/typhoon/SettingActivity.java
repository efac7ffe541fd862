/*
 * Settings screen that shows the installed version name and wires a back icon and two text links.
 * Each link opens WebActivity with a title and a url handed over as "title" and "url" extras; the
 * back icon finishes the screen. Views are fetched through the same lazy viewCache lookup used by
 * the other screens.
 */
package cn.net.zenvezo.typhoon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.home.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SettingActivity extends AppCompatActivity {
    public Map<Integer,View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The version name is read from the package manager; if this package cannot be found, the
        // trace is printed and an empty name is used, so the label shows just "V". A version name
        // of 2.0 would show as "V2.0".
        TextView version = (TextView) findCachedView(ViewIds.version);
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        version.setText("V" + versionName);

        ((ImageView) findCachedView(ViewIds.back)).setOnClickListener(v->closeActivity(this,v));
        ((TextView) findCachedView(ViewIds.yszc)).setOnClickListener(v->openPrivacyPolicy(this,v));
        ((TextView) findCachedView(ViewIds.fk)).setOnClickListener(v->openHelp(this,v));
    }

    /**
     * Static so the click lambdas can pass the activity in; the clicked view is not used.
     */
    public static final void closeActivity(SettingActivity activity, View view) {
        activity.finish();
    }

    /**
     * WebActivity gets a fixed title and an address whose name query value is the app_name string
     * resource, appended as is.
     */
    public static final void openPrivacyPolicy(SettingActivity activity, View view) {
        Intent intent=new Intent(activity,WebActivity.class);
        Bundle b=new Bundle();
        b.putString("title","隐私政策");
        b.putString("url","http://www.appvendor.example/privacy/?name=" + activity.getString(R.string.app_name));
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Same two extra keys as the privacy page, with a fixed help address.
     */
    public static final void openHelp(SettingActivity activity, View view) {
        Intent intent=new Intent(activity,WebActivity.class);
        Bundle b=new Bundle();
        b.putString("title", "帮助说明");
        b.putString("url","https://support.qq.com/products/YOUR_PRODUCT_ID");
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Caches only non-null lookups, so a missing id is searched again and returns null on every
     * call.
     */
    public View findCachedView(int i) {
        View view = this.viewCache.get(i);
        if (view == null && (view = findViewById(i)) != null) {
            this.viewCache.put(i, view);
        }
        return view;
    }

}
