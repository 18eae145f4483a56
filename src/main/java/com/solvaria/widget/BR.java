package com.solvaria.widget;

/**
 * Data-binding property ids, written as the Android build generates them for the app: one number
 * per bindable name, in name order, 0 meaning all properties.
 */
public class BR {
  public static final int _all = 0;

  public static final int currentFile = 1;

  public static final int fpUiParams = 2;

  public static final int vmFilePicker = 3;
}
