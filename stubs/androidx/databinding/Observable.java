// Stand-in for androidx.databinding.Observable (not served here): an object whose properties report
// their changes to the callbacks added to it.
package androidx.databinding;

public interface Observable {
    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
