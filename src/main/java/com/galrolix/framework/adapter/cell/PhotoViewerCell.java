/*
 * Shows one full-page photo for the photo viewer. It inflates its layout into itself, loads the
 * image URL asynchronously into a photo view that can zoom and hides the progress bar when the
 * image arrives. Taps on the photo or on the area around it toggle the viewer activity's control
 * bar, and when zoom is off a plain click listener does the same. launchImageBind can be called
 * again to reload, and results for a replaced listener are ignored.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.photoview.PhotoViewAttacher;
import com.galrolix.framework.component.photoview.WebPhotoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class PhotoViewerCell extends RelativeLayout {	
	protected PhotosViewerActivity  activity;
	protected ProgressBar					 pgItemLoad;
	protected Button btErrorRetry;
	protected ImageLoader.ImageLoaderListener listener;
	protected ImageLoader.ImageLoaderListener imageLoaderListener;
	protected String imageUrl;
	protected WebPhotoView photoView;
	private LayoutInflater inflater;
	protected ImageModel imageModel;
	private ImageModel.BindListener imageModelBindListener;
	
	private static final int layoutId = R.layout.photosviewer_item1;
	
	public PhotoViewerCell(final PhotosViewerActivity context, String imageURL, ImageModel imageModel, boolean zoomable) {
		super(context);
		inflater = LayoutInflater.from(context);
	    // Inflating with this as the root makes the layout's views children of this
	    // RelativeLayout, which the findViewById calls below depend on.
	    this.inflater.inflate(PhotoViewerCell.layoutId, this);
	    imageUrl = imageURL;
	    this.imageModel = imageModel;
	    activity = context;
		pgItemLoad = (ProgressBar) this.findViewById(R.id.pgItemLoad);
		photoView = (WebPhotoView) this.findViewById(R.id.photoViewa);
		btErrorRetry = (Button) this.findViewById(R.id.btErrorRetry);
		
		// Created before launchImageBind runs, because the load's completion callback calls it.
		imageModelBindListener = new ImageModel.BindListener() {
			
			@Override
			public void onFinished(ImageView bindedView) {
				pgItemLoad.setVisibility(View.GONE);
			}

			@Override
			public void onError(ImageView bindedView) {
				pgItemLoad.setVisibility(View.GONE);
				btErrorRetry.setVisibility(View.VISIBLE);
				btErrorRetry.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
		};
		launchImageBind();
		PhotoViewAttacher phAt = photoView.getAttacher();
		phAt.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Zoom is limited to between 1x and 4x of the FIT_CENTER size, and zooming can be turned
		// off entirely with the constructor flag.
		phAt.setMaximumScale(4);
		phAt.setMinimumScale(1);
		phAt.setZoomable(zoomable);
		phAt.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				PhotoViewerCell.this.activity.toogleControlBar();
			}
		});

		// View taps cover touches outside the photo's drawn bounds, so tapping anywhere on the
		// page toggles the control bar.
		phAt.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				PhotoViewerCell.this.activity.toogleControlBar();
			}
		});
		if (!zoomable) {
			this.photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoViewerCell.this.activity.toogleControlBar();
				}
			});
		}
	}
	
	public WebPhotoView getPhotoView() {
		return photoView;
	}
	
	public void launchImageBind() {
		// Clearing first leaves the page blank instead of showing the old image while a reload is
		// in progress.
		photoView.setImageDrawable(null);
		listener = new ImageLoader.ImageLoaderListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// Ignore results for a listener replaced by a later bind
				if (listener == this) {
					photoView.setImageDrawable(bitmapDrawable);
					imageModelBindListener.onFinished(photoView);
				}
			}
		};
		if (imageLoaderListener != null && imageUrl != null) {
			ImageLoader.getInstance().removeListener(imageUrl, getContext(), listener);
		}
		imageLoaderListener = listener;
		// Loads the stored URL with the newest listener; the progress bar is hidden only once that
		// listener receives its result.
		ImageLoader.getInstance().load(imageUrl, getContext(), imageLoaderListener);
	}
	
	public void doClick() {}
}
