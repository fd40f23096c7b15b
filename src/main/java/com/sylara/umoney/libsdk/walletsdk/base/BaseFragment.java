package com.sylara.umoney.libsdk.walletsdk.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.sylara.umoney.NoProguard;

import unnamed.LogUtil;

/**
 * Base of the wallet fragments: BaseActivity hands it the permission results, its host the key presses.
 */
public class BaseFragment extends Fragment implements NoProguard {

    /** Logs the back stack entries of a fragment manager. */
    public static void logFragmentStack(FragmentManager fm) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            LogUtil.d("BaseFragment", "back stack " + i + ": " + fm.getBackStackEntryAt(i).getName());
        }
    }

    /** True when the fragment consumed the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
