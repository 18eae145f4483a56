// Stand-in for androidx.fragment.app.DialogFragment: a fragment added without a container shows
// its view in a real Dialog (from onCreateDialog), shown in onStart and dismissed with the
// fragment; dismissing the dialog removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private Dialog dialog;
    private boolean dismissed;
    private boolean viewDestroyed;
    private FragmentManager shownIn;

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        shownIn = manager;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        dismissInternal(false);
    }

    /**
     * Runs the same path as dismiss here and removes with plain commit(); the real class commits
     * the removal allowing state loss.
     */
    public void dismissAllowingStateLoss() {
        dismissInternal(false);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public int getTheme() {
        return 0;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Only a fragment added without a container shows as a dialog.
        if (containerId != 0) return inflater;
        dialog = onCreateDialog(savedInstanceState);
        return inflater.cloneInContext(dialog.getContext());
    }

    @Override
    void performCreateView() {
        super.performCreateView();
        if (dialog == null) return;
        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            dialog.setContentView(view);
        }
        dialog.setOwnerActivity(getActivity());
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!dismissed) onDismiss(dialog);
            dialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) dismissInternal(true);
    }

    private void dismissInternal(boolean fromOnDismiss) {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!fromOnDismiss) onDismiss(dialog);
        }
        viewDestroyed = true;
        FragmentManager manager = getActivity() != null ? getActivity().getSupportFragmentManager() : shownIn;
        if (manager != null) manager.beginTransaction().remove(this).commit();
    }
}
