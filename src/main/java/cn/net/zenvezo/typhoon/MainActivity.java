/*
 * Hosts a three-tab screen: clicks on the tab layouts reach onClick, which maps each layout to an
 * index for selectTab. selectTab recolors every tab icon and label, then hands the chosen page to
 * showFragment, which hides all recorded pages and shows or first adds the chosen one in the
 * contentView container. onCreate must run before any tab click because it binds the listeners,
 * clears pages restored by the fragment manager and adds and records the home page. A change
 * between night and day mode sends a mode script to the yt page and rebuilds the activity.
 */
package cn.net.zenvezo.typhoon;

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

import c.c.b.c0;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cache from view id to view, filled lazily by findCachedView; only the key is used for
     * lookups.
     */
    public Map<Integer,View> viewCache = new LinkedHashMap<>();
    /**
     * Obtained once when the activity object is built and reused by every transaction in this
     * class.
     */
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Pages this activity has added, in the order added; showFragment hides each entry, and
     * nothing here ever removes one.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays null until onCreate assigns a fresh HomeFragment.
     */
    public Fragment homeFragment;
    public final YtFragment ytFragment = new YtFragment();
    public final TqFragment tqFragment = new TqFragment();

    /**
     * Returns the cached view or calls findViewById and caches the result only when it is
     * non-null, so an id absent from the layout is looked up again on every call and yields null
     * each time.
     */
    public View findCachedView(int i) {
        View view = this.viewCache.get(i);
        if (view == null && (view = findViewById(i)) != null) {
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Index 0, 1 and 2 select the home, tq and yt pages; the chosen tab gets its "1" drawable and
     * the app_theme color while the other two get their plain drawable and white. For example,
     * selectTab(1) sets tf and yt to their plain icons in white, tq to tq1 in the theme color,
     * then shows tqFragment.
     */
    public final void selectTab(int index) {
        Fragment fragment;
        if (index == 0) {
            ((ImageView) findCachedView(ViewIds.tfImg)).setImageResource(R.drawable.tf1);
            ((TextView) findCachedView(ViewIds.tfTv)).setTextColor(ContextCompat.getColor(this,R.color.app_theme));
            ((ImageView) findCachedView(ViewIds.tqImg)).setImageResource(R.drawable.tq);
            ((TextView) findCachedView(ViewIds.tqTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.ytImg)).setImageResource(R.drawable.yt);
            ((TextView) findCachedView(ViewIds.ytTv)).setTextColor(Color.WHITE);
            fragment = homeFragment;
        } else if (index == 1) {
            ((ImageView) findCachedView(ViewIds.tfImg)).setImageResource(R.drawable.tf);
            ((TextView) findCachedView(ViewIds.tfTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.tqImg)).setImageResource(R.drawable.tq1);
            ((TextView) findCachedView(ViewIds.tqTv)).setTextColor(ContextCompat.getColor(this,R.color.app_theme));
            ((ImageView) findCachedView(ViewIds.ytImg)).setImageResource(R.drawable.yt);
            ((TextView) findCachedView(ViewIds.ytTv)).setTextColor(Color.WHITE);
            fragment = tqFragment;
        } else if (index != 2) {
            // Any index other than 0, 1 or 2 leaves both the tab bar and the shown page unchanged.
            return;
        } else {
            ((ImageView) findCachedView(ViewIds.tfImg)).setImageResource(R.drawable.tf);
            ((TextView) findCachedView(ViewIds.tfTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.tqImg)).setImageResource(R.drawable.tq);
            ((TextView) findCachedView(ViewIds.tqTv)).setTextColor(Color.WHITE);
            ((ImageView) findCachedView(ViewIds.ytImg)).setImageResource(R.drawable.yt1);
            ((TextView) findCachedView(ViewIds.ytTv)).setTextColor(ContextCompat.getColor(this,R.color.app_theme));
            fragment = ytFragment;
        }
        // The tab bar is repainted before the page switch is queued.
        showFragment(fragment);
    }

    /**
     * Makes the given page the only visible one, using a single transaction.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        int size = fragments.size();
        // The target page is hidden here too when it is already recorded; the later show in the
        // same transaction leaves it visible.
        for (int i = 0; i < size; i++) {
            beginTransaction.hide(fragments.get(i));
        }
        // A page is added to contentView and recorded only the first time it is chosen, so each
        // page appears in fragments once.
        if (fragment.isAdded()) {
            beginTransaction.show(fragment);
        } else {
            beginTransaction.add(R.id.contentView, fragment);
            fragments.add(fragment);
        }
        // Allowing state loss lets a switch go through even after the activity's state has been
        // saved, at the cost that such a switch may not survive a restore.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored instead of failing on getId.
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        // The three layout ids map to tab indices 0, 1 and 2; clicks from any other view do
        // nothing.
        if (viewId==R.id.tfLayout) {
            selectTab(0);
        } else if (viewId== R.id.tqLayout) {
            selectTab(1);
        } else if (viewId==R.id.ytLayout) {
            selectTab(2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration){
        super.onConfigurationChanged(configuration);
        // Pass the new day/night mode to the page, then rebuild the activity
        switch (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
        {
            case Configuration.UI_MODE_NIGHT_YES: {
                ytFragment.runScript("setMode(2)");
                // recreate runs onCreate again on a new instance, which removes the restored pages
                // and starts from a fresh home page.
                recreate();
                break;
            }
            case Configuration.UI_MODE_NIGHT_NO: {
                ytFragment.runScript("setMode(1)");
                recreate();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findCachedView can find the tab views below.
        setContentView(R.layout.activity_main);

        ((LinearLayout) findCachedView(ViewIds.tfLayout)).setOnClickListener(this);
        ((LinearLayout) findCachedView(ViewIds.ytLayout)).setOnClickListener(this);
        ((LinearLayout) findCachedView(ViewIds.tqLayout)).setOnClickListener(this);

        // A new HomeFragment is built on each onCreate, while the yt and tq pages are created
        // along with the activity object.
        homeFragment = new HomeFragment();
        // Retained fragments keep their instance across configuration changes.
        homeFragment.setRetainInstance(true);
        ytFragment.setRetainInstance(true);
        tqFragment.setRetainInstance(true);

        // One transaction both clears restored pages and adds the new home page, so both changes
        // apply together.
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
    }
}
