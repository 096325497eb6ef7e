/*
 * Base for feed cells: it inflates a shared frame holding a date header and a ViewStub, then puts
 * the subclass's own layout into that stub. The FeedInfo given to the constructor sets whether the
 * header is shown. Subclasses find their views after super() and call super.bind before binding
 * their own content.
 */
package com.galrolix.framework.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.fragment.header.FeedsDate;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;

public abstract class FeedItemCell extends BaseCell<FeedItem> {

    protected FeedInfo feedInfo;
    
    private FeedsDate feedsDate;
    
    /**
     * Reads feedInfo directly, so a cell built with a null FeedInfo fails here at the first bind.
     */
    protected FeedItemAdapter.FeedDatetimeType getTimeType() {
    	return this.feedInfo.timeType;
    }
	protected boolean isShowTimeline(){
		return getTimeType() == FeedItemAdapter.FeedDatetimeType.Timeline;
	}
    
    public FeedItemCell(BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
        // The shared frame is inflated here; the subclass layout passed as resource replaces the
        // stub below it.
        super(activity, R.layout.feed_item_base_cell, inflater, parent, imageModel);

        ViewStub stubInfo = (ViewStub) getCellView().findViewById(R.id.stubInfo);
        stubInfo.setLayoutResource(resource);
        // The stub is inflated only once, here, so the subclass views exist before the subclass
        // constructor looks them up.
        stubInfo.inflate();
        this.feedInfo = feedInfo;
        this.feedsDate =   (FeedsDate)getCellView().findViewById(R.id.feedsDate);;
        this.feedsDate.init();
    }

    @Override
    public void bind(FeedItem feedItem) {
    	// The header is visible only in Timeline mode; it is bound in both modes with the flag
    	// passed along.
    	if( !this.isShowTimeline() ){
    		this.feedsDate.setVisibility(View.GONE);
		} else{
			this.feedsDate.setVisibility(View.VISIBLE);
		}
    	this.feedsDate.bind(isShowTimeline(), feedItem);
    }
}
