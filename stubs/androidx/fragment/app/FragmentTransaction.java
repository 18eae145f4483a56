// Stand-in for androidx.fragment.app.FragmentTransaction: a list of add/replace/remove/show/hide/
// attach/detach operations that its FragmentManager runs on commit (on the main looper soon
// after commit, at once for commitNow).
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final int ADD = 1;
    static final int REPLACE = 2;
    static final int REMOVE = 3;
    static final int HIDE = 4;
    static final int SHOW = 5;
    static final int DETACH = 6;
    static final int ATTACH = 7;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;

        Op(int cmd, Fragment fragment, int containerId) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
        }
    }

    final List<Op> ops = new ArrayList<>();
    private final FragmentManager manager;
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return addOp(ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return addOp(ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return addOp(ADD, containerViewId, fragment, tag);
    }

    /**
     * A containerViewId of 0 is accepted here and records no container; the library's replace
     * throws IllegalArgumentException for a zero containerViewId.
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return addOp(REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return addOp(REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, fragment, 0));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(new Op(HIDE, fragment, 0));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(new Op(SHOW, fragment, 0));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        ops.add(new Op(DETACH, fragment, 0));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        ops.add(new Op(ATTACH, fragment, 0));
        return this;
    }

    public int commit() {
        markCommitted();
        manager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        markCommitted();
        manager.execute(this);
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private void markCommitted() {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
    }

    /**
     * There is no check against View.NO_ID, which the library rejects with
     * IllegalArgumentException. There is also no check that the fragment's class is public and
     * static, which the library enforces with IllegalStateException.
     */
    private FragmentTransaction addOp(int cmd, int containerViewId, Fragment fragment, String tag) {
        if (tag != null) {
            if (fragment.tag != null && !tag.equals(fragment.tag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment
                        + ": was " + fragment.tag + " now " + tag);
            }
            fragment.tag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.containerId != 0 && fragment.containerId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.containerId = containerViewId;
        }
        ops.add(new Op(cmd, fragment, containerViewId));
        return this;
    }
}
