package com.galrolix.framework.component.metro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.FontFitTextView;
import com.galrolix.framework.model.TalkModel;

/**
 * Tile showing the unread message count from TalkModel next to the picto.
 */
public class MetroTileMessage extends MetroTile {

	protected LinearLayout ll_picto_count;
	protected FontFitTextView btv_count;

	@Override
	protected int getLayoutId() {
		return R.layout.metro_tile_message;
	}

	public MetroTileMessage(Context context) {
		this(context, null);
	}

	public MetroTileMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		ll_picto_count = (LinearLayout) findViewById(R.id.ll_picto_count);
		btv_count = (FontFitTextView) findViewById(R.id.btv_count);
	}

	@Override
	public void bind() {
		super.bind();
		// The count may be null; null and zero both hide the badge.
		Long unreadMessages = TalkModel.getInstance().getUnreadMessagesCount();
		if (unreadMessages != null && unreadMessages > 0) {
			btv_count.setText(unreadMessages.toString());
			btv_count.setVisibility(VISIBLE);
		} else {
			// Text is cleared as well as hidden so a stale number is never left behind for a later
			// VISIBLE.
			btv_count.setText("");
			btv_count.setVisibility(GONE);
		}

	}

	@Override
	public void setPictoTextColor(int pictoColor) {
		super.setPictoTextColor(pictoColor);
		// The count follows the picto color so both always match.
		setCountTextColor(pictoColor);
	}

	@Override
	public void setPictoMargin(int margin) {
		// The picto gets half the margin on the left and keeps its right value (-1); the count
		// gets half on its own sides. For example, margin 20 gives the picto 10 left and 20
		// top/bottom, and the count 10 right/top/bottom.
		super.setPictoMargin(margin / 2, -1, margin, margin);
		setCountMargin(margin / 2);
	}

	/**
	 * Left empty on purpose: the one-argument overload calls the super version directly, and
	 * outside callers of the four-argument form get no effect.
	 */
	@Override
	public void setPictoMargin(int marginLeft, int marginRight, int marginTop, int marginBottom) {
	}

	public void setCountGravity(int gravity) {
		btv_count.setGravity(gravity);
	}

	public void setCountTextColor(int color) {
		btv_count.setTextColor(color);
	}

	public void setCountTextSize(float size) {
		btv_count.setTextSize(size);
	}

	private void setCountMargin(int margin) {
		// -1 keeps the left padding so the count stays against the picto.
		setCountMargin(-1, margin, margin, margin);
	}

	/**
	 * Despite the name, these values are applied as padding; -1 on any side keeps the current
	 * padding of that side.
	 */
	public void setCountMargin(int marginLeft, int marginRight, int marginTop, int marginBottom) {
		int finalL = marginLeft == -1 ? btv_count.getPaddingLeft() : marginLeft;
		int finalR = marginRight == -1 ? btv_count.getPaddingRight() : marginRight;
		int finalT = marginTop == -1 ? btv_count.getPaddingTop() : marginTop;
		int finalB = marginBottom == -1 ? btv_count.getPaddingBottom() : marginBottom;
		btv_count.setPadding(finalL, finalT, finalR, finalB);
	}
}
