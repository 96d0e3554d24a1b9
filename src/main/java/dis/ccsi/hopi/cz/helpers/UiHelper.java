package dis.ccsi.hopi.cz.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import dis.ccsi.hopi.cz.R;

/**
 * Static UI helpers.
 */
public class UiHelper {

    /**
     * Shows a non-cancelable dialog titled with the app name, with the message and one OK button
     * handled by the given listener.
     */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", okListener);
        builder.create().show();
    }
}
