/*
 * Base cell for side menu entries, showing an optional picto, a title and a badge for one
 * MenuElement. bind() shows or hides each of these three views on its own, so one cell can display
 * any mix of them. Subclasses supply the background color and return the element they are bound
 * to.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.configuration.MenuItem;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.utils.StringTools;

public abstract class MenuElementCell extends BaseCell<MenuElement> {
	public ImagePictoView iv_image_picto;
	protected GalrolixTextView tvSlide;
	protected TextView tvBadge;

	public MenuElementCell(BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel){
		super(activity, resource, inflater, parent, imageModel);
		iv_image_picto = (ImagePictoView)getCellView().findViewById(R.id.iv_image_picto);
		this.tvSlide = (GalrolixTextView)getCellView().findViewById(R.id.tvSlide);
		this.tvBadge = (TextView)getCellView().findViewById(R.id.tvBadge);
	}

	@Override
	public void bind(MenuElement object) {
		// The picto is shown only when the element allows it and either has a picto configuration
		// or is a MenuItem. A MenuItem with no configuration still shows the view, with a null
		// configuration applied.
		if (object.isShowPicto() && (object.getPictoConfiguration() != null || object instanceof MenuItem)){
			this.iv_image_picto.setVisibility(View.VISIBLE);
			this.iv_image_picto.applyPictoConf(object.getPictoConfiguration());
		}
		else
			this.iv_image_picto.setVisibility(View.GONE);

		// An empty title hides the text view; otherwise the configured side menu font, if any, is
		// applied before the text is set.
		if (StringTools.stringIsEmpty(object.getTitle()))
			this.tvSlide.setVisibility(View.GONE);
		else{
			Typeface font = GalrolixApp.getInstance().getConfiguration().getSideMenuCustomFont();
			if(font != null){
				this.tvSlide.setTypeface(font);
			}
			this.tvSlide.setText(object.getTitle());
			this.tvSlide.setVisibility(View.VISIBLE);
		}
		// The badge shows the extra info text only when that text is not empty.
		if (!object.getInfoSup().equals("")){
			this.tvBadge.setText(object.getInfoSup());
			this.tvBadge.setVisibility(View.VISIBLE);
		}
		else
			this.tvBadge.setVisibility(View.GONE);

	}

	/**
	 * Only the title's selected state is set here; subclasses that override this call it and then
	 * also set their other views.
	 */
	public void setSelected (boolean selected)
	{
		tvSlide.setSelected(selected);
	}

	abstract public void setBackgroundColor(int color);

	abstract public MenuElement getElement ();
}
