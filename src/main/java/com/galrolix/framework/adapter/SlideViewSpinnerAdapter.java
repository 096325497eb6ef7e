/*
 * Shows the slide pages of one page element as CategoryCell rows, each labelled with the title
 * that the page element gives for that page.
 */
package com.galrolix.framework.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.CategoryCell;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.ImageModel;

public class SlideViewSpinnerAdapter extends GalrolixListAdapter<SlidePageView> {
	private SlidePagerFragment.PageElement pageElement;
	private ImageModel imageModel;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context.
	 * @param imageModel
	 *            {@link ImageModel} used to retrieve images.
	 */
	public SlideViewSpinnerAdapter(BaseActivity context,
			SlidePagerFragment.PageElement pageElement, ImageModel imageModel) {
		super(context, pageElement.getListSlidePageView(), imageModel);
		// getView uses this private ImageModel built from the context, not the one passed in,
		// which only goes to the base adapter.
		this.imageModel = new ImageModel(context);
		this.pageElement = pageElement;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryCell profileCell = null;
		if (convertView == null) {
			try {
				profileCell = new CategoryCell(context, inflater, parent,
						imageModel, null);
				profileCell.setAdapter(this);
			} catch (Exception e) {
                e.printStackTrace();
				// If the cell cannot be built, the error is printed and the row is returned as
				// null.
				return null;
			}
		} else {
			// A recycled view is expected to carry its CategoryCell in its tag.
			profileCell = (CategoryCell) convertView.getTag();
		}

		profileCell.bind(pageElement.getPageTitle(getItem(position)));
		return profileCell.getCellView();
	}
}
