package com.ralrolor.last.view.recycler.layout_manager;

/**
 * The TriState enum defines three states.
 */
public enum TriState {
    /**
     * Yes
     */
    Y,
    /**
     * No
     */
    N,
    /**
     * Unknown
     */
    UNK
}
