package com.galrolix.framework.ActionHeader;

import com.galrolix.framework.fragment.BaseFragment;

/**
 * Interface who describe how an action header component has to work for allow to manipulate it by all kind a container:
 * For instance, at the creation, each action header has to be bound by an instance of {@link BaseFragment}
 */
public interface IActionHeader {

    /**
     * Gives the header its owning fragment; must come before any bindProperties that needs the
     * activity.
     */
    void bind(BaseFragment<?> fragment);
}
