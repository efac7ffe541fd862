/*
 * Fragment base that keeps views in an integer-keyed map and empties it whenever the fragment's
 * view is destroyed.
 */
package app.ui.cache;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewCacheFragment extends Fragment {
    // Fragment View 缓存
    public Map<Integer, View> views = new LinkedHashMap<Integer, View>();

    public void clearViews() {
        views.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here drops references to views from the destroyed hierarchy.
        clearViews();
    }
}
