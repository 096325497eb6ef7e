/*
 * Shows one FAQ entry as a question with a collapsible answer and an arrow picto that rotates to
 * show the open state. The constructor looks up the views, hides the answer through bindText, and
 * installs a touch handler that flips the private opened flag, animates the picto and shows or
 * hides the answer to match. bind fills the question from the profile's display name and the
 * answer from its description rendered as HTML.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;

public class FAQCell extends ProfileBaseCell {
	protected PictoView pivPicto;
	protected GalrolixTextView tvQuestion;
	protected GalrolixTextView tvAnswer;
	
	/**
	 * Starts false, so bindText in the constructor collapses the answer before any touch.
	 */
	private boolean opened = false;
	
	public FAQCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel,Bundle extras) {
		super(activity, R.layout.profile_cell_faq, inflater, parent, imageModel, extras);
		pivPicto = (PictoView) getCellView().findViewById(R.id.pivPictoFaq);
		tvQuestion = (GalrolixTextView) getCellView().findViewById(R.id.tvQuestion);
		tvAnswer = (GalrolixTextView) getCellView().findViewById(R.id.tvAnswer);
		bindText();
		
		RelativeLayout rlvMain = (RelativeLayout) getCellView().findViewById(R.id.rlvMain);
		rlvMain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each call flips the flag and then follows the branch for the new state, so the
				// animation and the answer's visibility always match opened.
				opened = !opened;
				if(opened){
					// Turns the picto half a turn around its own centre (pivot 0.5, 0.5);
					// fill-after keeps it at -180 degrees once the 300 ms animation ends.
					Animation an = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);	        
					an.setDuration(300);               // duration in ms
					an.setRepeatCount(0);                // -1 = infinite repeated
					an.setRepeatMode(Animation.REVERSE); // reverses each repeat
					an.setFillAfter(true);               // keep rotation after animation

					pivPicto.startAnimation(an);
					bindText();
				} else {

				
					// Starts from the -180 degrees left by the opening animation and turns back to
					// 0, so the picto returns to its resting angle.
					Animation an = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);	        
					an.setDuration(300);               // duration in ms
					an.setRepeatCount(0);                // -1 = infinite repeated
					an.setRepeatMode(Animation.REVERSE); // reverses each repeat
					an.setFillAfter(true);               // keep rotation after animation

					pivPicto.startAnimation(an);
					bindText();
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}

	private void bindText() {
		if(opened){
			tvAnswer.setVisibility(View.VISIBLE);
		} else {
			tvAnswer.setVisibility(View.GONE);
		}
	}

	@Override
	public void bind(ProfileSummary profile){
		this.profile = profile;
		tvQuestion.setText(profile.getDisplayName());

		// A null description leaves the answer text as it was, so a reused cell can keep the
		// previous profile's answer.
		if(profile.getDescription() != null) {
			tvAnswer.setText(Html.fromHtml(profile.getDescription()));
		}
	}
}
