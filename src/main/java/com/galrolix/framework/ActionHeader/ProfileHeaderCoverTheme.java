/*
 * A theme variant of the profile header with a 0.45 cover, left-aligned text, a one-line profile
 * name over a two-line HTML description, and a black overlay. The overlay's opacity depends on
 * which texts exist.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;

public class ProfileHeaderCoverTheme extends ProfileHeaderCover {

    public ProfileHeaderCoverTheme(Context context) {
        this(context, null);
    }

    public ProfileHeaderCoverTheme(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Replaces the ratio that the parent constructor set from its ratio argument.
        ivCover.setRatio(0.45f);

        llTextview.setGravity(Gravity.LEFT);
        ivCoverAlpha.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    /**
     * Shows the profile name rather than the display name, on one line cut with an ellipsis at 20
     * dp (unit 1 is dip).
     */
    @Override
    protected void bindFirstLine(ProfileSummary profile) {
        tvDisplayName.setText(profile.getProfileName());
        tvDisplayName.setEllipsize(TextUtils.TruncateAt.END);
        tvDisplayName.setMaxLines(1);
        tvDisplayName.setTextSize(1, 20);
        tvDisplayName.setGravity(Gravity.LEFT);

    }

    /**
     * Only a non-null description updates the line; it is parsed as HTML and limited to two lines
     * at 16 dp.
     */
    @Override
    protected void bindSecondLine(ProfileSummary profile) {
        if (profile.getDescription() != null) {
            tvProfileName.setText(Html.fromHtml(profile.getDescription()));
            tvProfileName.setEllipsize(TextUtils.TruncateAt.END);
            tvProfileName.setMaxLines(2);
            tvProfileName.setTextSize(1, 16);
            tvProfileName.setGravity(Gravity.LEFT);
        }
    }

    /**
     * The crop scale type is set before super, so the parent's thumbnail fallback can still switch
     * it to FIT_CENTER.
     */
    @Override
    protected void bindCoverImage(ProfileSummary profile, ImageModel imageModel) {
        ivCover.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        Log.d("TEST", "processBitmap bindCover");
        super.bindCoverImage(profile, imageModel);
        float alphaCover = 0.5f;
        // The overlay is half opaque when there is a non-empty profile name, or a description that
        // is non-empty or has no cover URL behind it. Otherwise it is fully transparent. Example:
        // empty name and null description give alpha 0.
        if (profile != null ) {
            if((this.profile.getProfileName() != null && !this.profile.getProfileName().isEmpty() ) ||
                    (this.profile.getDescription() != null && (!this.profile.getDescription().isEmpty() || this.profile.getCoverUrl() == null))) {
                ivCoverAlpha.setAlpha(alphaCover);
            }
            else
                ivCoverAlpha.setAlpha(0.0f);
        } else ivCoverAlpha.setAlpha(alphaCover);

        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        this.ivCoverAlpha.setBackground(colorDrawable);
    }

    /**
     * Returning null means the parent applies no picto to the cover, with or without a video.
     */
    @Override
    protected PictoConfiguration getPictoConfigurationForCover(ProfileSummary profile) {
        return null;
    }
}
