/*
 * Shows a date as a two-digit day of the month and a short month name in two FontFitTextViews
 * inflated from a fixed layout, and bind fills both from one Date.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.model.DateModel;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileDate extends LinearLayout {
    protected FontFitTextView tvDay;
    protected FontFitTextView tvMonth;

    public ProfileDate(Context context) {
        this(context, null);
    }

    public ProfileDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_date_component, this, true);
        tvDay = (FontFitTextView) findViewById(R.id.tvDay);
        tvMonth = (FontFitTextView) findViewById(R.id.tvMonth);

    }

    /**
     * The day comes from a Calendar in the default time zone, so the day shown follows the
     * device's zone. The pattern #00 pads to two digits: the 5th shows as 05 and the 23rd as 23.
     */
    public void bind(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DecimalFormat twoDigitformat = new DecimalFormat("#00");
        tvDay.setText(twoDigitformat.format(day));
        String fullMonth = DateModel.getMonthString(date);
        // Month names longer than three characters are cut to their first three, and shorter ones
        // are shown whole.
        if (fullMonth.length() > 3)
            tvMonth.setText(DateModel.getMonthString(date).substring(0, 3));
        else
            tvMonth.setText(DateModel.getMonthString(date));


    }


}
