/*
 * Renders one section row of the slide menu and keeps its look in step with the section's
 * clickable and selected state. bind stores the MenuSection, attaches a click listener only for
 * clickable sections and shows the second picto list only for dynamic profile lists that carry a
 * picto configuration. It then applies colors and the selected flag. For clickable sections the
 * colors are state lists keyed on pressed and selected, so setSelected only has to push the flag
 * down to the wrap layout, the title and both pictos. Non-clickable sections get a flat base color
 * on the main layout instead.
 */
package com.galrolix.framework.adapter.cell;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.SlideMenuAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.configuration.MenuSection;
import com.galrolix.framework.configuration.MenuSectionDynamicProfileList;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.utils.Resources;

public class MenuSectionCell extends MenuElementCell {
	private MenuSection					section;
	/**
	 * Field initializers run after the superclass constructor returns, so these lookups search the
	 * view the superclass has already set up.
	 */
	private LinearLayout llMenuSectionMain = (LinearLayout) getCellView().findViewById(R.id.llMenuSectionMain);
	private RelativeLayout llMenuSectionWrap = (RelativeLayout) getCellView().findViewById(R.id.llMenuSectionWrap);
	protected ImagePictoView				ipvList;

	public MenuSectionCell(BaseActivity activity,int resource, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel) {
		super(activity,resource,inflater,parent,imageModel);			
		// tvSlide is an inherited field; it is assigned here because this constructor knows the
		// section layout ids.
		tvSlide = (GalrolixTextView) getCellView().findViewById(R.id.tvSlide);
		ipvList = (ImagePictoView) getCellView().findViewById(R.id.iv_image_picto_list);
	}

	public MenuSectionCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel) {
		this(activity,R.layout.slide_menu_section, inflater, parent, imageModel);
	}

	public void bind(final MenuSection section) {
		super.bind(section);		
		this.section = section;
		// Clickability is set before the listener, and setOnClickListener also marks the view
		// clickable. For a non-clickable section a listener left from an earlier bind stays
		// attached, but the view delivers no clicks.
		this.llMenuSectionWrap.setClickable(this.section.isClickable());
		if (section.isClickable()) {
			llMenuSectionWrap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A section whose title is still the loading placeholder ignores taps;
					// otherwise selection goes through the adapter rather than being set on this
					// cell directly.
					if (!MenuSectionCell.this.section.getTitle().equals(Resources.StringResources.LOADING_PROGRESS)) {
						((SlideMenuAdapter) adapter).select(MenuSectionCell.this, true);
					}
				}
			});
		}
		// Both conditions must hold to show the list picto; the else branch hides it so a recycled
		// cell does not keep one from an earlier section.
		if (this.section instanceof MenuSectionDynamicProfileList && ((MenuSectionDynamicProfileList)this.section).getPictoConfigurationList() != null) {
			ipvList.setVisibility(View.VISIBLE);
			ipvList.applyPictoConf(((MenuSectionDynamicProfileList)this.section).getPictoConfigurationList());
		} else {
			ipvList.setVisibility(View.GONE);
		}
		// Colors are bound before the selected flag so that the state lists already exist when
		// setSelected changes the view state.
		bindColors();
		setSelected(section.isSelected());
	}

	@Override
	public MenuElement getElement() {
		return this.section;
	}

	/**
	 * Non-clickable sections only get the base color on the main layout, and their text and picto
	 * colors are left as they are. Clickable sections get state-dependent backgrounds, text colors
	 * and picto colors on the wrap layout.
	 */
	private void bindColors() {
		int baseColor = Resources.ColorResources.MENU_SECTION_BACKGROUND;
		int highlightColor = Resources.ColorResources.MENU_SECTION_BACKGROUND_HIGHLIGHTED;
		if (!this.section.isClickable()) {
			this.llMenuSectionMain.setBackgroundColor(baseColor);
		} else {
			llMenuSectionWrap.setBackgroundColor(baseColor);
			
			StateListDrawable stateListDrawableMain = new StateListDrawable();
			// A StateListDrawable uses the first entry whose states match, in insertion order.
			// Pressed therefore wins over everything, selected comes next, and only an unselected,
			// unpressed view gets the base color.
			stateListDrawableMain.addState(new int[] { android.R.attr.state_pressed },new ColorDrawable(highlightColor));
			stateListDrawableMain.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(highlightColor));
			stateListDrawableMain.addState(new int[] { -android.R.attr.state_selected }, new ColorDrawable(baseColor));
			llMenuSectionWrap.setBackground(stateListDrawableMain);
			
			// The text colors follow the same three-entry order as the background: highlighted
			// while pressed or selected, otherwise the normal menu text color.
			ColorStateList csl_text = new ColorStateList(new int[][] {
				      new int[] { android.R.attr.state_pressed},
				      new int[] { android.R.attr.state_selected},
				      new int[] { -android.R.attr.state_selected}
				    },
				    new int[] { Resources.ColorResources.MENU_SECTION_TEXT_HIGHLIGHTED,Resources.ColorResources.MENU_SECTION_TEXT_HIGHLIGHTED,Resources.ColorResources.MENU_SECTION_TEXT}
				);
			tvSlide.setTextColor(csl_text);
			
			ColorStateList csl_picto = new ColorStateList(new int[][] {
				      new int[] { android.R.attr.state_pressed},
				      new int[] { android.R.attr.state_selected},
				      new int[] { -android.R.attr.state_selected}
				    },
				    new int[] { Resources.ColorResources.PICTO_MENU_HIGHLIGHTED_COLOR, Resources.ColorResources.PICTO_MENU_HIGHLIGHTED_COLOR, Resources.ColorResources.PICTO_MENU_COLOR}
				);
			// Both pictos share one ColorStateList, so the list picto highlights together with the
			// main picto.
			iv_image_picto.setPictoTextColor(csl_picto);
			ipvList.setPictoTextColor(csl_picto);
		}
	}

	/**
	 * Forwards the flag to each child whose colors depend on it; the list picto receives it even
	 * while hidden.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		llMenuSectionWrap.setSelected(selected);
		tvSlide.setSelected(selected);
		iv_image_picto.setSelected(selected);
		ipvList.setSelected(selected);
	}

	/**
	 * Setting a plain color replaces the state drawable that bindColors put on the wrap layout, so
	 * pressed and selected highlighting is gone until the next bind. bind must have run first,
	 * since the section is read here.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		if (!this.section.isClickable()) {
			this.llMenuSectionMain.setBackgroundColor(backgroundColor);
		} else {
			llMenuSectionWrap.setBackgroundColor(backgroundColor);
		}
		
	}
}
