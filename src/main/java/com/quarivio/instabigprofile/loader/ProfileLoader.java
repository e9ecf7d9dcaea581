/*
 * Looks up a profile image address for one username on the loader's background thread. The request
 * URL is fixed in the constructor, the body is fetched with OkHttp and parsed as JSON, and one
 * string is read from a nested object. A second string is made from the first by removing a fixed
 * substring. The result is an empty collection on any failure or a single UserInfo on success. The
 * outcome is also written to the static AppActions.errorCode, which SearchFragment reads when it
 * gets an empty result.
 */
package com.quarivio.instabigprofile.loader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;

import com.quarivio.instabigprofile.ApiConstants;
import com.quarivio.instabigprofile.model.UserInfo;
import com.quarivio.instabigprofile.util.AppActions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loader that looks up the profile photo address of a username
 * in the background.
 */
public class ProfileLoader extends AbstractResultLoader<Collection<UserInfo>> {

    /**
     * Each loader instance makes its own client and uses it for a single request.
     */
    OkHttpClient httpClient = new OkHttpClient();

    private String urlBase = ApiConstants.urlPrefix;

    private String url = "";
    private String urlSuffix = ApiConstants.urlSuffix;
    private String stripText = ApiConstants.partToStrip;

    private String username;

    public ProfileLoader(Context context, String username) {
        super(context);

        this.username = username;

        // The URL is built once, here, as prefix + username + suffix. For example, prefix P,
        // username "abc" and suffix S give "PabcS".
        url = urlBase + username + urlSuffix;

    }

    /**
     * Retrieve the content of a URL as string.
     *
     * @param url URL to send the request to.
     * @return Response of the given URL.
     */
    String fetchBody(String url) throws IOException {
        // execute() blocks until the response arrives, so this may only run off the main thread,
        // as it does from loadInBackground.
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = httpClient.newCall(request).execute();

        // The whole body is read as text whatever the HTTP status, so a non-success response still
        // goes on to JSON parsing.
        return response.body().string();
    }

    @Override
    public Collection<UserInfo> loadInBackground() {
        // AsyncTaskLoader calls this on a worker thread and hands the returned collection to
        // deliverResult.
        return loadProfiles();
    }


    public Collection<UserInfo> loadProfiles() {

        // return nothing if the passed url isn't valid
        try {
            // This only checks that the string has the form of a URL. A malformed one sets 106,
            // which SearchFragment shows as an error dialog.
            new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AppActions.errorCode = 106;

            return new ArrayList<UserInfo>();
        }

        String responseBody;
        // SocketTimeoutException and UnknownHostException are subclasses of IOException, so they
        // have to be caught first. The codes are 102 for a timeout, 101 for an unknown host and
        // 103 for any other I/O error.
        try {
            responseBody = fetchBody(url);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            AppActions.errorCode = 102;
            return new ArrayList<UserInfo>();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AppActions.errorCode = 101;

            return new ArrayList<UserInfo>();
        } catch (IOException e) {
            e.printStackTrace();
            AppActions.errorCode = 103;
            return new ArrayList<UserInfo>();
        }

        Collection<UserInfo> results;

        // An empty body sets 105 and falls through to return an empty list. SearchFragment shows
        // its generic message for that code.
        if (responseBody == null || responseBody.isEmpty()) {
            AppActions.errorCode = 105;
            results = new ArrayList<UserInfo>();
        } else {
            JSONObject response = null;

            try {
                // If the body is not valid JSON, errorCode ends up as 106, so the search screen
                // shows a dialog instead of the inline error.
                response = new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
                AppActions.errorCode = 104;
                AppActions.errorCode = 106;

                return new ArrayList<UserInfo>();
            }

            String highImage = "";
            String lowImage = "";

            try {
                // A missing object or value key sets 104, which SearchFragment maps to its default
                // message.
                highImage = response.getJSONObject(ApiConstants.objectKey).getString(ApiConstants.valueKey);
            } catch (JSONException e) {
                e.printStackTrace();
                AppActions.errorCode = 104;
                return new ArrayList<UserInfo>();
            }

            // Removes every occurrence of stripText. For example, "a/X/b" with stripText "X/"
            // becomes "a/b".
            lowImage = highImage.replace(stripText, "");

            results = new ArrayList<UserInfo>();

            // The label is the username, the text is the full value and the link is the stripped
            // value.
            UserInfo userInfo = new UserInfo();
            userInfo.setLabel(this.username);
            userInfo.setText(highImage);
            userInfo.setLink(lowImage);

            results.add(userInfo);

            // The list always holds exactly one item at this point, so a success always resets
            // errorCode to -1.
            if (results.size() > 0) {
                AppActions.errorCode = -1;
            }

        }

        return results;
    }

}
