/*
 * A comment-list variant of the feed adapter that builds rows the same way. View types and default
 * cell classes come from FeedModel's comment cell classes instead of the feed ones. The override
 * cell class and the types in the inherited unrepleacableType list still apply.
 */
package com.galrolix.framework.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.BaseCell;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;

public class FeedItemCommentAdapter extends FeedItemAdapter {

    public FeedItemCommentAdapter(BaseActivity context, FeedInfo feedInfo) {
        super(context, feedInfo);
    }


    @Override
    public int getItemViewType(int position) {

        // The view type is the index in the comment class list, or 0 for an empty list, which
        // matches the placeholder row the parent draws.
        return getItems() == null || getItems().isEmpty() ? 0 : FeedModel.getInstance().getAllFeedCommentCellClasses().indexOf(FeedModel.getInstance().getFeedCommentCellClass(getItem(position)));
    }

    @Override
    public int getViewTypeCount() {

        // At least 1, so the parent's placeholder row has a valid type even when no comment
        // classes are listed.
        int result = Math.max(1,FeedModel.getInstance().getAllFeedCommentCellClasses().size());

        return result;
    }

    @Override
    public BaseCell<FeedItem> inflateCell(FeedItem feedItem, ViewGroup parent) throws Exception {


        // Same selection rule as the parent, except that items without an override fall back to
        // their comment cell class.
        Class<? extends BaseCell<FeedItem>> feedItemClass = (feedItemBaseCellClass != null && !this.unrepleacableType.contains(feedItem.getType())) ? feedItemBaseCellClass : (Class<? extends BaseCell<FeedItem>>)FeedModel.getInstance().getFeedCommentCellClass(feedItem);

        BaseCell<FeedItem> feedItemCell;

        if(feedItemClass == null)
        {
            Log.d("Galrolix", "Can't find cell for feed item type " + feedItem.getType());

            feedItemCell = null;

        }else {

            // Comment cells need the same five-argument constructor as feed cells, and each gets
            // this adapter as its owner.
            feedItemCell = feedItemClass.getDeclaredConstructor(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class, FeedInfo.class).newInstance(context, inflater, parent, this.imageModel, this.feedInfo);
            feedItemCell.setAdapter(this);
        }

        return feedItemCell;
    }

}
