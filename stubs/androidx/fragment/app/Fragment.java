// Stand-in for androidx.fragment.app.Fragment. The FragmentManager of its FragmentActivity moves
// it through the real lifecycle: onAttach, onCreate, onCreateView, onViewCreated,
// onActivityCreated, onStart, onResume, and back through onPause, onStop, onDestroyView,
// onDestroy, onDetach; onHiddenChanged follows show and hide.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class Fragment implements LifecycleOwner, ViewModelStoreOwner {
    static final int INITIALIZING = 0;
    static final int ATTACHED = 1;
    static final int CREATED = 2;
    static final int ACTIVITY_CREATED = 3;
    static final int STARTED = 4;
    static final int RESUMED = 5;

    int state = INITIALIZING;
    FragmentActivity host;
    boolean added;
    boolean removing;
    boolean detached;
    boolean hidden;
    boolean hiddenChanged;
    int containerId;
    String tag;
    View view;
    ViewGroup container;
    private Bundle arguments;
    private boolean userVisibleHint = true;
    private LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private ViewOwner viewOwner;
    private ViewModelStore viewModelStore;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public View getView() {
        return view;
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    public final boolean isRemoving() {
        return removing;
    }

    public final boolean isDetached() {
        return detached;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The lifecycle of the fragment's view, from onCreateView to onDestroyView. */
    public LifecycleOwner getViewLifecycleOwner() {
        if (viewOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when "
                    + "getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        return viewOwner;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (host == null) throw new IllegalStateException("Can't access ViewModels from detached fragment");
        if (viewModelStore == null) viewModelStore = new ViewModelStore();
        return viewModelStore;
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return host.getLayoutInflater();
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    // Steps the FragmentManager takes, one state each.

    void performAttach(FragmentActivity activity) {
        host = activity;
        state = ATTACHED;
        onAttach(activity);
    }

    void performCreate() {
        state = CREATED;
        // onCreate, onCreateView, onViewCreated and onActivityCreated always get a null
        // savedInstanceState here, even after the activity is recreated; the real Fragment passes
        // its saved state.
        onCreate(null);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    void performCreateView() {
        ViewGroup parent = null;
        if (containerId != 0) {
            parent = host.findViewById(containerId);
            if (parent == null) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(containerId) + " for fragment " + this);
            }
        }
        container = parent;
        viewOwner = new ViewOwner();
        view = onCreateView(onGetLayoutInflater(null), parent, null);
        if (view == null) {
            viewOwner = null;
            return;
        }
        if (hidden) view.setVisibility(View.GONE);
        if (parent != null) parent.addView(view);
        onViewCreated(view, null);
        viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    void performActivityCreated() {
        state = ACTIVITY_CREATED;
        onActivityCreated(null);
    }

    void performStart() {
        state = STARTED;
        onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    void performResume() {
        state = RESUMED;
        onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    void performPause() {
        if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        state = STARTED;
        onPause();
    }

    void performStop() {
        if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        state = ACTIVITY_CREATED;
        onStop();
    }

    void performDestroyView() {
        if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        state = CREATED;
        onDestroyView();
        if (view != null && container != null) container.removeView(view);
        view = null;
        container = null;
        viewOwner = null;
    }

    void performDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        state = ATTACHED;
        onDestroy();
        if (viewModelStore != null && !host.isChangingConfigurations()) {
            viewModelStore.clear();
            viewModelStore = null;
        }
    }

    void performDetach() {
        state = INITIALIZING;
        onDetach();
        host = null;
    }

    /** After a removal the instance is as new, so it may be added again. */
    void initState() {
        added = removing = detached = hidden = hiddenChanged = false;
        containerId = 0;
        tag = null;
        lifecycle = new LifecycleRegistry(this);
    }

    private static final class ViewOwner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
