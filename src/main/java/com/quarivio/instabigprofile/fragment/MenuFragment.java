/*
 * Inflates a menu layout with four clickable rows and sends each click to one static action in
 * AppActions: rate, share, feedback email or the pro version. The fragment registers itself as the
 * click listener for all four rows, and one switch on the clicked view's id picks the action. It
 * can attach only to a host that implements its listener interface.
 */
package com.quarivio.instabigprofile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.util.AppActions;

/**
 * A {@link Fragment} subclass to show our basic
 * action carousel.
 *
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach(); attaching throws unless the host implements the
     * interface.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Filled from the arguments bundle under the keys "param1" and "param2". They stay null when
     * the fragment is created without arguments.
     */
    private String param1;
    private String param2;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public MenuFragment() {
    }

    /**
     * Has no methods. onAttach uses it only as a type check on the host.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        // Each row uses this fragment as its listener, so every tap reaches the single onClick
        // below, which tells the rows apart by their view id.
        LinearLayout rateLayout = (LinearLayout)view.findViewById(R.id.rate_layout);
        rateLayout.setOnClickListener(this);

        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);

        LinearLayout writeMeLayout = (LinearLayout) view.findViewById(R.id.write_me_layout);
        writeMeLayout.setOnClickListener(this);

        LinearLayout versionProApp = (LinearLayout) view.findViewById(R.id.version_pro_app);
        versionProApp.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails right away during attach with a
        // RuntimeException, not later.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to an activity it is no longer
        // attached to.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four rows fall to the default branch and do nothing.
        switch (view.getId()) {
            case R.id.rate_layout:
                AppActions.rateApp();
                break;
            case R.id.share_layout:
                AppActions.shareApp();
                break;
            case R.id.write_me_layout:
                AppActions.sendFeedbackEmail();
                break;
            case R.id.version_pro_app:
                AppActions.openProVersion();
                break;
            default:
                break;
        }
    }

}
