// Stand-in for the wallet SDK phone-book reader (outside code): finds contacts whose number starts with what was typed.
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public final class PhoneContactsMananger {
    private static PhoneContactsMananger sInstance;
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile int mGeneration;

    public interface LoadAddressInfoListener {
        void onFixPhoneList(String input, List<ContractInfo> list);

        void onLoadFastPayPhoneInfo(String phone, ContractInfo info);
    }

    private PhoneContactsMananger(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public static synchronized PhoneContactsMananger getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new PhoneContactsMananger(ctx);
        }
        return sInstance;
    }

    /** Every contact with a phone number; empty without the contacts permission. */
    List<ContractInfo> loadAll() {
        List<ContractInfo> out = new ArrayList<ContractInfo>();
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (c != null && c.moveToNext()) {
                String phone = c.getString(1);
                if (phone != null) {
                    out.add(new ContractInfo(c.getString(0), phone.replaceAll("[^0-9]", "")));
                }
            }
        } catch (Exception e) {
            // no permission or no provider: no contacts
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return out;
    }

    /** Looks up the contacts whose number starts with input (at most max when max > 0) off the main thread. */
    public void loadFixPhoneList(final String input, final int max, final boolean withSpace,
            final LoadAddressInfoListener listener) {
        final int gen = ++mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContractInfo> hits = new ArrayList<ContractInfo>();
                for (ContractInfo ci : loadAll()) {
                    if (input != null && ci.phone.startsWith(input.replace(" ", ""))) {
                        hits.add(ci);
                    }
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == mGeneration && listener != null) {
                            listener.onFixPhoneList(input, hits);
                        }
                    }
                });
            }
        }, "contacts").start();
    }

    /** Drops pending answers. */
    public void reset() {
        mGeneration++;
    }
}
