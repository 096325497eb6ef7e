/*
 * Shows a multi-choice alert that lists every barcode format in GalrolixScannerView.ALL_FORMATS,
 * pre-checked from the given positions, and passes the edited list to a listener when OK is
 * pressed. newInstance copies the positions into the fragment, and the click handler edits that
 * copy as boxes are toggled. The retained instance keeps the copy and the listener across activity
 * recreation. If either is missing when the dialog is built, the fragment dismisses itself.
 */
package com.galrolix.framework.component.scanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galrolix.framework.utils.Resources;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

/**
 * A modal DialogFragment to present a list of barcode formats to the user to choose from.
 */
public class FormatSelectorDialogFragment extends DialogFragment {

	/**
	 * Receives the chosen positions in GalrolixScannerView.ALL_FORMATS when OK is pressed.
	 */
	public interface FormatSelectorDialogListener {
        void onFormatsSaved(ArrayList<Integer> selectedIndices);
    }

    private ArrayList<Integer> mSelectedIndices;
    private FormatSelectorDialogListener mListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both fields are set only in newInstance and are never saved to a bundle, so retaining
        // the instance is what keeps them set.
        setRetainInstance(true);
    }

    public static FormatSelectorDialogFragment newInstance(FormatSelectorDialogListener listener,
                                                           ArrayList<Integer> currentIndices) {
        FormatSelectorDialogFragment fragment = new FormatSelectorDialogFragment();
        // A null list starts with nothing checked, and copying it means toggles don't touch the
        // caller's list before OK.
        ArrayList<Integer> selectedIndices = (currentIndices == null) ? new ArrayList<Integer>() : currentIndices;
        fragment.mSelectedIndices = new ArrayList<Integer>(selectedIndices);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // With no list or no listener there is nothing to show or report, so the fragment
        // dismisses and returns no dialog.
        if (mSelectedIndices == null || mListener == null) {
            dismiss();
            dialog = null;
        } else {
            String[] formatNames = new String[GalrolixScannerView.ALL_FORMATS.size()];
            boolean[] checks = new boolean[GalrolixScannerView.ALL_FORMATS.size()];
            int i = 0;
            for (BarcodeFormat format : GalrolixScannerView.ALL_FORMATS) {
                formatNames[i] = format.toString();
                // Positions follow the iteration order of ALL_FORMATS, so a stored 2 checks the
                // third format.
                if (mSelectedIndices.contains(i)) {
                    checks[i] = true;
                } else {
                    checks[i] = false;
                }
                i++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(Resources.StringResources.PHOTO)
                    .setMultiChoiceItems(formatNames, checks, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                mSelectedIndices.add(which);
                            } else if (mSelectedIndices.contains(which)) {
                                // indexOf finds where the value sits. With [3, 5], unchecking 5
                                // removes position 1, whereas remove(5) would treat 5 as a
                                // position.
                                mSelectedIndices.remove(mSelectedIndices.indexOf(which));
                            }
                        }
                    })
                    .setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mListener != null) {
                                // The listener gets the fragment's own list, not a copy.
                                mListener.onFormatsSaved(mSelectedIndices);
                            }
                        }
                    })
                    .setNegativeButton(Resources.StringResources.CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            dialog = builder.create();
        }
        return dialog;
    }
}
