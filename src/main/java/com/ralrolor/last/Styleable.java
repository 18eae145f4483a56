/*
 * Copies the generated styleable data: for each of seven scalable view types, an int array of its
 * declared attributes and two index constants. Each index gives the position of one attribute
 * within its array, which is the form that obtainStyledAttributes and the TypedArray getters
 * expect.
 */
package com.ralrolor.last;

/**
 * The module's styleables (R.styleable): attribute arrays and their indexes.
 */
public final class Styleable {
    /**
     * Every group follows the same pattern: pass the int array to obtainStyledAttributes, then
     * read the _scale and _known values from the result at their index constants.
     */
    public static final int[] ScaleView = R.styleable.ScaleView;
    public static final int ScaleView_scale = R.styleable.ScaleView_scale;
    public static final int ScaleView_known = R.styleable.ScaleView_known;
    public static final int[] ScaleImageView = R.styleable.ScaleImageView;
    public static final int ScaleImageView_scale = R.styleable.ScaleImageView_scale;
    public static final int ScaleImageView_known = R.styleable.ScaleImageView_known;
    public static final int[] ScaleTextView = R.styleable.ScaleTextView;
    public static final int ScaleTextView_scale = R.styleable.ScaleTextView_scale;
    public static final int ScaleTextView_known = R.styleable.ScaleTextView_known;
    public static final int[] ScaleRadioButton = R.styleable.ScaleRadioButton;
    public static final int ScaleRadioButton_scale = R.styleable.ScaleRadioButton_scale;
    public static final int ScaleRadioButton_known = R.styleable.ScaleRadioButton_known;
    public static final int[] ScaleFramelayout = R.styleable.ScaleFramelayout;
    public static final int ScaleFramelayout_scale = R.styleable.ScaleFramelayout_scale;
    public static final int ScaleFramelayout_known = R.styleable.ScaleFramelayout_known;
    /**
     * An index constant is valid only with its own array: ScaleLinearLayout_scale indexes a
     * TypedArray obtained with ScaleLinearLayout, not one obtained with another group's array.
     */
    public static final int[] ScaleLinearLayout = R.styleable.ScaleLinearLayout;
    public static final int ScaleLinearLayout_scale = R.styleable.ScaleLinearLayout_scale;
    public static final int ScaleLinearLayout_known = R.styleable.ScaleLinearLayout_known;
    public static final int[] ScaleRelativeLayout = R.styleable.ScaleRelativeLayout;
    public static final int ScaleRelativeLayout_scale = R.styleable.ScaleRelativeLayout_scale;
    public static final int ScaleRelativeLayout_known = R.styleable.ScaleRelativeLayout_known;
}
