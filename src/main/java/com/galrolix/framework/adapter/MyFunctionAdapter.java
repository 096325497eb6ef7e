/*
 * Editable grid of the user's functions that supports drag-and-drop reordering and shows a delete
 * button per cell in edit mode. Each cell reports drops back to this adapter, which moves the item
 * within its list and records that the order changed; isReordered exposes that flag. Icon loads
 * are tracked per view holder, so a recycled cell ignores results for the function it showed
 * before.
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
import com.galrolix.framework.component.dragndrop.DragDropGridViewCell;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class MyFunctionAdapter extends GalrolixListAdapter<MyFunction> implements DragDropGridViewCell.DragDropListener
{
    /**
     * Becomes true after the first drop and is not reset anywhere in this class.
     */
    private boolean                 reordered;

    /**
     * Receives delete taps; when it is null, taps on the delete button do nothing.
     */
    private final MyFunctionAdapterListener    listener;

    /**
     * Applied to cells only as they are bound, so cells already drawn keep the listener they had
     * until their next bind.
     */
    private View.OnTouchListener touchListener;

    public interface MyFunctionAdapterListener
    {
        public void onDeleteClick(MyFunction function);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener)
    {
        this.touchListener = touchListener;
    }

    public boolean isReordered()
    {
        return this.reordered;
    }

    public MyFunctionAdapter(BaseActivity context, List<MyFunction> items, MyFunctionAdapterListener listener, ImageModel imageModel)
    {
        super(context, items, imageModel);

        this.listener = listener;
        this.reordered = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.function_profile_item, parent, false);

            holder.ddgvCell = (DragDropGridViewCell) convertView.findViewById(R.id.ddgvCell);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.wivFunction = (WebImageView) convertView.findViewById(R.id.wivFunction);
            holder.ibDelete = (ImageButton) convertView.findViewById(R.id.ibDelete);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The touch listener, cell index and drag listener are reassigned on every bind because a
        // recycled cell may now sit at a different position.
        holder.ddgvCell.setOnTouchListener(this.touchListener);

        holder.ddgvCell.setCellIndex(position);
        holder.ddgvCell.setDragDropListener(this);

        final MyFunction function = this.getItem(position);
        holder.tvName.setText(function.getName());

        final ViewHolder finalHolder = holder;
        ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinished(BitmapDrawable d)
            {
                // Only the listener stored last in this holder may draw, so a late load for an
                // earlier function is dropped.
                if (finalHolder.imageListener == this)
                    finalHolder.wivFunction.setImageDrawable(d);
            }
        };

        holder.wivFunction.setImageDrawable(null);
        // The earlier function's picture URL is needed to unregister its listener, which is why
        // the holder keeps boundFunction.
        if (holder.imageListener != null)
            ImageLoader.getInstance().removeListener(holder.boundFunction.getPictureUrl(), getContext(), holder.imageListener);
        holder.imageListener = listener;
        holder.boundFunction = function;
        ImageLoader.getInstance().load(function.getPictureUrl(), getContext(), listener);

        // displayMode comes from the base adapter; in any mode other than EDIT the delete button
        // is hidden.
        if (this.displayMode == DisplayMode.EDIT)
        {
            holder.ibDelete.setVisibility(View.VISIBLE);
            holder.ibDelete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The callback captures the function bound in this call, so it reports the
                    // item shown when the button was set up.
                    if (MyFunctionAdapter.this.listener != null)
                        MyFunctionAdapter.this.listener.onDeleteClick(function);

                }
            });
        }
        else
        {
            holder.ibDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Example: with items A,B,C,D, a drop from 0 to 2 removes A to give B,C,D, then inserts at 2
     * to give B,C,A,D. endIndex is applied after the removal, so it counts positions in the
     * shortened list, and both indexes must be in range or the list throws.
     */
    @Override
    public void onDrop(int startIndex, int endIndex)
    {
        MyFunction startFunction = this.items.get(startIndex);

        List<MyFunction> functions = this.items;
        functions.remove(startIndex);
        functions.add(endIndex, startFunction);

        this.setItems(functions);

        this.reordered = true;
    }

    /**
     * Kept as the cell's tag; imageListener and boundFunction are null until the first bind and
     * are always set together.
     */
    private final class ViewHolder
    {
        public DragDropGridViewCell ddgvCell;

        public TextView tvName;

        public WebImageView wivFunction;

        public ImageButton ibDelete;

        public ImageLoader.ImageLoaderListener imageListener;

        public MyFunction boundFunction;
    }
}
