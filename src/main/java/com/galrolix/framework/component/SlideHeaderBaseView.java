/*
 * Base for a frame-layout header that builds its views in initView() and then loads its data
 * asynchronously with a LoadDataViewTask for this view, calling bind() when the task succeeds.
 * Construction starts the first load and refreshData() starts another. Task errors are ignored, so
 * bind() is skipped when a load fails.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.galrolix.framework.controller.LoadDataViewTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.HashMap;

public abstract class SlideHeaderBaseView extends FrameLayout {
    protected HashMap<String, ImageLoader.ImageLoaderListener> listeners;
    protected ImageModel imageModel;
    protected Context cont;

    public SlideHeaderBaseView(Context context) {
        super(context);
        cont = context;
        // Created before initView() so subclasses can already use it there.
        listeners = new HashMap<>();
        initView(context);
        launchLoad();
    }

    private void launchLoad() {
        LoadDataViewTask loadDataPageTask = new LoadDataViewTask(cont, this);

        loadDataPageTask.executeAsync(new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Void result) {
                bind();
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    //region ABSTRACT METHODS
    public abstract void initView(Context context);

    public abstract void bind();

    public abstract void load();

    //endregion

    //region GETTERS

    public ImageModel getImageModel() {
        return imageModel;
    }

    //endregion

    //region SETTERS

    public void setImageModel(ImageModel imageModel) {
        this.imageModel = imageModel;
    }

    public void refreshData() {
        // Each call builds and runs a new task; earlier tasks are not cancelled here.
        launchLoad();
    }
    //endregion
}
