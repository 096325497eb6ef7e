/*
 * A compound date header for feed items: the constructor inflates its layout into itself, init()
 * looks up the child views and makes the container's background transparent, and bind() shows or
 * hides the day, day-number and month labels for one FeedItem. init() must be called once before
 * bind(), because the label fields are only assigned there.
 */
package com.galrolix.framework.fragment.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.model.vo.FeedItem;

public class FeedsDate extends LinearLayout {

    private LinearLayout tvDate;
    private TextView tvDay;
    private TextView tvDayNumb;
    private TextView tvMonth;

    /**
     * This constructor delegates to the two-argument constructor, which inflates the layout.
     */
    public FeedsDate(Context context) {
        this(context, null);
    }

    public FeedsDate(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this LinearLayout as its parent, so the
        // child views can be found later with findViewById on this.
        inflater.inflate(R.layout.feeds_date, this, true);

    }

    public void init() {
        tvDate = findViewById(R.id.tvDate);
        tvDay = findViewById(R.id.tvDay);
        tvDayNumb = findViewById(R.id.tvDayNumb);
        tvMonth = findViewById(R.id.tvMonth);

        // Alpha 0 makes the background drawable fully transparent while it stays in place.
        tvDate.getBackground().setAlpha(0);


    }

    public void bind(Boolean userAccountIsActivated, FeedItem feedItem) {

        // GONE is used rather than INVISIBLE, so hidden labels take no layout space.
        if (!feedItem.isDisplayDate()) {
            tvDay.setVisibility(GONE);
            tvDayNumb.setVisibility(GONE);
            tvMonth.setVisibility(GONE);
        } else {
            tvDay.setVisibility(VISIBLE);
            tvDayNumb.setVisibility(VISIBLE);
            tvMonth.setVisibility(VISIBLE);

            tvDay.setText(feedItem.getDay());
            tvDayNumb.setText(feedItem.getDayNumber());
            tvMonth.setText(feedItem.getMonth());
        }
    }

}
