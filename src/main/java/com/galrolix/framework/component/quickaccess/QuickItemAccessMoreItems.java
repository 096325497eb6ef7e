/*
 * A quick-access item that gathers other items into an overflow list. Items are added with
 * addQuickItemAccess, and bind binds each one to the same profile and bar, collecting their titles
 * into stringItems in insertion order. A tap rebinds them and shows a list dialog of those titles,
 * and the chosen row runs the matching item's onClickAction.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class QuickItemAccessMoreItems extends QuickItemAccess {
    
    /**
     * Insertion order is also the dialog order, since index i of stringItems comes from
     * items.get(i).
     */
    private List<QuickItemAccess> items = new ArrayList<>();
    /**
     * This stays null until bind runs with at least one item; a tap does nothing while it is null
     * or empty.
     */
    private String[] stringItems;

    public QuickItemAccessMoreItems(Context context) {
	this(context, false);
    }

    public QuickItemAccessMoreItems(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    public QuickItemAccessMoreItems(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }
    
    @Override
    public void bind(Profile profile, QuickAccessBar quickAccessBar){
	super.bind(profile, quickAccessBar);
	
	if(items != null && !items.isEmpty()){
	    stringItems = new String[items.size()];
	    for(int i = 0;i < items.size();i++){
		// Each item is bound before its title is read, because titles such as the follow item's
		// depend on the bound profile.
		items.get(i).bind(profile, quickAccessBar);
		stringItems[i] = items.get(i).getTitle();
	    }
	}
    }

    @Override
    protected void onClickAction() {
	if(stringItems != null && stringItems.length != 0){
	    
	    for(QuickItemAccess quickItemAccess : items){
		// Rebinding before the dialog opens lets each item refresh its state from the current
		// profile before its action runs.
		quickItemAccess.bind(profile, quickAccessBar);
	    }
	    
	    Util.createListDialog(getContext(), stringItems , new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index; for example, tapping the second row gives
						// which = 1 and runs items.get(1).onClickAction(). Every item is listed,
						// since isVisible is not consulted here.
						for(int i = 0;i < items.size();i++){
						    if(which == i){
							items.get(i).onClickAction();
						    }
						}
					    }
				    }).show();
	}
    }

    @Override
    protected boolean isVisible() {
	return true;
    }
    
    @Override
    protected String getTitle() {
	return Resources.StringResources.QUICK_ITEM_ACCESS_MORE_ITEMS_TEXT;
    }
    
    public void addQuickItemAccess(QuickItemAccess quickItemAccess){
	items.add(quickItemAccess);
    }
    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return null;
    }

}
