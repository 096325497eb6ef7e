package com.galrolix.framework.v2.pagedlistview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The method that manage get the list item need override getView.
 */
public abstract class PagingListBaseAdapter<T> extends BaseAdapter {
    
    /**
     * Use this call to get the list that is attached to the adapter.
     * @return the instance of the item of the list.
     */
    public List<T> getItems() {
        // The live list, so changes made through it show after notifyDataSetChanged.
        return items;
    }
    
    /**
     * The instance of the item.
     */
    protected List<T> items;
    
    /**
     * 
     * In case that the user not set it, he got an empty generic list.
     */
    public PagingListBaseAdapter() {
        items = new ArrayList<T>();
    }
    
    /**
     * To set the list that should render.
     * @param item the list.
     */
    public PagingListBaseAdapter(List<T> item) {
        // The given list is kept as is, not copied, and is changed in place by the methods below.
        items = item;
    }
    
    /**
     * In case the list changes you can add more item and call this method.
     * @param items the list to add.
     */
    public void addMoreItems(List<T> items) {
        // The parameter shadows the field, so this.items is the adapter's own list.
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
    
    /**
     * When you refresh the list, this method can helpful to clean the old entry.
     */
    public void removeAllItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }
}
