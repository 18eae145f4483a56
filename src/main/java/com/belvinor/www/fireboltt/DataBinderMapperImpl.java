/*
 * Supplies the data-binding framework with this module's lookups: a fixed table from binding ids
 * to variable names, a tag-to-layout map, and binder creation per layout. collectDependencies
 * returns three further mappers in a new list on each call. Both getDataBinder overloads return
 * null; the only other outcome is an exception when a layout listed in viewTagIds is given an
 * untagged view.
 */
package com.belvinor.www.fireboltt;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Layout ids whose views must carry a tag. SparseIntArray.get returns 0 for an absent key, so
   * only ids stored here with a positive value reach the tag checks below.
   */
  private static final SparseIntArray viewTagIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.solvaria.widget.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int brId) {
    // Ids 0 to 3 map to the names in BrNames, and SparseArray.get returns null for any other id.
    return BrNames.names.get(brId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag not present in LayoutIds both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layouts.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (viewTagIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, so the tag check never indexes
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    if (viewTagIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }

  private static class BrNames {
    static final SparseArray<String> names = new SparseArray<String>(4);

    static {
      names.put(0, "_all");
      names.put(1, "currentFile");
      names.put(2, "fpUiParams");
      names.put(3, "vmFilePicker");
    }
  }

  private static class LayoutIds {
    static final HashMap<String, Integer> layouts = new HashMap<String, Integer>(0);
  }
}
