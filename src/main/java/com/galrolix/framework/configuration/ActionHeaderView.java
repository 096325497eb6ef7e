/*
 * Registers, per screen type, an ordered list of header view classes and returns either the first
 * registered class or the whole list.
 */
package com.galrolix.framework.configuration;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionHeaderView {

    public enum Type {
        FEEDS, FEEDS_PROFILE, FEEDS_MYPROFILE, FEEDS_GROUP, FEEDS_GUEST, FEEDS_EVENT, FEEDS_TOP, PROFILELIST_GROUP, TALK_PROFILE
    }

    /**
     * A list is created only when the first class is added for a type, so any list held here has
     * at least one entry.
     */
    Map<Type, List<Class<? extends View>>> actions = new HashMap<>();

    public Class<? extends View> getActionHeader(Type type) {
        // Returns the first class added for the type, or null when nothing was ever added; get(0)
        // cannot fail because of the rule above.
        return (actions.containsKey(type)) ? actions.get(type).get(0) : null;
    }

    public List<Class<? extends View>> getActionHeaders(Type type) {
        // Returns null, not an empty list, for a type with no headers, and the live list
        // otherwise.
        return actions.get(type);
    }

    public void addActionHeader(Type type, Class<? extends View> clas) {
        if (!actions.containsKey(type)) {
            actions.put(type, new ArrayList<Class<? extends View>>());
        }
        // Duplicates are kept, and insertion order decides which class getActionHeader returns.
        actions.get(type).add(clas);
    }
}
