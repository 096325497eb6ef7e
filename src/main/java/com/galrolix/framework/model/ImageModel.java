/*
 * Loads images into ImageViews through one ImageFetcher with an attached ImageCache, turning a
 * default Drawable into the placeholder Bitmap the fetcher shows. Uri overloads reduce to strings,
 * and plain overloads lead to the synchronized six-argument bind. The ImagePictoView overloads
 * first pick a PictoConfiguration and apply it to the view, then bind its final image view with a
 * wrapped listener that switches the picto to its main display when loading finishes. The fetcher
 * is state shared by all binds: the first bind creates it, closeCache releases it, and a later
 * bind builds a new one.
 */
package com.galrolix.framework.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.media.ImageCache;
import com.galrolix.framework.component.media.ImageFetcher;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Util;

public class ImageModel
{
	private static final String IMAGE_CACHE_DIR = "cache";
	
	/**
	 * Guarded by the synchronized bind and closeCache methods, so concurrent first binds create
	 * only one fetcher and cache.
	 */
	private ImageFetcher _imageFetcher;
	
	/**
	 * Its support FragmentManager goes to the cache when it is created and to the fetcher on every
	 * load.
	 */
	private FragmentActivity _fragmentActivity;
	
	public ImageModel(FragmentActivity fragmentActivity)
	{
		_fragmentActivity = fragmentActivity;
	}
	
	/**
	 * Handed down to ImageFetcher.loadImage; the picto bind wraps it so the picto's own display
	 * step runs before the caller's onFinished.
	 */
	public interface BindListener
	{
		void onFinished(ImageView pictoView);
		void onError(ImageView pictoView); // Permet de déclencher un traitement
											// complémentaire si nécessaire
	}
	
