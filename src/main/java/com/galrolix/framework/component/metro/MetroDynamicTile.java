/*
 * Base for tiles that use their own layout and send every click to the subclass's onClick. init
 * runs from the MetroTile constructor, so the click wrapper is in place as soon as the tile is
 * built, before any caller sets a listener.
 */
package com.galrolix.framework.component.metro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galrolix.framework.R;

public abstract class MetroDynamicTile extends MetroTile {

    public MetroDynamicTile(Context context) {
        this(context, null);
    }

    public MetroDynamicTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.metro_dynamic_tile;
    }

    @Override
    protected void init() {
        super.init();

        // The argument is ignored by the override below, so passing null still installs the
        // forwarding listener.
        setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // Clicks always go to the tile's own onClick, whatever listener is given
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroDynamicTile.this.onClick(v);
            }
        });
    }

    abstract protected void onClick(View v);
}
