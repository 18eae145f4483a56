/*
 * Declares the file picker screen's binding: it holds the laid-out views as final fields, plus two
 * bindable variables, the UI parameters and the callback. A subclass supplies the view instances
 * through the protected constructor and implements the two setters, which store the variables and
 * schedule a rebind.
 */
package com.solvaria.widget.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvaria.widget.picker.file.FilePickerCallback;
import com.solvaria.widget.picker.file.FilePickerUiParams;
import com.ralrolor.last.view.scale.ScaleImageView;

public abstract class ActivityFilePickerBinding extends ViewDataBinding {
  /**
   * Bindable variables. They are written only through the abstract setters and read by the
   * subclass while binding or when a click arrives.
   */
  @Bindable
  protected FilePickerUiParams mUiParams;

  @Bindable
  protected FilePickerCallback mCallback;

  @NonNull
  public final TextView pickedDesc;

  @NonNull
  public final ScaleImageView backImage;

  @NonNull
  public final TextView homeText;

  @NonNull
  public final TextView menuText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final HorizontalScrollView pathScroll;

  @NonNull
  public final TextView pathText;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView fileName;

  /**
   * _localFieldCount is the number of observable variables the subclass tracks. Every view
   * argument must already be found in the inflated root, because the fields are final and are
   * never reassigned.
   */
  protected ActivityFilePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      TextView pickedDesc, ScaleImageView backImage, TextView homeText, TextView menuText,
                                      TextView confirmText, HorizontalScrollView pathScroll, TextView pathText,
                                      RecyclerView fileList, SearchView searchView, TextView fileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pickedDesc = pickedDesc;
    this.backImage = backImage;
    this.homeText = homeText;
    this.menuText = menuText;
    this.confirmText = confirmText;
    this.pathScroll = pathScroll;
    this.pathText = pathText;
    this.fileList = fileList;
    this.searchView = searchView;
    this.fileName = fileName;
  }

  public abstract void setUiParams(@Nullable FilePickerUiParams uiParams);

  public abstract void setCallback(@Nullable FilePickerCallback callback);

  /**
   * Returns whatever setCallback last stored. It is null until a callback has been set.
   */
  @Nullable
  public FilePickerCallback getCallback() {
    return mCallback;
  }
}
