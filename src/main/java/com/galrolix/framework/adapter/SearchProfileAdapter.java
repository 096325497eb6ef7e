/*
 * Binds each profile search result to a recycled row showing the name, city, profile picture, up
 * to five function thumbnails and a main button. The picture is fetched through the shared
 * ImageLoader with a listener stored on the row's holder. A listener applies its bitmap only while
 * it is still the holder's current listener, so a recycled row never shows a picture meant for its
 * previous item. Tapping the main button starts an asynchronous fetch of the profile by the
 * result's id.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.SearchProfileResult;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class SearchProfileAdapter extends GalrolixListAdapter<SearchProfileResult> {
    
    /**
     * Child views of one row, kept on the row's tag. listener is the image callback for the row's
     * current binding.
     */
    protected final class ViewHolder {
        
        public WebImageView wivProfile;
        public TextView tvDisplayName;
        public TextView tvCity;
        public WebImageView wivFunction0;
        public WebImageView wivFunction1;
        public WebImageView wivFunction2;
        public WebImageView wivFunction3;
        public WebImageView wivFunction4;
        public ImageButton ibMain;
        
        public ImageLoader.ImageLoaderListener listener;
        
    }

    public SearchProfileAdapter(BaseActivity context, List<SearchProfileResult> items, ImageModel imageModel) {

        super(context, items, imageModel);
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.search_result_item, parent, false);
            holder.ibMain = (ImageButton)convertView.findViewById(R.id.ibMain);
            holder.tvDisplayName = (TextView)convertView.findViewById(R.id.tvDisplayName);
            holder.tvCity = (TextView)convertView.findViewById(R.id.tvCity);
            holder.wivProfile = (WebImageView)convertView.findViewById(R.id.wivProfile);
            holder.wivFunction0 = (WebImageView)convertView.findViewById(R.id.wivFunction0);
            holder.wivFunction1 = (WebImageView)convertView.findViewById(R.id.wivFunction1);
            holder.wivFunction2 = (WebImageView)convertView.findViewById(R.id.wivFunction2);
            holder.wivFunction3 = (WebImageView)convertView.findViewById(R.id.wivFunction3);
            holder.wivFunction4 = (WebImageView)convertView.findViewById(R.id.wivFunction4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final SearchProfileResult profileResult = getItem(position);
        holder.tvDisplayName.setText(profileResult.getDisplayName());
        holder.tvCity.setText(profileResult.getCity());

        // A new listener replaces the old one on every bind, and the identity check in onFinished
        // relies on this. A load that finishes for an earlier item finds a different listener in
        // the holder and drops its bitmap.
        holder.listener = new ImageLoader.ImageLoaderListener() {
        
            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {

                if(holder.listener == this) {
                    holder.wivProfile.setImageDrawable(bitmapDrawable);
                }
        
            }
        
            @Override
            public void onStart() {

                // NOTHING TO BE DONE HERE
            
            }

        };
        // Clears the picture so the previous item's image is not shown while the new one loads.
        holder.wivProfile.setImageDrawable(null);
        // Both calls use the same URL and the listener just stored in the holder, which is the one
        // onFinished compares against.
        ImageLoader.getInstance().removeListener(profileResult.getPictureUrl(), getContext(), holder.listener);
        ImageLoader.getInstance().load(profileResult.getPictureUrl(), getContext(), holder.listener);

        // Slots 0 to 4 show the first five thumbnail URLs, in order.
        bindFunction(holder.wivFunction0, 0, profileResult);
        bindFunction(holder.wivFunction1, 1, profileResult);
        bindFunction(holder.wivFunction2, 2, profileResult);
        bindFunction(holder.wivFunction3, 3, profileResult);
        bindFunction(holder.wivFunction4, 4, profileResult);

        // The click listener is replaced on each bind, so the captured profileResult, and the id
        // sent to the task, belong to the item the row currently shows.
        holder.ibMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new GetProfileFromIdTask(profileResult.getProfileId(), SearchProfileAdapter.this.context).executeAsync(new Task.ITaskListener<ProfileEntity>() {

                    @Override
                    public void onCancel() {
                

                    }

                    @Override
                    public void onError(Exception e) {
                

                    }

                    @Override
                    public void onStart() {
                

                    }

                    @Override
                    public void onSuccess(ProfileEntity result) {
                

                    }

                });

            }

        });

        return convertView;
    
    }

    private void bindFunction(WebImageView wivFunction, int index, SearchProfileResult profileResult) {
    
        // A slot is shown only if the URL list exists and has an entry at the slot's index. The
        // URL is bound together with the default function drawable. For example, with two URLs,
        // slots 0 and 1 are bound and slots 2 to 4 are set to GONE, so they take no space.
        if(profileResult.getFunctionThumbnailUrls() != null && index < profileResult.getFunctionThumbnailUrls().size()) {
            wivFunction.setVisibility(View.VISIBLE);
            this.imageModel.bind(wivFunction, profileResult.getFunctionThumbnailUrls().get(index), Resources.DrawableResources.FUNCTION_DEFAULT());
        } else {
            wivFunction.setVisibility(View.GONE);
        }
    
    }

}
