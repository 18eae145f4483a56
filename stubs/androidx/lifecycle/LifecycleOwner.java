// Stand-in for androidx.lifecycle.LifecycleOwner: FragmentActivity, Fragment and a fragment's view.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
