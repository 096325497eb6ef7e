/*
 * Shows Function items as rows with a name and a picture that ImageLoader loads asynchronously.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class FunctionProfileAdapter extends GalrolixListAdapter<Function> {

    public FunctionProfileAdapter(BaseActivity context, List<Function> items, ImageModel imageModel) {
        super(context, items, imageModel);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null)
        {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.function_profile_item, parent, false);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.wivFunction = (WebImageView) convertView.findViewById(R.id.wivFunction);

            convertView.setTag(holder);

        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        final Function item = getItem(position);
        holder.tvName.setText(item.getName());
        final ViewHolder capturedHolder = holder;
        // A new listener is created on every bind. onFinished draws only if it is still the
        // holder's current listener, so an image arriving late for an earlier item in this
        // recycled row is ignored.
        holder.listener = new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {}

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                if(capturedHolder.listener == this)
                    capturedHolder.wivFunction.setImageDrawable(bitmapDrawable);
            }
        };
        // Clears the old picture so a recycled row does not show the previous item's image while
        // the new one loads.
        holder.wivFunction.setImageDrawable(null);
        ImageLoader.getInstance().removeListener(item.getPictureUrl(), getContext(), holder.listener);
        ImageLoader.getInstance().load( item.getPictureUrl(), getContext(), holder.listener);

        return convertView;
    }

    private final class ViewHolder {

        /**
         * The latest load request for this row, compared by identity when an image arrives.
         */
        protected ImageLoader.ImageLoaderListener listener;
        public TextView tvName;
        public WebImageView wivFunction;

    }
}
