// Stand-in for the wallet SDK contact picker helper (outside code): asks the contacts permission, picks a contact, hands on its number.
package com.baidu.wallet.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.wallet.base.widget.dialog.SelectNumberDialog;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.sylara.umoney.ui.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public final class ContactPermissionUtil {
    /** The dialog shown when the picked contact has no usable number. */
    public static final int DIALOG_PHONE_NOT_CORRECT = 4642;
    private static OnContactPermissionPhoneSelectListener sListener;
    private static String sName;
    private static List<String> sNumbers = new ArrayList<String>();

    public interface OnContactPermissionPhoneSelectListener {
        void onContactPermissionPhoneSelect(String phone);
    }

    private ContactPermissionUtil() {
    }

    /** Opens the contact picker (asking the permission first when needed); the number goes to listener. */
    public static void checkIsHasContactPermission(Activity act, int permissionRequestCode, int pickRequestCode,
            OnContactPermissionPhoneSelectListener listener) {
        sListener = listener;
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            pick(act, pickRequestCode);
        } else {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
        }
    }

    public static void handleOnReadContactPermissionsResult(String[] permissions, int[] grantResults, Activity act,
            int pickRequestCode, int deniedDialogId) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pick(act, pickRequestCode);
        } else {
            WalletGlobalUtils.safeShowDialog(act, deniedDialogId, "");
        }
    }

    private static void pick(Activity act, int requestCode) {
        act.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
    }

    /** Reads the picked contact: one number goes straight on, several open the chooser dialog. */
    public static void handleContactsSelectedActivityResult(Activity act, Intent data, int selectDialogId) {
        sNumbers = new ArrayList<String>();
        sName = null;
        Cursor c = null;
        try {
            Uri uri = data.getData();
            c = act.getContentResolver().query(uri, new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst()) {
                String id = c.getString(0);
                sName = c.getString(1);
                c.close();
                c = act.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
                while (c != null && c.moveToNext()) {
                    String n = c.getString(0);
                    if (n != null && n.replaceAll("[^0-9]", "").length() > 0) {
                        sNumbers.add(n.replaceAll("[^0-9]", ""));
                    }
                }
            }
        } catch (Exception e) {
            sNumbers.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (sNumbers.isEmpty()) {
            WalletGlobalUtils.safeShowDialog(act, DIALOG_PHONE_NOT_CORRECT, "");
        } else if (sNumbers.size() == 1) {
            if (sListener != null) {
                sListener.onContactPermissionPhoneSelect(sNumbers.get(0));
            }
        } else {
            WalletGlobalUtils.safeShowDialog(act, selectDialogId, "");
        }
    }

    public static void prepareSelectNumberDialog(Activity act, int id, Dialog dialog) {
        ((SelectNumberDialog) dialog).setNumbers(sName, sNumbers, new SelectNumberDialog.OnNumberSelectListener() {
            @Override
            public void onNumberSelect(String number) {
                if (sListener != null) {
                    sListener.onContactPermissionPhoneSelect(number);
                }
            }
        });
    }

    /** The permission was refused: offers the app's settings page. */
    public static void prepareContactPromptDialog(final int id, Dialog dialog, final Activity act) {
        PromptDialog d = (PromptDialog) dialog;
        d.setMessage("请在设置中允许读取通讯录");
        d.setPositiveBtn("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(act, id);
                act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", act.getPackageName(), null)));
            }
        });
        d.setNegativeBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(act, id);
            }
        });
    }

    public static void preparePhoneNotCorrectDialog(final int id, Dialog dialog, final Activity act) {
        PromptDialog d = (PromptDialog) dialog;
        d.setMessage("所选联系人没有可用的手机号");
        d.setPositiveBtn("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(act, id);
            }
        });
        d.hideNegativeButton();
    }

    public static void restListener() {
        sListener = null;
    }
}
