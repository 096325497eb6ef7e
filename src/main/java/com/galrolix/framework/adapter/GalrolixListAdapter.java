/*
 * Base adapter for the framework's lists. It holds the item list, the inflater, the activity and
 * the ImageModel, and leaves getView to subclasses. Each notifyDataSetChanged also calls every
 * registered ListAdapterListener in the order they were added. setItems and setDisplayMode both go
 * through it. Item ids are just positions.
 */
package com.galrolix.framework.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

public abstract class GalrolixListAdapter<T> extends BaseAdapter {

    public enum DisplayMode{
        DEFAULT, MULTIPLE_CHOICE, EDIT
    }
    protected DisplayMode displayMode = DisplayMode.DEFAULT;
    protected final LayoutInflater inflater;
    protected BaseActivity context;
    /**
     * Set to the same BaseActivity as context at construction. setActivity can later change it
     * without affecting context.
     */
    protected Activity activity;
    protected List<T> items;
    protected ImageModel imageModel;

    public interface  ListAdapterListener{
        void onNotifyDatasetChanged();
    }

    protected List<ListAdapterListener> listeners = new ArrayList<>();

    protected View.OnClickListener onClickListener;


    public GalrolixListAdapter(BaseActivity context, List<T> items, ImageModel imageModel) {
        this.inflater = LayoutInflater.from(context);
        // setItems runs before context and imageModel are assigned, so a subclass override of
        // setItems sees those fields as null.
        setItems(items);
        this.context = context;
        this.imageModel = imageModel;
        this.activity = context;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
       this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem still reads the list directly.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    public BaseActivity getContext() {
        return context;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addListAdapterListener(ListAdapterListener listener)
    {
        listeners.add(listener);
    }

    public void removeListAdapterListener(ListAdapterListener listener) { listeners.remove(listener); }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Listeners run synchronously after the base observers are notified. A listener added
        // twice is called twice.
        for(ListAdapterListener listener : this.listeners)
        {
            listener.onNotifyDatasetChanged();
        }

    }

    public BaseFragment<?> getFragment() {
        // Looked up from the activity on every call, so it follows changes of the current
        // fragment.
        return context.getCurrentFragment();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the base class.
        if(observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public ImageModel getImageModel() {
        return imageModel;
    }
}
