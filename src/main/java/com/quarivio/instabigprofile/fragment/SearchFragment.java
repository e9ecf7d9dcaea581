package com.quarivio.instabigprofile.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quarivio.instabigprofile.InstaBigProfilePhotoApplication;
import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.adapter.ProfileAdapter;
import com.quarivio.instabigprofile.config.AppConfig;
import com.quarivio.instabigprofile.loader.ProfileLoader;
import com.quarivio.instabigprofile.model.UserInfo;
import com.quarivio.instabigprofile.util.AppActions;
import com.quarivio.instabigprofile.util.AppPrefs;
import com.quarivio.instabigprofile.util.Holders;
import com.quarivio.instabigprofile.util.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * A {@link Fragment} subclass to show search section
 * of the app.
 *
 */
public class SearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Collection<UserInfo>>, View.OnClickListener {

    /**
     * Activity reference kept from onAttach to onDetach(); attaching throws unless the activity
     * implements this interface.
     */
    private SearchFragment.OnFragmentInteractionListener listener;

    private FrameLayout fancyView;
    private MaterialProgressBar loadingBar;

    private LinearLayout errorView;
    private TextView errorMessageView;
    private Button tryAgainButton;

    private EditText inputField;
    private Button showPhotoButton;

    private ImageView clearHistoryButton;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private ProfileAdapter profileAdapter;
    private List<UserInfo> profiles;

    /**
     * Whether the last search found a profile; either way the next search restarts loader 101 with
     * the new username.
     */
    private boolean hasResults = true;

    private String username = "";

    /**
     * The grid and its spacing decoration must use the same column count or the offsets will not
     * line up.
     */
    private int columnCount = 5;

    private AdView adView;
    private String param1;
    private String param2;

    public SearchFragment() {
    }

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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        inputField = (EditText) view.findViewById(R.id.input_username);

        showPhotoButton = (Button) view.findViewById(R.id.btn_show_photo);
        showPhotoButton.setOnClickListener(this);

        loadingBar = (MaterialProgressBar) view.findViewById(R.id.loading_bar);

        fancyView = (FrameLayout) view.findViewById(R.id.fancy_view);

        errorView = (LinearLayout) view.findViewById(R.id.error_view);

        errorMessageView = (TextView) view.findViewById(R.id.error_message);

        tryAgainButton = (Button) view.findViewById(R.id.btn_try_again);
        tryAgainButton.setOnClickListener(this);

        clearHistoryButton = (ImageView) view.findViewById(R.id.clear_history);
        clearHistoryButton.setOnClickListener(this);

        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        adView = (AdView) view.findViewById(R.id.adView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (AppConfig.adsEnabled) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        profiles = new ArrayList();
        profileAdapter = new ProfileAdapter(getActivity(), profiles);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView.setLayoutManager(mLayoutManager);
        // Spacing of 6 dp converted to pixels, with outer edges included.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, AppActions.dpToPx(6), true));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(profileAdapter);

        loadHistory();
    }

    /**
     * Create, manage and process action on clicking
     * the items listed on the screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ItemClickSupport.attachTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position, long itemId) {
                        // The tapped history item's label becomes the search term and is shown in
                        // the input before the search runs.
                        username = profileAdapter.getItems().get(position).getLabel();
                        inputField.setText(username);

                        startSearch();
                    }
                });
    }

    /**
     * Display loading indicator to the user.
     */
    public void showLoading() {
        fancyView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hide display loading indicator from the user.
     */
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        fancyView.setVisibility(View.GONE);
    }

    /**
     * Populate the user with list of all the successfully
     * loaded search reults.
     */
    private void loadHistory() {
        Collection<UserInfo> users = AppPrefs.getRecentItems();

        for (UserInfo user : users) {
            profiles.add(user);
        }

        profileAdapter.notifyDataSetChanged();

        // update ui based on the number of result loaded
        updateEmptyState();
    }

