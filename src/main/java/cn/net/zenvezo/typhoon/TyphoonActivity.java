package cn.net.zenvezo.typhoon;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.home.HomeFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TyphoonActivity extends AppCompatActivity {
    private final Map<Integer,View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typhoon);

        // Single-page host: one HomeFragment goes into the content container with no tab bar and
        // no tab switching. After a recreate the fragment manager has restored it already.
        if (savedInstanceState != null) {
            return;
        }
        final HomeFragment homeFragment=new HomeFragment();
        final FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, homeFragment);
        ft.commit();
    }
}
