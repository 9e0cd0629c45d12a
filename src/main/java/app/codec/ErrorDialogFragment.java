/*
 * Wraps a given Dialog in a DialogFragment: newInstance stores the dialog and an optional cancel
 * listener, onCreateDialog returns that dialog, and onCancel passes the cancel event on to the
 * listener.
 */
package app.codec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

/**
 * A fragment that shows a supplied dialog and forwards its cancel event.
 */
public class ErrorDialogFragment extends DialogFragment {

  private Dialog dialog;
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog defaultDialog;

  public ErrorDialogFragment() {
  }

  public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    ErrorDialogFragment fragment = new ErrorDialogFragment();
    // A null dialog fails here with the given message. The dialog's own cancel and dismiss
    // listeners are cleared next, leaving cancel handling to the fragment's onCancel.
    dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    dialog.setOnCancelListener(null);
    dialog.setOnDismissListener(null);
    fragment.dialog = dialog;
    if (cancelListener != null) {
      fragment.cancelListener = cancelListener;
    }
    return fragment;
  }

  // Without a supplied dialog, falls back to an empty alert dialog.
  @Override
  public Dialog onCreateDialog(Bundle bundle) {
    Dialog dialog = this.dialog;
    if (dialog == null) {
      // The empty dialog is still returned, but with showsDialog off the fragment does not display
      // it; it is created once and reused on later calls.
      setShowsDialog(false);
      if (this.defaultDialog == null) {
        this.defaultDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getActivity())).create();
      }
      dialog = this.defaultDialog;
    }
    return dialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    if (cancelListener != null) {
      cancelListener.onCancel(dialogInterface);
    }
  }
}
