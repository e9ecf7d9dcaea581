/*
 * Shows the photo at the application's last item link in a zoomable view with its pixel size,
 * shows a banner ad, and saves the displayed bitmap when a save event arrives on the application's
 * Otto bus. The fragment registers on the bus in onCreate and unregisters in onDestroy. Each time
 * its view is created, it bumps the application's photo count, may post a DividerHolder, and
 * starts a Glide bitmap load into a custom target. That target wraps each loaded bitmap in a
 * RoundedBitmapDrawable. Saving reads the bitmap back out of that drawable type, so a save only
 * succeeds after a successful load.
 */
package com.quarivio.instabigprofile.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quarivio.instabigprofile.InstaBigProfilePhotoApplication;
import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.config.AppConfig;
import com.quarivio.instabigprofile.util.AppActions;
import com.quarivio.instabigprofile.util.Holders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * A {@link Fragment} subclass to show big photo view.
 *
 */
public class PhotoFragment extends Fragment {

    /**
     * Held between onAttach and onDetach(); the host must implement this interface or attaching throws.
     */
    private OnFragmentInteractionListener listener;

    /**
     * These views are bound in onCreateView and are used by the Glide target and the save path.
     */
    private PhotoView photoView;
    private SpinKitView loadingIndicator;
    private TextView sizeLabel;

    /**
     * The ad view stays null until onCreateView runs, which is why the lifecycle methods below
     * check it for null.
     */
    private AdView adView;
    private String param1;
    private String param2;

    /**
     * The public no-argument constructor is needed so the system can re-create the fragment.
     */
    public PhotoFragment() {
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
        // Registered in onCreate() and unregistered in onDestroy(), so save events arrive for the whole fragment
        // lifetime, even without a view.
        InstaBigProfilePhotoApplication.eventBus.register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);

        adView = (AdView) view.findViewById(R.id.adView);

        photoView = (PhotoView) view.findViewById(R.id.photo_view);
        loadingIndicator = (SpinKitView) view.findViewById(R.id.loading_bar);
        sizeLabel = (TextView) view.findViewById(R.id.size);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The count goes up once each time this view is created. The application's shouldShowAd
        // then decides whether to post a DividerHolder on the bus.
        InstaBigProfilePhotoApplication.getInstance().incrementPhotoCount();

        if (InstaBigProfilePhotoApplication.getInstance().shouldShowAd()) {
            InstaBigProfilePhotoApplication.eventBus.post(new Holders.DividerHolder());
        }

        // When ads are off, the banner is set to GONE so it takes up no layout space.
        if (AppConfig.adsEnabled) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Glide loads the link as a Bitmap so setResource below can wrap it. dontAnimate makes the
        // result appear directly, and a failed load shows the launcher icon through the error
        // drawable.
        Glide.with(getActivity())
                .load(InstaBigProfilePhotoApplication.getInstance()
                        .getLastItem()
                        .getLink())
                .asBitmap()
                .listener(imageLoadListener)
                .error(R.mipmap.ic_launcher).dontAnimate()

                .into(new BitmapImageViewTarget(photoView) {
                    // The loaded bitmap is wrapped in a RoundedBitmapDrawable before it is
                    // displayed. saveImage accepts only that drawable type, so this wrapping is
                    // what makes saving possible.
                    @Override
                    protected void setResource(Bitmap resource) {

                        // hide loading indicator
                        hideLoading();

                        // show photo
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        photoView.setImageDrawable(drawable);

                        // The label shows the drawable's intrinsic width and height. For example,
                        // 150 and 150 give "150  x  150".
                        sizeLabel.setText(drawable.getIntrinsicWidth() + "  x  " + drawable.getIntrinsicHeight());
                    }
                });
    }

    /**
     * Listen to image loading events and respond
     * based on what happened.
     */
    private RequestListener<String, Bitmap> imageLoadListener = new RequestListener<String, Bitmap>() {
        // Only the loading indicator is hidden here. Returning false lets Glide go on with its own
        // failure handling, which shows the error drawable.
        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            hideLoading();
            return false;
        }

        // Returning false lets the target receive the bitmap, so setResource runs and hides the
        // indicator on success.
        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * Hide loading indicator from the screen.
     */
    private void hideLoading() {
        // Both the failure callback and setResource call this, so the indicator goes away whatever
        // the outcome.
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clears the image request bound to the photo view.
     */
    @Override
    public void onDestroyView() {
        // Clears the Glide request bound to the photo view before the view is torn down, so that
        // request is not left attached to a destroyed view.
        Glide.clear(photoView);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so the two calls
        // mirror each other.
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
        // This pairs with the register call in onCreate. Without it, the bus would keep this
        // fragment and keep delivering events to it after it is destroyed.
        InstaBigProfilePhotoApplication.eventBus.unregister(this);
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Otto routes events by parameter type, so every posted HeaderHolder reaches this method.
     */
    @Subscribe
    public void onSharePhotoEvent(Holders.HeaderHolder headerHolder) {
    }

    /**
     * Every posted FooterHolder leads to a save attempt of whatever the photo view shows at that
     * moment.
     */
    @Subscribe
    public void onSavePhotoEvent(Holders.FooterHolder footerHolder) {
        showSaveResult();
    }

    /**
     * Displays feedback to screen to inform the user of the current
     * state of the photo saving process.
     */
    private void showSaveResult() {
        // A null Uri means saving failed, and that message stays on screen longer than the success
        // message.
        Uri uri = saveImage(photoView);
        if (uri != null) {
            AppActions.showToast(getActivity(), getString(R.string.message_photo_saved), Toast.LENGTH_SHORT);
        } else {
            AppActions.showToast(getActivity(), getString(R.string.message_photo_saving_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns null when the drawable is not a RoundedBitmapDrawable, when writing the file throws
     * an IOException, when no activity is attached, or when the media store insert throws.
     */
    public Uri saveImage(PhotoView photoView) {
        Uri uri = null;
        if (photoView.getDrawable() instanceof RoundedBitmapDrawable) {
            Bitmap bitmap = ((RoundedBitmapDrawable) photoView.getDrawable()).getBitmap();

            try {
                File dir = new File(Environment.getExternalStorageDirectory().toString()
                        + getString(R.string.saving_directory));
                // Have the object build the directory structure, if needed.
                if (!dir.exists()) {
                    // mkdir creates only the last directory level. The mkdirs call below also
                    // creates any missing parent directories.
                    dir.mkdir();
                }

                // The file name is the title string, then the current time in milliseconds, then
                // ".jpg". For example, a title T at time 1000 gives "T1000.jpg".
                File file = new File(Environment.getExternalStorageDirectory().toString()
                        + getString(R.string.saving_directory), getString(R.string.saved_photo_title) + System.currentTimeMillis() + ".jpg");

                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);

                // Quality 100 is the highest JPEG quality setting. The stream is closed right
                // after the bitmap is written.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                // Without an attached activity, the JPEG stays on disk but the Uri stays null, so
                // the caller reports a failure.
                if (getActivity() != null) {
                    try {
                        // insertImage adds the bitmap to the media store under a new timestamped
                        // title. Any exception here, including one from parsing its result, makes
                        // the method return null.
                        uri =  Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, getString(R.string.saved_photo_title) + System.currentTimeMillis(), null));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (IOException e) {
                // An I/O failure while writing is printed, and the Uri stays null.
                e.printStackTrace();
            }
        } else {
            // This branch is reached when nothing was loaded into the view or when it shows a
            // drawable that did not come through setResource.
            Timber.d("not instance of rounded bitmap drawable! ..");
        }

        return uri;
    }

}
