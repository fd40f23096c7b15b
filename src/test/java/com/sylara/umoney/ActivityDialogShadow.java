package com.sylara.umoney;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Shows an activity's managed dialogs as a device does. Robolectric's showDialog prepares a new dialog before its
 * onCreate has run (where dialogs find their views) and prepares a kept one never again; here onCreateDialog's dialog
 * is created first and onPrepareDialog runs on every show.
 */
@Implements(Activity.class)
public class ActivityDialogShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        ActivityReflector real = reflector(ActivityReflector.class, activity);
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = real.onCreateDialog(id);
            if (dialog == null) {
                return false;
            }
            dialog.create();
            dialogs.put(id, dialog);
        }
        real.onPrepareDialog(id, dialog, args);
        dialog.show();
        return true;
    }
}
