/*
 * Builds the rows of a separate, view-specific slide menu and acts on taps. Each getView inflates
 * a fresh slide_menu_section row without using convertView, fills in the element's title and
 * picto, hides the badge and attaches a click listener. A tap shares the app for a recommend
 * section, opens a profile for a help-profile section, or runs an audio or custom section's own
 * action. Any other element shows a toast when it has no fragment, and otherwise shows its
 * fragment.
 */
package com.galrolix.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.AudioMenuSection;
import com.galrolix.framework.configuration.CustomMenuSection;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.configuration.MenuSectionHelpProfile;
import com.galrolix.framework.configuration.MenuSectionRecommend;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.utils.Resources;

import java.util.List;

/**
 * Adapter for the view slide menu.
 * <strong>Note this class is not the normal slide menu</strong>
 * 
 */
public class SlideViewMenuAdapter extends GalrolixListAdapter<MenuElement> {
    /**
     * The same list handed to the base adapter; getView reads positions from it directly.
     */
    private final List<MenuElement> menuElements;

    /**
     * Constructor
     * 
     * @param context activity.
     * @param values elements.
     * @param imageModel the image model.
     */
    public SlideViewMenuAdapter(BaseActivity context, List<MenuElement> values, ImageModel imageModel) {
        super(context, values, imageModel);
        menuElements = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MenuElement element = menuElements.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, so no view is recycled and each row gets its own
        // listener bound to its element.
        View rowView = inflater.inflate(R.layout.slide_menu_section, parent, false);

        GalrolixTextView txtV = (GalrolixTextView) rowView.findViewById(R.id.tvSlide);

        ImagePictoView image_picto_view = (ImagePictoView) rowView.findViewById(R.id.iv_image_picto);

        txtV.setText(menuElements.get(position).getTitle());
        image_picto_view.applyPictoConf(menuElements.get(position).getPictoConfiguration());

        TextView badge = (TextView) rowView.findViewById(R.id.tvBadge);
        // The badge view in the shared layout is always hidden in this menu.
        badge.setVisibility(View.GONE);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recommend, is a special case
                if (element instanceof MenuSectionRecommend) {
                    ShareTask task = new ShareTask(context, ShareTask.ContentType.APPLICATION, false, null);
                    task.executeAsync(null);
                } // Our help profile, is a special case
                else if (element instanceof MenuSectionHelpProfile) {
                    try {
                        // The help profile's parameter is taken as a Long profile id; a failed
                        // cast or a failure while starting the task is printed and the tap is
                        // ignored.
                        Long parameter = (Long) element.getParameter();
                        new ShowProfileTask(parameter, null, context).executeAsync(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (element instanceof AudioMenuSection) {
                        AudioMenuSection menu = (AudioMenuSection) element;
                        menu.launchPlaylist();
                    } else if (element instanceof CustomMenuSection) {
                        CustomMenuSection menu = (CustomMenuSection) element;
                        menu.launchAction();
                    } else if (element.getFragmentClass() == null && !element.getClass().equals(MenuSectionRecommend.class)
                            && !element.getClass().equals(MenuSectionHelpProfile.class)) {
                        // Elements with no fragment and no special action get a long toast naming
                        // the element in quotes between two resource strings.
                        Toast.makeText(getContext(), Resources.StringResources.MENU_TOAST_BEGIN + " \"" + element.getTitle() + "\" " + Resources.StringResources.MENU_TOAST_END,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Otherwise the element's fragment is instantiated and shown, with both
                        // showFragment flags true.
                        getContext().showFragment(getContext().instanciateFragment(element), true, true);
                    }
                }

            }

        });
        return rowView;
    }
}
