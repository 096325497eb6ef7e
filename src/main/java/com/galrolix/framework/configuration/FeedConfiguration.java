/*
 * Builds the default feed setup: a map from feed item type to the cell class that draws it, and a
 * list of feed type strings treated as articles. Both collections are filled in the constructor,
 * and the getters return the same mutable objects, so callers can change a type's cell, add types
 * or add article types after construction. Types not placed in the map give null from get, and
 * callers must handle that.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.adapter.cell.FeedItemArticleCell;
import com.galrolix.framework.adapter.cell.FeedItemCommentCell;
import com.galrolix.framework.adapter.cell.FeedItemFooterCell;
import com.galrolix.framework.adapter.cell.FeedItemFunctionCell;
import com.galrolix.framework.adapter.cell.FeedItemPictureCell;
import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.adapter.cell.FeedItemProfileCell;
import com.galrolix.framework.adapter.cell.FeedItemSectionCell;
import com.galrolix.framework.adapter.cell.FeedItemSeparatorCell;
import com.galrolix.framework.adapter.cell.FeedItemTitleCell;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedConfiguration {

    /**
     * Created and filled with the default cell classes in the constructor.
     */
    private Map<FeedItem.FeedItemType, FeedItemConfiguration> feedItemConfiguration;
    /**
     * Starts with one entry; as an ArrayList it keeps order and allows duplicates.
     */
    private ArrayList<String>                                 articleFeedTypes;

    public FeedConfiguration() {

        // The map must exist before initFeedItemCells runs, and the list before
        // initArticleFeedTypes, or the put and add calls would throw NullPointerException.
        feedItemConfiguration = new HashMap<FeedItem.FeedItemType, FeedItemConfiguration>();
        initFeedItemCells();
        articleFeedTypes = new ArrayList<String>();
        initArticleFeedTypes();
    }

    /**
     * Maps every listed item type to its default cell class; called from the constructor.
     */
    private void initFeedItemCells() {
        feedItemConfiguration.put(FeedItem.FeedItemType.TITLE, new FeedItemConfiguration(FeedItemTitleCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.FOOTER, new FeedItemConfiguration(FeedItemFooterCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.POST, new FeedItemConfiguration(FeedItemPostCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.COMMENT, new FeedItemConfiguration(FeedItemCommentCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.PICTURE, new FeedItemConfiguration(FeedItemPictureCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.PROFILE, new FeedItemConfiguration(FeedItemProfileCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.ARTICLE, new FeedItemConfiguration(FeedItemArticleCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.SECTION, new FeedItemConfiguration(FeedItemSectionCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.SEPARATOR, new FeedItemConfiguration(FeedItemSeparatorCell.class));
        feedItemConfiguration.put(FeedItem.FeedItemType.FUNCTION, new FeedItemConfiguration(FeedItemFunctionCell.class));
    }

    /**
     * Adds only the GalrolixApp post-sent-article constant; further types can be added through
     * getArticleFeedTypes.
     */
    private void initArticleFeedTypes() {
        // set article types here
        articleFeedTypes.add(GalrolixApp.FEED_WEB_TYPE_POST_SENT_ARTICLE);
    }

    public Map<FeedItem.FeedItemType, FeedItemConfiguration> getFeedItemConfiguration() {
        // Returns the internal map itself, not a copy, so edits change the configuration everyone
        // reads.
        return feedItemConfiguration;
    }

    public ArrayList<String> getArticleFeedTypes() {
        return articleFeedTypes;
    }
}
