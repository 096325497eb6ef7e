/*
 * Renders a feed of FeedItem rows, each drawn by a BaseCell subclass that FeedModel chooses. An
 * override class set through setFeedItemBaseCell replaces that choice for every item type except
 * section, separator, title and footer. getView builds cells by reflection or reuses the cell kept
 * in a recycled view's tag, wires video playback into post cells, binds the item and hides the
 * separator line on the first row. A null or empty item list still reports one row, drawn as a
 * blank View. Feed settings such as the feed type and the time display mode are kept in the shared
 * FeedInfo.
 */
package com.galrolix.framework.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.BaseCell;
import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.adapter.cell.FeedItemPostRevertCell;
import com.galrolix.framework.adapter.cell.FeedItemTitleCell;
import com.galrolix.framework.component.video.manager.VideoPlayerManager;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedItemAdapter extends GalrolixListAdapter<FeedItem> {

    private VideoPlayerManager mVideoPlayerManager;

    public enum FeedPostDisplayMode{
        DEFAULT, ARTICLE, NEWS;
    };

    public enum FeedDatetimeType{
        Header, Timeline, Section;
    };

    /**
     * The item drawn at position 0, kept so its separator can be hidden. It is cleared on every
     * notifyDataSetChanged so that a new first item is picked up.
     */
    protected FeedItem firstFeedItem = null;
    /**
     * Item types that keep their FeedModel cell even when feedItemBaseCellClass is set. The list
     * is filled in the constructor.
     */
    protected List<FeedItem.FeedItemType> unrepleacableType = new ArrayList<>();
    protected FeedInfo feedInfo;
    protected Class<? extends BaseCell<FeedItem>> feedItemBaseCellClass;

    protected List<BaseCell<FeedItem>> feedCells = new ArrayList<>();



    public FeedItemAdapter(BaseActivity context, FeedInfo feedInfo) {
        // The base constructor calls the overridden setItems, so the initial feedInfo.feedItems
        // list is already filtered by FeedModel before this body runs.
        super(context, feedInfo.feedItems, context.getCurrentFragment().getImageModel());

        this.feedInfo = feedInfo;

        unrepleacableType.add(FeedItem.FeedItemType.SECTION);
        unrepleacableType.add(FeedItem.FeedItemType.SEPARATOR);
        unrepleacableType.add(FeedItem.FeedItemType.TITLE);
        unrepleacableType.add(FeedItem.FeedItemType.FOOTER);
    }

    public FeedFragmentBase.Type getType() {
        return feedInfo.type;
    }

    @Override
    public int getCount() {
        // Reports at least one row, so an empty feed still shows a placeholder View from getView.
        return Math.max(1, super.getCount());
    }

    @Override
    public int getItemViewType(int position) {

        // The view type is the index of the item's cell class in FeedModel's full class list. An
        // empty list gives 0, which matches the single placeholder row.
        return  getItems() == null || getItems().isEmpty() ? 0 : FeedModel.getInstance().getAllFeedCellClasses().indexOf(FeedModel.getInstance().getFeedCellClass(getItem(position)));
    }

    @Override
    public int getViewTypeCount() {

        // The count is at least 1, so the placeholder row has a valid type even when FeedModel
        // lists no classes.
        int result = Math.max(1,FeedModel.getInstance().getAllFeedCellClasses().size());

        return result;
    }


    public BaseCell<FeedItem> inflateCell(FeedItem feedItem, ViewGroup parent) throws Exception
    {
        // Example: with an override class set, a non-title item is built with the override while a
        // TITLE item keeps its FeedModel class.
        Class<? extends BaseCell<FeedItem>> feedItemClass = (feedItemBaseCellClass != null && !unrepleacableType.contains(feedItem.getType())) ? feedItemBaseCellClass : FeedModel.getInstance().getFeedCellClass(feedItem);
        BaseCell<FeedItem> feedItemCell;

        if(feedItemClass == null)
        {
            Log.d("Galrolix", "Can't find cell for feed item type " + feedItem.getType());

            feedItemCell = null;

        }else {
            // The cell class needs a (BaseActivity, LayoutInflater, ViewGroup, ImageModel,
            // FeedInfo) constructor. Reflection errors are thrown to the caller.
            feedItemCell = feedItemClass.getDeclaredConstructor(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class, FeedInfo.class).newInstance(context, inflater, parent, imageModel, feedInfo);
            feedItemCell.setAdapter(this);
        }

        return feedItemCell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cellview;
        Date startDate = new Date();

        if(getItems() == null || getItems().isEmpty()) {
            cellview = new View(context);
        }else {

            FeedItem feedItem = getItem(position);

            BaseCell<FeedItem> feedItemCell;

            // A recycled view with no tag holds no cell, such as the blank placeholder View, so a
            // new cell is built in that case.
            if(convertView == null || convertView.getTag() == null){
                try {
                    feedItemCell = inflateCell(feedItem, parent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the cell fails, a blank View is shown in place of the row.
                    return new View(context);
                }
            }else {
                feedItemCell = (BaseCell<FeedItem>) convertView.getTag();
            }

            if(feedItemCell == null) {
                cellview = new View(context);
            }else {
                // Before bind, post cells and revert post cells pass their player, their progress
                // bar, the position and the shared VideoPlayerManager to the item's update. They
                // also receive the manager themselves.
                if(feedItemCell instanceof FeedItemPostCell){
                    feedItem.update(position, ((FeedItemPostCell) feedItemCell).player, ((FeedItemPostCell) feedItemCell).progressBarVideo, mVideoPlayerManager);
                    ((FeedItemPostCell) feedItemCell).setmVideoPlayerManager(mVideoPlayerManager);
                }
                if(feedItemCell instanceof FeedItemPostRevertCell){
                    feedItem.update(position, ((FeedItemPostRevertCell) feedItemCell).videoPlayer, ((FeedItemPostRevertCell) feedItemCell).progressBarVideo, mVideoPlayerManager);
                    ((FeedItemPostRevertCell) feedItemCell).setmVideoPlayerManager(mVideoPlayerManager);
                }
                feedItemCell.bind(feedItem);
                cellview = feedItemCell.getCellView();

                // Only the item drawn at position 0 becomes firstFeedItem. The check below
                // compares by identity.
                if (firstFeedItem == null && position == 0) {
                    firstFeedItem = feedItem;
                }

                //hide separator on the first feed item
                View separator = cellview.findViewById(R.id.ivSeparator);
                if (firstFeedItem == feedItem) {
                    if (separator != null)
                        separator.setVisibility(View.GONE);
                }
                else{
                    //show the separator on title cells
                    if (feedItemCell instanceof FeedItemTitleCell && separator != null) {
                        // Separator visibility is forced here only for title cells. Other cells
                        // keep whatever visibility their layout or bind left.
                        separator.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


        return cellview;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        firstFeedItem = null;
    }

    public void refreshData() {
        // Reloads through the activity's current fragment, not through a fragment held by the
        // adapter.
        getContext().getCurrentFragment().refreshData();
    }

    @Override
    public void setItems(List<FeedItem> items) {
        // Every list set here, including the initial one, goes through FeedModel's filter first.
        super.setItems(FeedModel.getInstance().filterFeedList(items));
    }

    public FeedDatetimeType getTimeType() {
        return feedInfo.timeType;
    }

    /**
     * Writes into the shared FeedInfo, so every holder of that FeedInfo sees the new value.
     */
    public void setTimeType(FeedDatetimeType timeType) {
        feedInfo.timeType = timeType;
    }


    public Class<? extends BaseCell<FeedItem>> getFeedItemBaseCell() {
        return feedItemBaseCellClass;
    }

    /**
     * Applies only to cells built afterwards. Cells already kept in recycled views keep their
     * class.
     */
    public void setFeedItemBaseCell(Class<? extends BaseCell<FeedItem>> feedItemBaseCellClass) {
        this.feedItemBaseCellClass = feedItemBaseCellClass;
    }

    public void setmVideoPlayerManager(VideoPlayerManager mVideoPlayerManager) {
        this.mVideoPlayerManager = mVideoPlayerManager;
    }

}
