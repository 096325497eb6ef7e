/*
 * Selectable row model that holds a profile id, a label and a selected flag, and can be tied to a
 * row view that shows the flag. setContentView attaches the view and reapplies the current state.
 * setSelected stores the flag and, while a view is attached, posts the background and check-picto
 * update to the UI thread.
 */
package com.galrolix.framework.adapter.cell;

import android.view.View;

import com.galrolix.framework.R;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.utils.Util;

public class CheckItem {
    private Long profileId;
    private boolean selected;
    private String label;
    private PictoView pvCheck;

    private View contentView;

    /**
     * Spinner items always get the white background and a hidden check, whatever their selected
     * flag.
     */
    private boolean spinnerItem;

    public CheckItem(Long profileId, boolean selected, String label) {
        this(profileId, selected, label, false);
    }

    public CheckItem(Long profileId, boolean selected, String label, boolean spinnerItem) {
        this.profileId = profileId;
        this.selected = selected;
        this.label = label;
        this.spinnerItem = spinnerItem;
    }

    public boolean isSpinnerItem() {
        return spinnerItem;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        if (contentView != null) {
            // Posting through the current activity lets this be called off the UI thread.
            Util.getCurrentBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selected && !CheckItem.this.spinnerItem) {
                        contentView.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.gray_light));

                        if(pvCheck != null) {
                            pvCheck.setVisibility(View.VISIBLE);
                        }
                    } else {
                        contentView.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.white));

                        if(pvCheck != null) {
                            // INVISIBLE rather than GONE keeps the check's space, so the row
                            // layout does not shift.
                            pvCheck.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

        // Set right away even though the view update may run later on the UI thread.
        this.selected = selected;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        // The check picto is optional, and the visual update skips it when the row has none.
        pvCheck = (PictoView) contentView.findViewById(R.id.pv_check);
        // Applies the already-stored state to the newly attached view.
        setSelected(selected);
    }
}
