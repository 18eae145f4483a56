// Stand-in for androidx.lifecycle.ViewModelStoreOwner: FragmentActivity and Fragment.
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
