package com.galrolix.framework.configuration;

import com.galrolix.framework.adapter.cell.FeedItemCell;

/**
 * Holds the cell class used for one feed item type.
 */
public class FeedItemConfiguration {

    public FeedItemConfiguration(Class<? extends FeedItemCell> itemViewClass) {

        this.itemViewClass = itemViewClass;
    }

    private Class<? extends FeedItemCell> itemViewClass;

    public Class<? extends FeedItemCell> getItemViewClass() {
        return itemViewClass;
    }

    /**
     * Because the class can be swapped here, a type's cell can change through the
     * FeedConfiguration map entry without replacing that entry.
     */
    public void setItemViewClass(Class<? extends FeedItemCell> itemViewClass) {
        this.itemViewClass = itemViewClass;
    }

}
