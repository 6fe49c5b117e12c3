package com.dorbenix.strategyfirstsme.manager;

import android.content.Context;
import android.widget.Toast;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

/**
 * Shows the app's short messages.
 */
public class AppManager {
    Context context;

    public AppManager(Context context) {
        this.context = context;
    }

    /**
     * The message goes through Rabbit.zg2uni on a Unicode device, like every other mm_ text.
     */
    public void createToast(String message) {
        if (MDetect.INSTANCE.isUnicode()) {
            message = Rabbit.zg2uni(message);
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
