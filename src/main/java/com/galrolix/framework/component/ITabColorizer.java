package com.galrolix.framework.component;

/**
 * Supplies colors by tab position.
 */
public interface ITabColorizer {

    /**
     * @return return the color of the indicator used when a giving tab is selected.
     */
    public int getIndicatorColor(int position);

    /**
     * @return return the color of the divider drawn to the right of a given tab.
     */
    public int getDividerColor(int position);
}
