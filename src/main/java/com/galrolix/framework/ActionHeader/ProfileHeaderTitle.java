/*
 * Shows a text-only profile header: the profile's display name as the title and an optional
 * subtitle beneath it. The subtitle is held in a field and only applied during bindProperties, so
 * setSubtitle must be called before bindProperties for the new text to appear.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;

public class ProfileHeaderTitle extends RelativeLayout implements IProfileHeader {

    protected GalrolixTextView tvTitle;
    protected GalrolixTextView tvSubtitle;
    private String subtitle;
    private BaseFragment<?> fragment;

    public ProfileHeaderTitle(Context context) {
        this(context, null);
    }

    public ProfileHeaderTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.profile_header_title, this, true);
        tvTitle = (GalrolixTextView) findViewById(R.id.tvDisplayName);
        tvSubtitle = (GalrolixTextView) findViewById(R.id.tvSubtitle);
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindProperties( Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel) {
        tvTitle.setText(profile.getDisplayName());

        if( !TextUtils.isEmpty(subtitle) ){
            tvSubtitle.setText( subtitle );
            tvSubtitle.setVisibility( View.VISIBLE );
        }else{
            tvSubtitle.setVisibility( View.GONE );
        }

    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Only stores the value; the visible subtitle changes on the next bindProperties call.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
