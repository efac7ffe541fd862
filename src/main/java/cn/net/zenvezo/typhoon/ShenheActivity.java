/*
 * Hosts a four-tab screen with the same flow as the three-tab host: onClick maps each tab layout
 * to an index, selectTab repaints all four tabs and passes the chosen page to showFragment, which
 * hides every recorded page and shows or first adds the chosen one. onCreate clears pages restored
 * by the fragment manager, adds the home page and then checks for a newer version by comparing the
 * installed version code with UpdateConfig.latestVersionCode. When a newer version exists, the
 * result of u.a decides between showing the update dialog at once or first asking, in a dialog, to
 * grant the storage permission. requestStoragePermission builds the permission request and a
 * callback whose overrides either show the update dialog or offer to open settings.
 */
package cn.net.zenvezo.typhoon;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.home.HomeFragment;
import app.home.TqFragment;
import app.home.ViewIds;
import app.home.YtFragment;
import app.home.ZyFragment;
import app.net.UpdateConfig;
import app.net.UpdateManager;

import c.c.b.c0;
import c.e.a.e;
import c.e.a.u;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShenheActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Lazily filled map from view id to view, shared by every findCachedView call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Pages added so far, in order; entries are added by onCreate and showFragment and never
     * removed.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public Fragment homeFragment;
    public final YtFragment ytFragment = new YtFragment();
    public final TqFragment tqFragment = new TqFragment();
    public final ZyFragment zyFragment = new ZyFragment();

    /**
     * A lookup that finds nothing is not cached, so an id absent from the layout returns null on
     * every call.
     */
    public View findCachedView(int i)
    {
        View view = this.viewCache.get(i);
        if (view == null && (view = findViewById(i)) != null)
        {
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Index 0 to 3 select the home, zy, tq and yt pages, in tab bar order. The chosen tab gets its
     * highlighted drawable and the app_theme color, the rest their plain drawable and white; for
     * example selectTab(1) sets zy to menu_gd1 in the theme color, tf, tq and yt to their plain
     * icons in white, and shows zyFragment.
     */
    public final void selectTab(int index)
    {
        Fragment fragment;
        if (index == 0)
        {
            ((ImageView) findCachedView(ViewIds.tfImg)).setImageResource(R.drawable.tf1);
            ((TextView) findCachedView(ViewIds.tfTv)).setTextColor(ContextCompat.getColor(this, R.color.app_theme));
            ((ImageView) findCachedView(ViewIds.zyImg)).setImageResource(R.drawable.menu_gd);
            ((TextView) findCachedView(ViewIds.zyTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.tqImg)).setImageResource(R.drawable.tq);
            ((TextView) findCachedView(ViewIds.tqTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.ytImg)).setImageResource(R.drawable.yt);
            ((TextView) findCachedView(ViewIds.ytTv)).setTextColor(Color.WHITE);
            fragment = homeFragment;
        }
        else if (index == 1)
        {
            ((ImageView) findCachedView(ViewIds.tfImg)).setImageResource(R.drawable.tf);
            ((TextView) findCachedView(ViewIds.tfTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.zyImg)).setImageResource(R.drawable.menu_gd1);
            ((TextView) findCachedView(ViewIds.zyTv)).setTextColor(ContextCompat.getColor(this, R.color.app_theme));
            ((ImageView) findCachedView(ViewIds.tqImg)).setImageResource(R.drawable.tq);
            ((TextView) findCachedView(ViewIds.tqTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.ytImg)).setImageResource(R.drawable.yt);
            ((TextView) findCachedView(ViewIds.ytTv)).setTextColor(Color.WHITE);
            fragment = zyFragment;
        }
        else if (index == 2)
        {
            ((ImageView) findCachedView(ViewIds.tfImg)).setImageResource(R.drawable.tf);
            ((TextView) findCachedView(ViewIds.tfTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.zyImg)).setImageResource(R.drawable.menu_gd);
            ((TextView) findCachedView(ViewIds.zyTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.tqImg)).setImageResource(R.drawable.tq1);
            ((TextView) findCachedView(ViewIds.tqTv)).setTextColor(ContextCompat.getColor(this, R.color.app_theme));
            ((ImageView) findCachedView(ViewIds.ytImg)).setImageResource(R.drawable.yt);
            ((TextView) findCachedView(ViewIds.ytTv)).setTextColor(Color.WHITE);
            fragment = tqFragment;
        }
        else if (index != 3)
        {
            // Any index outside 0 to 3 changes neither the tab bar nor the shown page.
            return;
        }
        else
        {
            ((ImageView) findCachedView(ViewIds.tfImg)).setImageResource(R.drawable.tf);
            ((TextView) findCachedView(ViewIds.tfTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.zyImg)).setImageResource(R.drawable.menu_gd);
            ((TextView) findCachedView(ViewIds.zyTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.tqImg)).setImageResource(R.drawable.tq);
            ((TextView) findCachedView(ViewIds.tqTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.ytImg)).setImageResource(R.drawable.yt1);
            ((TextView) findCachedView(ViewIds.ytTv)).setTextColor(ContextCompat.getColor(this, R.color.app_theme));
            fragment = ytFragment;
        }
        // The tab bar is repainted before the page switch is queued.
        showFragment(fragment);
    }

    /**
     * Makes the given page the only visible one within a single transaction.
     */
    public final void showFragment(Fragment fragment)
    {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++)
        {
            // The target is hidden here as well if already recorded; the show below in the same
            // transaction keeps it visible.
            beginTransaction.hide(fragments.get(i));
        }
        // Adding only when the page is not yet added keeps each page in contentView and in
        // fragments once.
        if (fragment.isAdded())
        {
            beginTransaction.show(fragment);
        }
        else
        {
            beginTransaction.add(R.id.contentView, fragment);
            fragments.add(fragment);
        }
        // Allowing state loss lets a tab switch commit after state has been saved; such a switch
        // may not survive a restore.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view)
    {
        // A null view is ignored so getId is never called on null.
        if (view == null)
        {
            return;
        }
        int viewId = view.getId();
        // The four layout ids map to indices 0 to 3 in tab bar order; any other id does nothing.
        if (viewId == R.id.tfLayout)
        {
            selectTab(0);
        }
        else if (viewId == R.id.zyLayout)
        {
            selectTab(1);
        }
        else if (viewId == R.id.tqLayout)
        {
            selectTab(2);
        }
        else if (viewId == R.id.ytLayout)
        {
            selectTab(3);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Both night and day values rebuild the activity, with no script sent to any page; an
        // undefined night mode matches no case and changes nothing.
        switch (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
        {
            case Configuration.UI_MODE_NIGHT_YES:
            case Configuration.UI_MODE_NIGHT_NO:
            {
                recreate();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the tab views are looked up below.
        setContentView(R.layout.activity_shenhe);

        ((LinearLayout) findCachedView(ViewIds.tfLayout)).setOnClickListener(this);
        ((LinearLayout) findCachedView(ViewIds.zyLayout)).setOnClickListener(this);
        ((LinearLayout) findCachedView(ViewIds.ytLayout)).setOnClickListener(this);
        ((LinearLayout) findCachedView(ViewIds.tqLayout)).setOnClickListener(this);

        // A fresh home page is built on every onCreate; the yt, tq and zy pages are created with
        // the activity object.
        homeFragment = new HomeFragment();
        homeFragment.setRetainInstance(true);
        ytFragment.setRetainInstance(true);
        tqFragment.setRetainInstance(true);

        // Restored pages are removed and the new home page added in the same transaction.
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // Pages restored after a recreate are not in fragments and would show beside the new home
        // page, so they go.
        for (Fragment restored : fragmentManager.getFragments()) {
            beginTransaction.remove(restored);
        }
        beginTransaction.add(R.id.contentView, homeFragment);
        beginTransaction.commit();
        // Recording the home page lets the first tab switch hide it.
        this.fragments.add(homeFragment);

        c0.d(this);

        // A newer version exists: downloading it needs the storage permission
        if (UpdateManager.getVersionCode(this) < UpdateConfig.latestVersionCode)
        {
            // When u.a returns false for the storage permission, a dialog asks first; it cannot be
            // dismissed by back or an outside touch, so the user must pick. Its ignore button has
            // no listener and only closes the dialog, leaving the update unoffered for this
            // launch.
            if (!u.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                new AlertDialog.Builder(this).setTitle("权限申请").setMessage("发现新版，下载安装需要存储权限；是否授予？").setNegativeButton("忽略", null).setPositiveButton("授权", (dialog, which) -> requestStoragePermission(this, dialog, which)).setCancelable(false).create().show();
            }
            else
            {
                // With u.a returning true the update dialog opens at once with the configured
                // download address.
                UpdateManager.showUpdateDialog(this, UpdateConfig.downloadUrl);
            }
        }
    }

    /**
     * Static so the dialog lambda can pass the activity in; the dialog and button index are not
     * used.
     */
    public static final void requestStoragePermission(final ShenheActivity activity, DialogInterface dialog, int which)
    {
        // The request object is built for this activity and given the single storage permission
        // before the callback is attached.
        u request = new u(activity);
        request.b(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback passed to c has two overrides: a always opens the update dialog, while b
        // only acts when its second argument is true.
        request.c(new e()
        {
            @Override
            public void a(List<String> permissions, boolean all)
            {
                // This override opens the update dialog whatever permissions and flag it receives.
                UpdateManager.showUpdateDialog(activity, UpdateConfig.downloadUrl);
            }

            @Override
            public void b(final List<String> permissions, boolean permanently)
            {
                // When permanently is false nothing is shown and the update is skipped for this launch.
                // When it is true, the dialog's positive button passes the same permissions on to u.d.
                if (permanently)
                {
                    // This dialog also cannot be dismissed by back or an outside touch; ignore
                    // just closes it, and the permissions list is captured so the settings button
                    // can hand it to u.d.
                    new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("被永久拒绝授权，请手动前往设置授予").setNegativeButton("忽略", null).setPositiveButton("前往设置", (dialog, which) -> u.d(activity, permissions)).setCancelable(false).create().show();
                }
            }
        });
    }
}
