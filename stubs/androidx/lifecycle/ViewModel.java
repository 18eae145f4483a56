// Stand-in for androidx.lifecycle.ViewModel: data kept per owner by ViewModelProvider,
// cleared when the owner is finally destroyed.
package androidx.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
