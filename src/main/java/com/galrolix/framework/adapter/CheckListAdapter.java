/*
 * Lists CheckItem labels as single-choice rows, using a spinner layout or an answer layout
 * depending on a flag fixed at construction. The selection is stored on the items themselves.
 * selectItem clears every item before marking one, so selecting through it leaves at most one item
 * selected. getCurrentSelectedItem returns the first selected item, or null if none is selected.
 */
package com.galrolix.framework.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.CheckItem;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.model.ImageModel;

import java.util.List;

public class CheckListAdapter extends GalrolixListAdapter<CheckItem> {
    /**
     * Picks the row layout for the whole adapter. Both layouts are searched for tv_qcm_answer.
     */
    private boolean spinnerAdapter = false;

    public CheckListAdapter(BaseActivity context, List<CheckItem> items, ImageModel imageModel) {
        this(context, items, imageModel, false);
    }

    public CheckListAdapter(BaseActivity context, List<CheckItem> items, ImageModel imageModel, boolean spinnerAdapter) {
        super(context, items, imageModel);
        this.spinnerAdapter = spinnerAdapter;
    }

    private static final class ViewHolder {
        private GalrolixTextView tvLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckItem item = getItem(position);
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();

            if (spinnerAdapter)
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            else
                convertView = inflater.inflate(R.layout.qcm_answer, parent, false);

            holder.tvLabel = (GalrolixTextView) convertView.findViewById(R.id.tv_qcm_answer);

            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // The item keeps a reference to the row currently showing it. Because rows are recycled,
        // the same row can later be given to a different item.
        item.setContentView(convertView);
        holder.tvLabel.setText(item.getLabel());

        return convertView;
    }


    /**
     * A null id selects the first item. An id that matches no item leaves the current selection
     * unchanged, and only the first matching item is selected.
     */
    public void selectItemWithId(Long id){

        if (id != null) {
            for (CheckItem checkItem : getItems()) {
                if (id.equals(checkItem.getProfileId())) {
                    selectItem(checkItem);
                    break;
                }
            }
        } else
            selectItem(getItem(0));
    }

    public CheckItem getCurrentSelectedItem() {
        for (CheckItem checkItem : getItems()) {
            if (checkItem.isSelected())
                return checkItem;
        }
        return null;
    }

    public void selectItem(CheckItem checkItem ){
        for (CheckItem item : getItems()) {
            item.setSelected(false);
        }

        checkItem.setSelected(true);
    }

    /**
     * An index at or past the end of the list returns null instead of throwing.
     */
    public Long getItemProfileId(int index){
        return index < items.size() ? items.get(index).getProfileId() : null;
    }

    public String getItemLabel(int index){
        return index < items.size() ? items.get(index).getLabel() : null;
    }


}
