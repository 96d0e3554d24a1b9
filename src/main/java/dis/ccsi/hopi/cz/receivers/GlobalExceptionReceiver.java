package dis.ccsi.hopi.cz.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Receives the "dis.global.exception.intent.action.EXP_SERVICE" broadcasts that background tasks
 * send when a service call fails. It logs the exception details and shows the message in a toast.
 */
public class GlobalExceptionReceiver extends BroadcastReceiver {
    private static String CLASS_TAG = GlobalExceptionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("exceptionMessage");
        String cause = intent.getStringExtra("exceptionCause");
        String[] stack = intent.getStringArrayExtra("exceptionStack");
        Throwable exception = (Throwable) intent.getSerializableExtra("exception");

        Log.e(CLASS_TAG, "action: " + intent.getAction()
                + ", mobileSettings: " + intent.getParcelableExtra("mobileSettings")
                + ", exceptionMessage: " + message
                + ", exceptionCause: " + cause
                + ", exceptionStack: " + Arrays.toString(stack), exception);

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * One string per stack frame, in the StackTraceElement.toString() form, so the trace can travel
     * as an intent extra.
     */
    public static String[] getStackTraceArray(Throwable e) {
        StackTraceElement[] elements = e.getStackTrace();
        String[] stack = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            stack[i] = elements[i].toString();
        }
        return stack;
    }
}
