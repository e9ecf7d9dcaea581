/*
 * Supplies the intro pages to a ViewPager: each position maps to one layout resource, and getItem
 * builds an IntroPageFragment that inflates that layout. The fragment keeps its layout id in a
 * field, writes it to saved state and reads it back in onCreate, so a page recreated by the
 * framework still knows what to inflate. A page layout may hold an enter button, which runs the
 * same first-run logic as IntroActivity: set intro_shown, start MainActivity once, then finish the
 * host activity.
 */
package com.quarivio.instabigprofile.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.util.AppPrefs;

class IntroPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page order follows this array; the number of pages shown is its length, four here.
     */
    private int[] layoutIds = {R.layout.intro_page_start, R.layout.intro_page_guide, R.layout.intro_page_save, R.layout.intro_page_history};
    private int pageCount = layoutIds.length;

    protected static final String[] greetings = new String[]{"Hey", "yo!"};

    public IntroPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps the index inside the array; with getCount equal to its length,
        // positions 0 to 3 map straight to the four layouts.
        return IntroPagerAdapter.IntroPageFragment.newInstance(layoutIds[position % layoutIds.length]);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public static final class IntroPageFragment extends Fragment implements View.OnClickListener {
        // the fragment initialization parameters
        private int layoutRes;

        /**
         * The layout id is set on the field rather than in fragment arguments, so after recreation
         * it is available only through the Bundle written in onSaveInstanceState.
         */
        public static IntroPagerAdapter.IntroPageFragment newInstance(int layoutRes) {
            IntroPagerAdapter.IntroPageFragment fragment = new IntroPagerAdapter.IntroPageFragment();
            fragment.layoutRes = layoutRes;
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // On first creation there is no saved Bundle, and the value set by newInstance stands.
            if (savedInstanceState != null && savedInstanceState.containsKey("Fragment:Content")) {
                layoutRes = savedInstanceState.getInt("Fragment:Content");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            TextView mContentView = new TextView(getActivity());

            mContentView.setGravity(Gravity.CENTER);
            mContentView.setText(layoutRes);
            mContentView.setTextSize(20 * getResources().getDisplayMetrics().density);
            mContentView.setPadding(20, 20, 20, 20);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);
            layout.addView(mContentView);

            View view = inflater.inflate(layoutRes, container, false);
            Button enterButton = (Button) view.findViewById(R.id.enter);
            // Only pages whose layout contains an enter button get a click listener; the others
            // rely on the activity's close icon.
            if (enterButton != null) {
                enterButton.setOnClickListener(this);
            }

            return view;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // Saved under the same key read in onCreate(Bundle), so the page keeps its layout across
            // recreation.
            outState.putInt("Fragment:Content", layoutRes);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enter:
                    finishIntro();
                    break;
            }
        }

        private void finishIntro() {
            if (!AppPrefs.getBoolean("intro_shown", false)) {
                AppPrefs.putBoolean("intro_shown", true);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        }
    }
}
