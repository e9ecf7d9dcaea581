/*
 * Shows the intro as swipeable pages. onCreate gives the pager its adapter and then attaches the
 * ink page indicator to that pager. Both the close icon and any enter button lead to finishIntro,
 * which on first completion stores the intro_shown flag and opens MainActivity, then closes with a
 * zoom-out transition.
 */
package com.quarivio.instabigprofile.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.util.AppPrefs;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    IntroPagerAdapter introAdapter;
    ViewPager pager;
    InkPageIndicator indicator;
    ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        introAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(introAdapter);
        indicator = (InkPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener here; enter buttons on the pages
        // are handled by the page fragments themselves.
        switch (v.getId()) {
            case R.id.close:
                finishIntro();
                break;
            case R.id.enter:
                finishIntro();
                break;
        }
    }

    private void finishIntro() {
        // The flag gates the launch, so MainActivity is started only the first time; on later
        // visits this activity just finishes.
        if (!AppPrefs.getBoolean("intro_shown", false)) {
            AppPrefs.putBoolean("intro_shown", true);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
    }
}
