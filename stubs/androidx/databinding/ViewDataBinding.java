// Stand-in for androidx.databinding.ViewDataBinding (not served here), the base of generated binding
// classes: mapBindings finds the layout's views by their binding_N tags and ids; a variable change or
// a registered observable's notifyPropertyChanged (routed to onFieldChange) asks for a rebind, which
// runs executeBindings on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Map<View, WeakReference<ViewDataBinding>> ROOTS = new WeakHashMap<>();

    private final View mRoot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Observable[] mObserved;
    private final Observable.OnPropertyChangedCallback[] mListeners;
    private boolean mPendingRebind;
    private boolean mExecuting;

    private final Runnable mRebind = new Runnable() {
        @Override
        public void run() {
            mPendingRebind = false;
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mObserved = new Observable[localFieldCount];
        mListeners = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Marks the root as this binding's, for DataBindingUtil.getBinding. */
    protected void setRootTag(View view) {
        ROOTS.put(view, new WeakReference<>(this));
    }

    static ViewDataBinding getBinding(View root) {
        WeakReference<ViewDataBinding> binding = ROOTS.get(root);
        return binding == null ? null : binding.get();
    }

    /** Runs executeBindings on the main thread soon, once however often it is asked. */
    protected void requestRebind() {
        if (mPendingRebind) return;
        mPendingRebind = true;
        mHandler.post(mRebind);
    }

    /** Applies the pending changes to the views now. */
    public void executePendingBindings() {
        if (mExecuting) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        mExecuting = true;
        try {
            executeBindings();
        } finally {
            mExecuting = false;
        }
    }

    /**
     * Observes this observable as local field localFieldId in place of the one before: its
     * property changes go to onFieldChange, and a rebind follows when that returns true.
     */
    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        Observable old = mObserved[localFieldId];
        if (old == observable) return false;
        if (old != null) old.removeOnPropertyChangedCallback(mListeners[localFieldId]);
        mObserved[localFieldId] = observable;
        if (observable != null) {
            if (mListeners[localFieldId] == null) {
                mListeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        if (onFieldChange(localFieldId, sender, propertyId)) requestRebind();
                    }
                };
            }
            observable.addOnPropertyChangedCallback(mListeners[localFieldId]);
        }
        return true;
    }

    /** Stops observing every registered observable. */
    public void unbind() {
        for (int i = 0; i < mObserved.length; i++) updateRegistration(i, null);
    }

    /**
     * The layout's views by binding index: the root by the number ending its "layout/..._N" tag, the
     * others by their "binding_N" tags, or by their ids through viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String s = (String) tag;
            if (isRoot && s.startsWith("layout/")) {
                index = parseIndex(s, s.lastIndexOf('_') + 1);
            } else if (s.startsWith(BINDING_TAG_PREFIX)) {
                index = parseIndex(s, BINDING_TAG_PREFIX.length());
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return -1;
        }
    }

    /** Layouts included in a binding layout; none here. */
    protected static class IncludedLayouts {
    }
}
