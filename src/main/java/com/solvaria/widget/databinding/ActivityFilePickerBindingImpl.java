/*
 * Binds the file picker layout to its FilePickerUiParams and FilePickerCallback. The constructor
 * collects the views into 11 slots, clears their tags and creates four ActionClickListeners whose
 * action ids route back into onAction. Setters and change notifications OR bits into mDirtyFlags
 * and ask for a rebind. executeBindings then takes the bits and updates the path and name texts
 * from the current directory, and it attaches the click listeners only on a full invalidation.
 * Clicks read mCallback at the moment they happen, so changing the callback needs no rebind.
 */
package com.solvaria.widget.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvaria.widget.BR;
import com.solvaria.widget.R;
import com.solvaria.widget.click.ActionClickListener;
import com.solvaria.widget.picker.file.FilePickerCallback;
import com.solvaria.widget.picker.file.FilePickerUiParams;

public class ActivityFilePickerBindingImpl extends ActivityFilePickerBinding implements ActionClickListener.ClickHandler {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.picker_search, 7);
    sViewsWithIds.put(R.id.picker_path_hor_scroll, 8);
    sViewsWithIds.put(R.id.picker_recycler, 9);
    sViewsWithIds.put(R.id.picked_desc, 10);
  }
  /**
   * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x8 before
   * any binding runs.
   */
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  /**
   * Action ids do not follow the field numbers: mCallback1 is 1 (back), mCallback3 is 2 (confirm),
   * mCallback2 is 3 (menu) and mCallback4 is 4 (home). onAction dispatches by these ids.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  public ActivityFilePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 is one more than the highest slot index, 10, so every tagged or id-mapped view has a
    // slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivityFilePickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 means only uiParams is observed, in registration slot 0. The
    // callback is never observed.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[10]
        , (com.ralrolor.last.view.scale.ScaleImageView) bindings[1]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.HorizontalScrollView) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (androidx.appcompat.widget.SearchView) bindings[7]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tags were only needed for mapBindings, so they are cleared here. Otherwise a later
    // lookup by tag could match these views again.
    this.mboundView0.setTag(null);
    this.backImage.setTag(null);
    this.homeText.setTag(null);
    this.menuText.setTag(null);
    this.confirmText.setTag(null);
    this.pathText.setTag(null);
    this.fileName.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new ActionClickListener(this, 3);
    mCallback4 = new ActionClickListener(this, 4);
    mCallback1 = new ActionClickListener(this, 1);
    mCallback3 = new ActionClickListener(this, 2);
    // Sets only 0x8. That is still enough for the first pass, because the 0xd text mask includes
    // 0x8, so listeners and texts are both bound.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. Bit 0x2 is dropped, but executeBindings never tests it, and 0x8
        // alone rebinds everything else.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for variable ids this layout does not declare. Passing a value of the wrong
    // type throws ClassCastException at the cast.
    boolean variableSet = true;
    if (BR.fpUiParams == variableId) {
      setUiParams((FilePickerUiParams) variable);
    }
    else if (BR.vmFilePicker == variableId) {
      setCallback((FilePickerCallback) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUiParams(@Nullable FilePickerUiParams UiParams) {
    // Registers uiParams in slot 0, so property changes on it arrive through onFieldChange with
    // localFieldId 0. Passing null drops the registration.
    updateRegistration(0, UiParams);
    this.mUiParams = UiParams;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.fpUiParams);
    super.requestRebind();
  }
  @Override
  public void setCallback(@Nullable FilePickerCallback Callback) {
    // Only stores the callback and marks bit 0x2. The 0x2 bit matches neither mask in
    // executeBindings, so no view changes; onAction reads the new value on the next click.
    this.mCallback = Callback;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.vmFilePicker);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeUiParams((FilePickerUiParams) object, fieldId);
    }
    return false;
  }
  /**
   * Returning true makes the base class schedule a rebind. BR._all marks the whole object with
   * 0x1, BR.currentFile marks only 0x4, and any other property is ignored.
   */
  private boolean onChangeUiParams(FilePickerUiParams UiParams, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.currentFile) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are taken and cleared under the lock, so changes made while binding set fresh bits
    // for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String currentAbsolutePath = null;
    com.solvaria.widget.picker.file.FilePickerUiParams uiParams = mUiParams;
    java.io.File currentFile = null;
    java.lang.String currentName = null;

    // 0xd is 0x1, 0x4 and 0x8 combined. For example, a currentFile change leaves 0x4, and 0x4 &
    // 0xd = 4, so both texts update. A callback-only change leaves 0x2, and 0x2 & 0xd = 0, so
    // nothing updates.
    if ((dirtyFlags & 0xdL) != 0) {



                if (uiParams != null) {
                    // read uiParams.currentFile
                    currentFile = uiParams.getCurrentDir();
                }


                // When uiParams or its directory is null, both strings stay null and both text
                // views are cleared.
                if (currentFile != null) {
                    // read uiParams.currentFile.absolutePath
                    currentAbsolutePath = currentFile.getAbsolutePath();
                    // read uiParams.currentFile.name
                    currentName = currentFile.getName();
                }
    }
    // Listeners are attached only on invalidateAll. They forward to onAction, which looks up the
    // callback at click time, so they never need to be replaced.
    if ((dirtyFlags & 0x8L) != 0) {

      this.backImage.setOnClickListener(mCallback1);
      this.homeText.setOnClickListener(mCallback4);
      this.menuText.setOnClickListener(mCallback2);
      this.confirmText.setOnClickListener(mCallback3);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pathText, currentAbsolutePath);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fileName, currentName);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void onAction(int actionId, android.view.View view) {
    // Each case reads mCallback when the click happens and does nothing while it is null. Only the
    // menu action (id 3) passes the clicked view on.
    switch(actionId) {
        case 1: {


            com.solvaria.widget.picker.file.FilePickerCallback androidDatabindingLibraryViewClickActionListenerCallback = mCallback;

            boolean androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = false;



            androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = (androidDatabindingLibraryViewClickActionListenerCallback) != (null);
            if (androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull) {




                androidDatabindingLibraryViewClickActionListenerCallback.onBackClicked();
            }
            break;
        }
        case 2: {


            com.solvaria.widget.picker.file.FilePickerCallback androidDatabindingLibraryViewClickActionListenerCallback = mCallback;

            boolean androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = false;



            androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = (androidDatabindingLibraryViewClickActionListenerCallback) != (null);
            if (androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull) {




                androidDatabindingLibraryViewClickActionListenerCallback.onConfirmClicked();
            }
            break;
        }
        case 3: {


            com.solvaria.widget.picker.file.FilePickerCallback androidDatabindingLibraryViewClickActionListenerCallback = mCallback;

            boolean androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = false;



            androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = (androidDatabindingLibraryViewClickActionListenerCallback) != (null);
            if (androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull) {




                androidDatabindingLibraryViewClickActionListenerCallback.onMenuClicked(view);
            }
            break;
        }
        case 4: {


            com.solvaria.widget.picker.file.FilePickerCallback androidDatabindingLibraryViewClickActionListenerCallback = mCallback;

            boolean androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = false;



            androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull = (androidDatabindingLibraryViewClickActionListenerCallback) != (null);
            if (androidDatabindingLibraryViewClickActionListenerCallbackJavaLangObjectNull) {




                androidDatabindingLibraryViewClickActionListenerCallback.onHomeClicked();
            }
            break;
        }
    }
}
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): uiParams
        flag 1 (0x2L): callback
        flag 2 (0x4L): uiParams.currentFile
        flag 3 (0x8L): null
    flag mapping end*/
}
