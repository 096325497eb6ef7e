/*
 * Builds a sectioned list by flattening categories into one list, with each category followed by
 * its functions; both kinds are stored as plain objects. An element's class decides its view type.
 * That type picks the layout, whether the row is enabled, and which typed accessor returns
 * non-null. Category rows are headers that cannot be selected. Function rows show a name, a
 * description and an icon loaded asynchronously over a default drawable.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.model.vo.MyFunctionCategory;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFunctionCategoryAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    /**
     * Mixed list of MyFunctionCategory and MyFunction objects in display order.
     */
    private List<Object>   items;

    private ImageModel imageModel;

    private static final int ITEM_VIEW_TYPE_FUNCTION = 0;

    private static final int ITEM_VIEW_TYPE_SECTION = 1;

    public MyFunctionCategoryAdapter(BaseActivity activity, List<MyFunctionCategory> items)
    {
        this.inflater = LayoutInflater.from(activity);

        this.imageModel = new ImageModel(activity);

        // Example: category X with functions f1 and f2, then category Y with none, flattens to
        // X,f1,f2,Y, so positions 0 and 3 are sections and 1 and 2 are functions. A null or empty
        // input leaves the list empty.
        this.items = new ArrayList<Object>();

        if (items != null && !items.isEmpty())
        {
            for (MyFunctionCategory category : items)
            {
                this.items.add(category); // category
                // A category with no functions still gets its header row.
                if (category.getFunctionList() != null && !category.getFunctionList().isEmpty())
                {
                    for (MyFunction function : category.getFunctionList())
                        this.items.add(function); // function
                }
            }
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any element that is not a category counts as a function.
        return this.items.get(position) instanceof MyFunctionCategory ? ITEM_VIEW_TYPE_SECTION : ITEM_VIEW_TYPE_FUNCTION;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType returns, so the list view keeps
        // separate recycling pools for headers and function rows.
        return 2;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Header rows report as disabled, so the list view does not treat them as clickable or
        // selectable.
        return this.getItemViewType(position) == ITEM_VIEW_TYPE_FUNCTION;
    }

    /**
     * Returns null at a function position, so callers can probe any position without checking its
     * type first.
     */
    public MyFunctionCategory getCategory(int position)
    {
        return this.getItemViewType(position) != ITEM_VIEW_TYPE_SECTION ? null : (MyFunctionCategory) this.items.get(position);
    }

    public MyFunction getFunction(int position)
    {
        return this.getItemViewType(position) != ITEM_VIEW_TYPE_FUNCTION ? null : (MyFunction) this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        switch (this.getItemViewType(position))
        {
            case ITEM_VIEW_TYPE_FUNCTION:
                return this.getViewFunction(position, convertView, parent);
            case ITEM_VIEW_TYPE_SECTION:
                return this.getViewSection(position, convertView, parent);
            default:
                // Not reached while getItemViewType returns only the two constants above.
                return null;
        }
    }

    private View getViewSection(int position, View convertView, ViewGroup parent)
    {
        ViewHolderSection holder = null;
        if (convertView == null)
        {
            holder = new ViewHolderSection();
            convertView = this.inflater.inflate(R.layout.my_function_section, parent, false);

            holder.tvSection = (TextView) convertView.findViewById(R.id.tvSection);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolderSection) convertView.getTag();
        }

        MyFunctionCategory category = this.getCategory(position);
        holder.tvSection.setText(category.getName());

        return convertView;
    }

    /**
     * A new row is inflated on every call and convertView is not reused, so each function row gets
     * its own fresh holder and listener.
     */
    private View getViewFunction(int position, View convertView, ViewGroup parent)
    {
        final ViewHolderFunction holder = new ViewHolderFunction();

        convertView = this.inflater.inflate(R.layout.my_function_item, parent, false);

        LinearLayout llroot = (LinearLayout) convertView.findViewById(R.id.llroot);

        holder.tvFunctionName = (TextView) convertView.findViewById(R.id.tvFunctionName);
        holder.tvFunctionDesc = (TextView) convertView.findViewById(R.id.tvFunctionDesc);
        holder.wivFunction = (WebImageView) convertView.findViewById(R.id.wivFunction);

        holder.position = position;

        convertView.setTag(holder);

        MyFunction function = this.getFunction(position);
        holder.tvFunctionName.setText(function.getName());
        holder.tvFunctionDesc.setText(function.getDescription());

        ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinished(BitmapDrawable d)
            {
                // The holder belongs to the row created in this call, so the listener draws into
                // that row.
                holder.wivFunction.setImageDrawable(d);
            }
        };

        // The default drawable stays until the loaded picture replaces it.
        holder.wivFunction.setImageDrawable(Resources.DrawableResources.FUNCTION_DEFAULT());
        ImageLoader.getInstance().removeListener(function.getPictureUrl(), convertView.getContext(), listener);
        ImageLoader.getInstance().load(function.getPictureUrl(), convertView.getContext(), listener);

        return convertView;
    }

    /**
     * Tag of a section row, read back when that row is recycled for another header.
     */
    private final class ViewHolderSection
    {
        public TextView tvSection;
    }

    private final class ViewHolderFunction
    {
        public TextView tvFunctionName;

        public TextView tvFunctionDesc;

        public WebImageView wivFunction;

        public int     position;
    }
}
