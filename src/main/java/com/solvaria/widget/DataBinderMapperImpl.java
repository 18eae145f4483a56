/*
 * Builds data-binding objects for the widget module, and the only layout it can bind is
 * activity_file_picker. getDataBinder looks up the layout id in layoutCodes, checks the root
 * view's tag against "layout/activity_file_picker_0", and then creates an
 * ActivityFilePickerBindingImpl. collectDependencies returns two more mappers. The nested lookup
 * tables turn tags into layout ids and numeric BR ids into variable names.
 */
package com.solvaria.widget;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvaria.widget.databinding.ActivityFilePickerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local code for the file picker layout. It must stay above zero, because layoutCodes.get
   * returns 0 for a layout it does not hold, and both getDataBinder methods treat 0 as "not
   * handled here".
   */
  private static final int LAYOUT_ACTIVITYFILEPICKER = 1;

  private static final SparseIntArray layoutCodes = new SparseIntArray(1);

  static {
    layoutCodes.put(R.layout.activity_file_picker, LAYOUT_ACTIVITYFILEPICKER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralrolor.last.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutCodes.get(layoutId);
    // A layoutId missing from layoutCodes reads as 0 and falls through to null. A known layout
    // whose root tag is wrong throws instead of returning null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFILEPICKER: {
          if ("layout/activity_file_picker_0".equals(tag)) {
            return new ActivityFilePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_picker is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags map to 0 in the same way as null, for example any tag other than
    // "layout/activity_file_picker_0".
    Integer tmpVal =  InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for ids that are not in InnerBrLookup, so for example 4 returns
    // null.
    String tmpVal =  InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The table sits in a nested class, so it is filled only when the JVM first initializes
   * InnerBrLookup on the first lookup.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fpUiParams");
      sKeys.put(2, "vmFilePicker");
      sKeys.put(3, "currentFile");
    }
  }

  private static class  InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_file_picker_0", R.layout.activity_file_picker);
    }
  }
}
