/*
 * Dialog fragment with a rate button and a later button. The static show method adds a new
 * instance to the given fragment manager, tagged with the class name. The rate button starts a
 * view intent for a store URL built from the running app's package name.
 */
package com.zalrirex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Asks the user to rate the app; "Bewerten" opens the app's store page.
 */
public class RateAppDialogFragment extends DialogFragment {
    private static final String TAG = RateAppDialogFragment.class.getSimpleName();

    public static void show(Activity activity, FragmentManager fragmentManager) {
        new RateAppDialogFragment().show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity is called when the button is clicked, so the fragment must still be attached
        // at that moment.
        return new AlertDialog.Builder(getActivity())
                .setMessage("Gefällt Dir die App? Dann bewerte sie bitte im Store.")
                .setPositiveButton("Bewerten", (dialog, id) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName()))))
                .setNegativeButton("Später", (dialog, id) -> dialog.dismiss())
                .create();
    }
}
