/*
 * Shows a full-screen, transparent tutorial dialog made of a fixed shell layout, a round cancel
 * button and an optional subclass layout inflated into a stub. The constructor builds the shell,
 * calls the subclass's init(), and then starts a LoadDataTutoDialogTask for this dialog. The
 * task's success callback calls bind(). The setContentView overrides do nothing, so subclasses
 * supply content only through getLayoutId() and reach it with getViewContent(). Any close that
 * goes through cancel() records in LoginModel that the tutorial popup was opened.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.galrolix.framework.R;
import com.galrolix.framework.controller.LoadDataTutoDialogTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public abstract class SingleViewTutorialDialog extends Dialog {

    private View viewContent;

    /**
     * Greys the button text while it is pressed and restores black on release or cancel. It
     * returns false so the touch still reaches the click listener. It casts the view, so attach it
     * only to a PictoView.
     */
    private View.OnTouchListener pictoViewOnTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((PictoView) v).setPictoTextColor(Resources.ColorResources.GRAY);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((PictoView) v).setPictoTextColor(Color.BLACK);
            }
            return false;
        }
    };

    protected View cancelButton;


    public SingleViewTutorialDialog(Context context, boolean isCancellable,
                                    DialogInterface.OnCancelListener dialogCancelListener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.setCancelable(isCancellable);
        this.setOnCancelListener(dialogCancelListener);

        // These calls run inside this constructor, before any subclass field initializers, so a
        // subclass's init() and getLayoutId() cannot rely on its own initialized fields.
        initialize();
        init();

        // load data

        LoadDataTutoDialogTask loadDataTutoDialogTask = new LoadDataTutoDialogTask(this, false, Util.getCurrentBaseActivity());

        // Start, cancel and error are ignored, so bind() runs only after a successful load.
        loadDataTutoDialogTask.executeAsync(new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(Void taskResult) {
                bind();
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    public SingleViewTutorialDialog(Context context) {
        // Not cancellable and with no cancel listener, so back and outside touches do not close
        // it. The cancel button calls cancel() directly and still does.
        this(context, false, null);
    }

    //region SETTERS

    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    //endregion

    /**
     * Init the view, the cancel button and the content layout
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {
        super.setContentView(R.layout.dialog_tutorial);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        PictoView cancelButton = (PictoView) this.findViewById(R.id.pvGuestCancel);
        cancelButton.setRounded(true);
        cancelButton.setPictoBackgroundColor(Color.WHITE);
        cancelButton.setOnTouchListener(pictoViewOnTouchListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        this.cancelButton = cancelButton;
        // A layout id of 0 inflates nothing, leaving getViewContent() null.
        if (getLayoutId() != 0) {
            ViewStub viewStub = (ViewStub) this.findViewById(R.id.viewStub);
            viewStub.setLayoutResource(getLayoutId());
            viewContent = viewStub.inflate();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        // The flag is stored before super.cancel(), so it is set by the time the cancel listener
        // runs. On a cancellable dialog the back key also goes through this method.
        LoginModel.getInstance().setPopUpTutorialAlreadyOpened(true);
        super.cancel();
    }

    //region ABSTRACT METHODS

    /**
     * Initialize your dialog controls here. (view, etc)
     */
    protected abstract void init();

    /**
     * Load the data
     */
    public abstract void load();

    /**
     * Binds the views to your data
     */
    public abstract void bind();

    protected abstract int getLayoutId();
    //endregion

    public View getViewContent() {
        return viewContent;
    }
}
