/*
 * RecyclerView adapter that shows a list of UserInfo records as rows with a name and a round
 * thumbnail. onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder.
 * Those inflate search_history_item and fill its two views.
 */
package com.quarivio.instabigprofile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.model.UserInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference and returned as-is by getItems; after changing it, the caller must notify
     * the adapter for the rows to update.
     */
    private List<UserInfo> items;


    public ProfileAdapter(Context context, List<UserInfo> items) {
        this.context = context;
        this.items = items;
    }

    public List<UserInfo> getItems() {
        return items;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public SearchHistoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_history_item, parent, false);
        return new SearchHistoryHolder(view);
    }


    /**
     * position must lie inside items. The label becomes the row text, and getText() is handed to
     * Glide for smallPhoto.
     */
    public void bindHolder(SearchHistoryHolder holder, int position) {
        UserInfo searchItem = items.get(position);


        holder.usernameText.setText(searchItem.getLabel());

        Glide.with(context).load(searchItem.getText()).into(holder.smallPhoto);

    }

    /**
     * Looks up the row's two views once so that later binds do not search the layout again.
     */
    public class SearchHistoryHolder extends RecyclerView.ViewHolder {

        public TextView usernameText;
        public CircleImageView smallPhoto;

        public SearchHistoryHolder(View itemView) {
            super(itemView);
            usernameText = (TextView) itemView.findViewById(R.id.username);
            smallPhoto = (CircleImageView) itemView.findViewById(R.id.small_photo);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder, which only builds
        // SearchHistoryHolder.
        bindHolder((SearchHistoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }
}
