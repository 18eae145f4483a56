package com.solvaria.widget;

/**
 * Property ids the picker's observable parameters notify. The current folder is the property the
 * picker's binding listens to as currentFile.
 */
public final class BindingIds {
    public static final int current_dir = BR.currentFile;
}
