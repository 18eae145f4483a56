// Stand-in for androidx.fragment.app.FragmentManager: keeps the fragments of one FragmentActivity,
// runs committed transactions on the main looper and moves each fragment to the state of its
// activity (created, activity created, started, resumed) or down to detached when removed.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    // Added and detached fragments, in the order they were added.
    private final List<Fragment> active = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable execPending = this::executePendingTransactions;
    private int state = Fragment.INITIALIZING;
    private boolean executing;
    private boolean destroyed;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = active.size() - 1; i >= 0; i--) {
            Fragment fragment = active.get(i);
            if (tag.equals(fragment.tag)) return fragment;
        }
        return null;
    }

    public boolean executePendingTransactions() {
        // A nested call just returns false here; the real FragmentManager throws an
        // IllegalStateException when asked to execute while it is already executing transactions.
        if (executing) return false;
        boolean didSomething = false;
        executing = true;
        try {
            while (!pending.isEmpty()) {
                execute(pending.remove(0));
                didSomething = true;
            }
        } finally {
            executing = false;
        }
        return didSomething;
    }

    void enqueue(FragmentTransaction transaction) {
        // After the activity is destroyed, a commit is dropped silently here; the real class
        // throws an IllegalStateException for a commit that does not allow state loss.
        if (destroyed) return;
        pending.add(transaction);
        handler.removeCallbacks(execPending);
        handler.post(execPending);
    }

    void execute(FragmentTransaction transaction) {
        List<Fragment> touched = new ArrayList<>();
        for (FragmentTransaction.Op op : transaction.ops) {
            Fragment fragment = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.REPLACE:
                    for (Fragment old : new ArrayList<>(active)) {
                        if (old != fragment && old.added && old.containerId == op.containerId) {
                            remove(old);
                            if (!touched.contains(old)) touched.add(old);
                        }
                    }
                    add(fragment);
                    break;
                case FragmentTransaction.ADD:
                    add(fragment);
                    break;
                case FragmentTransaction.REMOVE:
                    remove(fragment);
                    break;
                case FragmentTransaction.HIDE:
                    if (!fragment.hidden) {
                        fragment.hidden = true;
                        fragment.hiddenChanged = !fragment.hiddenChanged;
                    }
                    break;
                case FragmentTransaction.SHOW:
                    if (fragment.hidden) {
                        fragment.hidden = false;
                        fragment.hiddenChanged = !fragment.hiddenChanged;
                    }
                    break;
                case FragmentTransaction.DETACH:
                    if (!fragment.detached) {
                        fragment.detached = true;
                        fragment.added = false;
                    }
                    break;
                case FragmentTransaction.ATTACH:
                    if (fragment.detached) {
                        fragment.detached = false;
                        fragment.added = true;
                    }
                    break;
                default:
                    break;
            }
            if (!touched.contains(fragment)) touched.add(fragment);
        }
        for (Fragment fragment : touched) {
            moveToState(fragment);
        }
        for (Fragment fragment : touched) {
            if (fragment.hiddenChanged) {
                fragment.hiddenChanged = false;
                if (fragment.view != null) {
                    fragment.view.setVisibility(fragment.hidden ? View.GONE : View.VISIBLE);
                }
                fragment.onHiddenChanged(fragment.hidden);
            }
        }
    }

    /** Called by the activity at each step of its own lifecycle. */
    void dispatchState(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(active)) {
            moveToState(fragment);
        }
        if (newState == Fragment.INITIALIZING) {
            destroyed = true;
            pending.clear();
            handler.removeCallbacks(execPending);
        }
    }

    private void add(Fragment fragment) {
        if (fragment.added && active.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        if (!active.contains(fragment)) active.add(fragment);
        fragment.added = true;
        fragment.removing = false;
        fragment.detached = false;
        if (fragment.view == null) fragment.hiddenChanged = false;
    }

    private void remove(Fragment fragment) {
        fragment.added = false;
        fragment.removing = true;
    }

    private void moveToState(Fragment fragment) {
        int target = state;
        if (!fragment.added) {
            target = fragment.detached ? Math.min(target, Fragment.CREATED) : Fragment.INITIALIZING;
        }
        while (fragment.state < target) {
            switch (fragment.state) {
                case Fragment.INITIALIZING:
                    fragment.performAttach(host);
                    break;
                case Fragment.ATTACHED:
                    fragment.performCreate();
                    break;
                case Fragment.CREATED:
                    fragment.performCreateView();
                    fragment.performActivityCreated();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    fragment.performStart();
                    break;
                default:
                    fragment.performResume();
                    break;
            }
        }
        while (fragment.state > target) {
            switch (fragment.state) {
                case Fragment.RESUMED:
                    fragment.performPause();
                    break;
                case Fragment.STARTED:
                    fragment.performStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    fragment.performDestroyView();
                    break;
                case Fragment.CREATED:
                    fragment.performDestroy();
                    break;
                default:
                    fragment.performDetach();
                    break;
            }
        }
        if (fragment.state == Fragment.INITIALIZING && !fragment.added && !fragment.detached) {
            active.remove(fragment);
            if (fragment.removing) fragment.initState();
        }
    }
}
