/*
 * Builds a map marker view by inflating the map_custom_marker layout into itself and configuring
 * its three stacked PictoView children; only the foreground one gets the given character and
 * background color, drawn rounded.
 */
package com.galrolix.framework.component;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;

public class MapCustomMarkerView extends RelativeLayout
{
	private PictoView	pictoViewBgBorder;
	private PictoView	pictoViewBg;
	private PictoView	pictoView;

	public MapCustomMarkerView(FragmentActivity context, String pictoChar, int pictoColor)
	{
		super(context);

		// Passing this with attachToRoot true adds the inflated views directly as children, so
		// findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.map_custom_marker, this, true);

		this.pictoViewBgBorder = (PictoView) this.findViewById(R.id.pictoBackgroundBorder);
		// Border and background layers only get bottom-centered text gravity here; they keep the
		// character and colors their layout gives them.
		this.pictoViewBgBorder.getPictoTextView().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		this.pictoViewBg = (PictoView) this.findViewById(R.id.pictoBackground);
		this.pictoViewBg.getPictoTextView().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		this.pictoView = (PictoView) this.findViewById(R.id.pictoForeground);
		this.pictoView.setRounded(true);
		this.pictoView.setChar(pictoChar);
		this.pictoView.setPictoBackgroundColor(pictoColor);
	}
}
