/*
 * Message view built in code: it inflates error_message_view into itself and shows the given text
 * in its tv_title text view.
 */
package com.galrolix.framework.component;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;

public class ErrorMessageView extends RelativeLayout {
	private LayoutInflater	inflater;
	private GalrolixTextView	  tvErrorMessage;
	private String			emptyViewText	;
	
	public ErrorMessageView(FragmentActivity context, String emptyViewText) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Attaches the layout to this view, so the inflated root becomes its child.
		inflater.inflate(R.layout.error_message_view, this, true);
		tvErrorMessage = (GalrolixTextView)this.findViewById(R.id.tv_title);
		tvErrorMessage.setText(emptyViewText);
		this.emptyViewText = emptyViewText;
	}
}