	//==========================================================================================================================
	//
	//	Conversion d'une image
	//
	//==========================================================================================================================
	public static Bitmap drawableToBitmap(Drawable drawable) 
	{
		if (null == drawable)
		{
			return null;
		}
		else if (drawable instanceof BitmapDrawable)
		{
			// A BitmapDrawable's bitmap is returned as is, without drawing a new one.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		else
		{
			// Needs a positive intrinsic width and height, since createBitmap rejects sizes below
			// one; a 48x48 drawable gives a 48x48 ARGB_8888 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds match the canvas so the whole drawable is drawn over the full bitmap.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		    drawable.draw(canvas);
		    return bitmap;
		}
	}
	
	//==========================================================================================================================
	//
	//	Enregistrement d'une image en cache et récupération via l'image en cours si elle existe, sinon en ligne
	//
	//==========================================================================================================================
	public void bind(ImageView imageView, Uri uri, Drawable drawableDefault)
	{
		bind(imageView, uri, drawableDefault, null);
	}
	
	public void bind(ImageView imageView, Uri uri, Drawable drawableDefault, BindListener bindListener)
	{
		// A null Uri becomes a null string, which goes on to the fetcher unchanged.
		String uriString = null;
		if( uri != null )
		{
			uriString = uri.toString();
		}
		
		bind(imageView, uriString, drawableDefault, bindListener);
	}
	
	public void bind(ImageView imageView, String uriString, Drawable drawableDefault)
	{
		// Plain ImageView binds default to no fade and a non-rounded image.
		bind(imageView, uriString, drawableDefault, false, false, null);
	}
	
	public void bind(ImageView imageView, String uriString, Drawable drawableDefault, BindListener bindListener)
	{
		bind(imageView, uriString, drawableDefault, false, false, bindListener);
	}
	
	public void bind(ImagePictoView pictoView, Uri uri, PictoConfiguration conf)
	{
		bind(pictoView, uri, conf, null);
	}
	
	public void bind(ImagePictoView pictoView, Uri uri, PictoConfiguration conf, BindListener bindListener)
	{
		String uriString = null;
		if( uri != null )
		{
			uriString = uri.toString();
		}
		
		// Picto binds default to showing the fade and to not being a feed picture.
		bind(pictoView, uriString, conf, bindListener, true, false);
	}
	
	public void bind(ImagePictoView pictoView, String uriString, PictoConfiguration conf)
	{
		bind(pictoView, uriString, conf, null, true, false);
	}
	
	public void bind(ImagePictoView pictoView, String uriString, PictoConfiguration conf, BindListener bindListener, boolean showFading)
	{
		bind(pictoView, uriString, conf, bindListener, showFading, false);
	}
	
	public void bind(ImagePictoView pictoView, String uriString, final PictoConfiguration configurationParam, final BindListener bindListenerParam, boolean showFading, boolean isFeedPicture)
	{
		// A local copy, so the defaults chosen below can replace a null configuration.
		PictoConfiguration conf = configurationParam;
		// Purge de l'ancienne image
		pictoView.getFinalImageView().setImageDrawable( null );		
		
		// Application par défaut ?
		if( null == conf )
		{
			// feedding picto?
			if(isFeedPicture)
			{
				// With no configuration, feed pictures use the app's default feed picto if one is
				// configured, otherwise a camera picto in the default colors from resources.
				if( GalrolixApp.getInstance().getConfiguration().getDefaultFeedPicto() != null )
				{
					conf = new PictoConfiguration(GalrolixApp.getInstance().getConfiguration().getDefaultFeedPicto());
				}
				else
				{
					// generic feeding picto
					conf = new PictoConfiguration(PictoCollection.CAMERA);
					conf.setPictoTextColor( Util.getAppContext().getResources().getColor(R.color.picto_default_color) );
					conf.setPictoBackgroundColor( Util.getAppContext().getResources().getColor(R.color.picto_default_background_color) );
				}
			}
			else
			{
				// Pictures that are not feed pictures fall back to an empty configuration.
				conf = new PictoConfiguration();
			}
		}
		
		// Applique à la vue la configuration choisie (valeurs par défaut vides si une valeur est nulle)
		pictoView.applyPictoConf(conf);
		
		// Applique à l'image la configuration choisie ainsi que les paramètres de fond et de bords
		bind(pictoView.getFinalImageView(), uriString, conf.getPictoDrawable(), showFading, conf.isRounded(), new BindListener() {
			
			// The loaded view is the picto's final image view; its parent, then its grandparent,
			// is checked for an ImagePictoView so displayMain can switch it to the image before
			// the caller's listener runs.
			@Override
			public void onFinished(ImageView pictoView)
			{
				if( pictoView.getParent() instanceof ImagePictoView )
				{
					((ImagePictoView) pictoView.getParent()).displayMain();
				}
				else if( pictoView.getParent().getParent() instanceof ImagePictoView )
				{
					((ImagePictoView) pictoView.getParent().getParent()).displayMain();
				}
				
				if( bindListenerParam != null )
				{
					bindListenerParam.onFinished(pictoView);
				}
			}
			
			// Errors are only passed on to the caller's listener; the picto keeps the look its
			// configuration gave it.
			@Override
			public void onError(ImageView pictoView)
			{
				if( bindListenerParam != null )
				{
					bindListenerParam.onError(pictoView);
				}
			}
		});
	}
	
	/**
	 * Builds the fetcher on the first call, or after closeCache, with a memory cache sized to a
	 * fifth of the app's memory.
	 */
	public synchronized void bind(ImageView imageView, String uriString, Drawable drawableDefault, boolean showFading,  boolean isRound, BindListener bindListener)
	{
		if( null == _imageFetcher )
		{
			_imageFetcher = new ImageFetcher(_fragmentActivity);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(_fragmentActivity, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app memory

			// The ImageFetcher takes care of loading images into our ImageView children asynchronously
			_imageFetcher.addImageCache(_fragmentActivity.getSupportFragmentManager(), cacheParams); 
		}
		
		// The default drawable is turned into a bitmap on every call, and that bitmap is the
		// placeholder while the URI loads.
		_imageFetcher.loadImage(uriString, imageView, drawableToBitmap(drawableDefault), _fragmentActivity.getSupportFragmentManager(), showFading, isRound, bindListener);
	}
	
	public synchronized void bind(ImageView imageView, String uriString, Drawable drawableDefault, boolean showFading, boolean isRound)
	{
		bind(imageView, uriString, drawableDefault, showFading, isRound, null);
	}
	
	public synchronized void closeCache()
	{
		if( null != _imageFetcher )
		{
			// Dropping the reference after closing makes a second closeCache do nothing.
			_imageFetcher.closeCache();
			_imageFetcher = null;
		}
	}
}