    /**
     * Update ui based on the number of result loaded.
     */
    private void updateEmptyState() {
        if (profiles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handling up start search listed on the screen.
     * based on our previous search and other circumstance,
     * this method could ensure the best search result is
     * shown or why the search failed in the first place.
     */
    private void startSearch() {
        // hide error view since it is no more relevant
        hideErrorView();

        // re-open loading indicator
        showLoading();

        Bundle queryBundle = new Bundle();
        queryBundle.putString("username", username);
        // Loader 101 is restarted with the new username, so a cached or pending result of an
        // earlier name is never delivered in its place.
        if (hasResults) {
            // create a loader
            getLoaderManager()
                    .restartLoader(101, queryBundle, this);
        } else {
            // create a loader
            getLoaderManager()
                    .restartLoader(101, queryBundle, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchFragment.OnFragmentInteractionListener) {
            listener = (SearchFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Clicked event to show photo.
     *
     * @param view the view being clicked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show_photo:
                username = inputField.getText().toString().trim();

                // The trimmed text is never null; a blank input is ignored without a search.
                if (username != null && !username.isEmpty()) {
                    hideKeyboard();
                    startSearch();
                }
                break;
            case R.id.btn_try_again:
                hideErrorView();
                showLoading();
                // Reloads with the arguments the loader was created with, so edits to the input
                // are ignored.
                retrySearch();
                break;
            case R.id.clear_history:
                confirmClearHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Rather than creating a new loader, this method
     * makes the existing one load again.
     */
    private void retrySearch() {
        // Assumes loader 101 exists; tapping retry before any search would fail on a null loader.
        getLoaderManager().getLoader(101)
                .forceLoad();
    }

    /**
     * Confirm if the user really wanted to clear the
     * previously pinned search.
     */
    private void confirmClearHistory() {

        MaterialDialog dialog =  new MaterialDialog.Builder(getActivity())
                .title(R.string.clear_history_dialog_title)
                .content(R.string.clear_history_dialog_content)
                .positiveText(R.string.agree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                        AppPrefs.clearItems();

                        reloadHistory();
                    }
                })
                .negativeText(R.string.disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .build();

        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        dialog.show();

    }

    /**
     * Re-load previously pinned search result.
     */
    private void reloadHistory() {
        profiles.clear();

        // Refilled in place, as the adapter holds this same list object.
        profiles.addAll(AppPrefs.getRecentItems());

        profileAdapter.notifyDataSetChanged();

        updateEmptyState();
    }

    /**
     * Hide softkeyboard form sreen when not needed.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public Loader<Collection<UserInfo>> onCreateLoader(int id, Bundle bundle) {
        // Any id other than 101 yields null.
        Loader loader = null;

        // create loader dynamically based on the current implementation needs
        switch (id) {
            case 101:
                String username = bundle.getString("username");
                loader = new ProfileLoader(getActivity(), username);
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Collection<UserInfo>> loader, Collection<UserInfo> data) {

        hideLoading();

        // data is never null for ProfileLoader, which returns an empty list on every failure.
        if (data.size() > 0) {
            hasResults = true;

            for(UserInfo userInfo : data){
                // The last item is stored on the application so PhotoFragment can read its link
                // when it opens.
                InstaBigProfilePhotoApplication.getInstance().setLastLabel(userInfo.getLabel());
                InstaBigProfilePhotoApplication.getInstance().setLastText(userInfo.getText());
                InstaBigProfilePhotoApplication.getInstance().setLastLink(userInfo.getLink());

                // Posting the item on the bus notifies subscribers, such as the host, of the found
                // profile.
                InstaBigProfilePhotoApplication.eventBus.post(new Holders.ItemWrapper(userInfo));
            }
        } else {
            hasResults = false;
            // failed to load result for some reasons
            showErrorView();

            showError();
        }
    }

    /**
     * Updating main search ui based on the different
     * possible error and current connection status.
     */
    private void showError() {

        // Reads the code ProfileLoader left in the shared static field; 104 and 105 fall to the
        // default message.
        switch (AppActions.errorCode) {
            case 101:
                errorMessageView.setText(getString(R.string.error_message_no_connection));
                break;
            case 102:
                errorMessageView.setText(getString(R.string.error_message_timeout));
                break;
            case 103:
                errorMessageView.setText(getString(R.string.error_message_io_exception));
                break;
            // Invalid address or JSON shows a dialog in place of the inline error view.
            case 106:
                hasResults = false;
                hideErrorView();
                showErrorDialog();
                break;
            default:
                // something went wrong, we don't know what exactly
                // lets use the default one,
                // sorry for the inconvenient
                errorMessageView.setText(getString(R.string.error_message_io_exception));
                break;
        }
    }

    /**
     * Show a dialog describing the error.
     */
    private void showErrorDialog() {
        MaterialDialog dialog =  new MaterialDialog.Builder(getActivity())
                .title(R.string.error_dialog_title)
                .content(R.string.error_dialog_content)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .build();

        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        dialog.show();
    }

    /**
     * Display the error view so the user can have some options.
     */
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Remove from the screen the error view.
     */
    private void hideErrorView() {
        errorView.setVisibility(View.GONE);

    }

    @Override
    public void onLoaderReset(Loader<Collection<UserInfo>> loader) {
    }

    /**
     * The ad view is paused before the fragment pauses and resumed after it resumes, and destroyed
     * before the fragment is destroyed.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Splits spacing evenly across columns so every cell is the same width.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with 5 columns and spacing 10: column 0 gets left 10 and right 2, column
                // 4 gets left 2 and right 10; neighbouring sides always sum to 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; others take their gap from the row above's
                // bottom.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0; with spacing 10 and 5 columns, column 0
                // gets left 0 and right 8.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
