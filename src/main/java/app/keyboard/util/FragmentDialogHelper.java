/*
 * Shows a DialogFragment under a tag through a FragmentManager, either skipping or first removing
 * any fragment already registered under that tag; any exception is printed and not rethrown.
 */
package app.keyboard.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentDialogHelper {

    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialogFragment,
            String tag, boolean forceRecreate) {
        try {
            Fragment existingDialog = fragmentManager.findFragmentByTag(tag);
            if (existingDialog != null) {
                if (forceRecreate) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(existingDialog);
                    // commitAllowingStateLoss lets the removal go through even after the host has
                    // saved its state; the new dialog's show is queued after it.
                    transaction.commitAllowingStateLoss();
                } else {
                    return;
                }
            }
            dialogFragment.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialogIfNotShown(FragmentManager fragmentManager, DialogFragment dialogFragment,
            String tag) {
        // Never replaces an existing dialog: if a fragment with this tag is present, nothing is
        // shown.
        showDialog(fragmentManager, dialogFragment, tag, false);
    }
}
