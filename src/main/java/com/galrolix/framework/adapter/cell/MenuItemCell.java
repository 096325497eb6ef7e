/*
 * Side menu row for a MenuItem, with a background and text color that react to the pressed and
 * selected states, and a tap that asks the SlideMenuAdapter to select the row. bind() fills the
 * shared views through MenuElementCell, stores the item for the click handler and getElement,
 * rebuilds the state colors, and then applies the item's selected flag.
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
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.configuration.MenuItem;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.utils.Resources;

public class MenuItemCell extends MenuElementCell {
	protected LinearLayout llSlideG;
	protected RelativeLayout llSlideItem;
	/**
	 * Set on every bind and read by the click listener, so a tap always refers to the item most
	 * recently bound.
	 */
	private MenuItem item;


	public MenuItemCell(BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel){
		super(activity, resource, inflater, parent, imageModel);
		this.llSlideG = (LinearLayout)getCellView().findViewById(R.id.llSlideG);
		this.llSlideItem = (RelativeLayout)getCellView().findViewById(R.id.llSlideItem);

	}
	/**
	 * Uses the standard slide menu item layout.
	 */
	public MenuItemCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel){
		this(activity, R.layout.slide_menu_item, inflater, parent, imageModel);
	}

	public void bind(MenuItem item){
		super.bind(item);
		this.item = item;
		this.llSlideG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row whose title equals the loading progress text ignores taps; any other row
				// asks the adapter to select this cell. The adapter field is cast to
				// SlideMenuAdapter.
				if(!MenuItemCell.this.item.getTitle().equals(Resources.StringResources.LOADING_PROGRESS))
					((SlideMenuAdapter)MenuItemCell.this.adapter).select(MenuItemCell.this,true);
			}
		});

		// The state colors are built again on every bind, which replaces any plain color set
		// through setBackgroundColor.
		bindColors();

		setSelected(this.item.isSelected());
	}

	@Override
	public MenuElement getElement() {
		return this.item;
	}

	private void bindColors(){
		int baseColor = Resources.ColorResources.MENU_ITEM_BACKGROUND;
		int highlightColor = Resources.ColorResources.MENU_ITEM_BACKGROUND_HIGHLIGHTED;
		int highlightedTextColor = Resources.ColorResources.MENU_ITEM_TEXT_HIGHLIGHTED;

		// A StateListDrawable uses the first state that matches, so pressed wins over selected and
		// selected wins over not selected. A row that is pressed but not selected still gets the
		// highlight color.
		StateListDrawable stateListDrawableMain = new StateListDrawable();
		stateListDrawableMain.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(highlightColor));
		stateListDrawableMain.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(highlightColor));
		stateListDrawableMain.addState(new int[] {-android.R.attr.state_selected}, new ColorDrawable(baseColor));

		this.llSlideG.setBackground(stateListDrawableMain);

        // Text colors follow the same three states in the same order: highlighted text when
        // pressed or selected, the normal menu text color otherwise.
        ColorStateList csl_text =
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_selected},
                                new int[]{-android.R.attr.state_selected}
                        },
                        new int[] {
                        		highlightedTextColor,
								highlightedTextColor,
                        		Resources.ColorResources.MENU_ITEM_TEXT
                        }
                );
                tvSlide.setTextColor(csl_text);
	}

	@Override
	public void setSelected (boolean selected)
	{
		// The state is pushed to the row, title and picto, so their state-based colors switch
		// together.
		super.setSelected(selected);
		llSlideG.setSelected(selected);
		tvSlide.setSelected(selected);
        iv_image_picto.setSelected(selected);
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		llSlideG.setBackgroundColor(backgroundColor);
	}
}
