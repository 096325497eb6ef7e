/*
 * Base for adapter cells that wrap an inflated view instead of being a view. The constructor
 * inflates the resource without attaching it to the parent and tags the view with this cell, so an
 * adapter can recover the cell from a recycled view. Subclasses implement bind for their data
 * type, and the image-loading fields are shared for their use.
 */
package com.galrolix.framework.adapter.cell;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public abstract class BaseCell<T> {
    protected BaseActivity activity;
    protected BaseAdapter adapter;
    protected LayoutInflater inflater;
    protected View cellView;
    protected ImageModel imageModel;

    protected String currentImageUrl;
    protected Uri currentImageUri;
    protected ImageLoader.ImageLoaderListener listener;
    protected ImageLoader.ImageLoaderListener imageLoaderListener;

    private T dataObject;

    public BaseCell(BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel) {
        this.activity = activity;
        // attachToRoot is false so the parent's layout params apply while the adapter still
        // controls when the view is added.
        this.cellView = inflater.inflate(resource, parent, false);
        // The tag lets getView-style code reuse the cell by reading it back from a recycled view.
        cellView.setTag(this);
        this.imageModel = imageModel;
        this.inflater = inflater;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void bind(T data);

    public BaseActivity getActivity() {
        return activity;
    }

    public View getCellView(){
        return cellView;
    }

    public T getDataObject() {
        return dataObject;
    }

    public void setDataObject(T dataObject) {
        this.dataObject = dataObject;
    }
}
