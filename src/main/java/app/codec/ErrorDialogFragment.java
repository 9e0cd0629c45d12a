package app.codec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A fragment that shows a supplied dialog and forwards its cancel event.
 */
public class ErrorDialogFragment extends ui.BaseDialogFragment {

  private Dialog dialog;
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog defaultDialog;

  public ErrorDialogFragment() {
  }

  public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    ErrorDialogFragment fragment = new ErrorDialogFragment();
    // A null dialog is rejected here with "Cannot display null dialog".
    dialog = (Dialog) check.Checks.requireNotNull(dialog, "Cannot display null dialog");
    // Existing listeners are cleared so cancel events reach this fragment instead of the dialog's
    // old handlers.
    dialog.setOnCancelListener(null);
    dialog.setOnDismissListener(null);
    fragment.dialog = dialog;
    // With no listener supplied, onCancel does nothing.
    if (cancelListener != null) {
      fragment.cancelListener = cancelListener;
    }
    return fragment;
  }

  // Without a supplied dialog, falls back to an empty alert dialog.
  @Override
  public Dialog createDialog(Bundle bundle) {
    Dialog dialog = this.dialog;
    if (dialog == null) {
      // Without a supplied dialog the fragment does not show itself as a dialog.
      setShowsDialog(false);
      if (this.defaultDialog == null) {
        // The fallback dialog is created once and reused on later calls; this needs a host
        // context.
        this.defaultDialog = new AlertDialog.Builder((Context) check.Checks.notNull(getHostContext())).create();
      }
      dialog = this.defaultDialog;
    }
    return dialog;
  }

  @Override
  public void show(ui.FragmentManagerHost manager, String tag) {
    super.show(manager, tag);
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    DialogInterface.OnCancelListener cancelListener = this.cancelListener;
    if (cancelListener != null) {
      cancelListener.onCancel(dialogInterface);
    }
  }
}
