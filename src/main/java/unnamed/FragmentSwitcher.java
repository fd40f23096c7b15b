/*
 * Opens fragments by class name inside the home_full_content container of MainActivity.
 * switchToSubFragment reads the class name and animation flag from an Intent and builds the
 * fragment by reflection, with the Intent extras as its arguments. showFragment then either adds
 * it over the home content and hides the tab bar, or replaces the fragment already stacked there.
 * switchFragment replaces from inside an existing fragment, and popAllBackStack unwinds the stack.
 * A fragment of the same class as the one it replaces gets REPEAT_POP_BACKSTACK_KEY set to true in
 * its arguments.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.sylara.umoney.R;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.libsdk.walletsdk.base.BaseFragment;

public final class FragmentSwitcher {

    public static final String REPEAT_POP_BACKSTACK_KEY = "repeat_pop_backstack";

    private static final String LOG_TAG = "MainFragmentSwitchUtils";
    private static final boolean DEBUG = DebugConfig.DEBUG;
    private static final String POP_BACK_STACK_TAG = "POP_BACK_STACK_TAG";

    private FragmentSwitcher() {

    }

    public static boolean hasSubFragmentExtra(Intent intent) {
        if (intent == null) {
            return false;
        }
        String fragmentClazz = intent.getStringExtra(FragmentIntentKeys.INVOKE_FRAGMENT_KEY);
        return !TextUtils.isEmpty(fragmentClazz);
    }

    public static void switchToSubFragment(MainActivity activity, Intent intent) {
        LogUtil.d("aaa", "++++++ switchToSubFragment0 ");
        if (activity == null || !hasSubFragmentExtra(intent)) {
            return;
        }
        String fragmentName = intent.getStringExtra(FragmentIntentKeys.INVOKE_FRAGMENT_KEY);
        LogUtil.d("aaa", "++++++ switchToSubFragment is called, fragmentName is " + fragmentName);
        Fragment f = createFragment(fragmentName);
        if (f == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // The whole extras bundle becomes the arguments, so the fragment can also read the
        // switcher keys.
        f.setArguments(extras);

        boolean isAnimate = intent.getBooleanExtra(FragmentIntentKeys.INVOKE_FRAGMENT_ANIMATED_KEY, false);
        showFragment(activity, f, isAnimate);
    }

    private static void showFragment(MainActivity activity, Fragment targetFragment, boolean animated) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }

        Fragment currentFragment = fm.findFragmentById(R.id.home_full_content);

        // Every call pushes a back-stack entry, so popping back to zero entries undoes the first
        // add and returns the container to its earlier content.
        if (fm.getBackStackEntryCount() > 0) {
            transaction.replace(R.id.home_full_content, targetFragment);

            if (currentFragment != null && currentFragment.getClass().equals(targetFragment.getClass())) {
                // Arguments are non-null here because they are the Intent extras, which hold at
                // least INVOKE_FRAGMENT_KEY.
                targetFragment.getArguments().putBoolean(REPEAT_POP_BACKSTACK_KEY, true);
            }
        } else {
            if (!targetFragment.isAdded()) {
                transaction.add(R.id.home_full_content, targetFragment);
            }

            activity.mHomeTabHostView.hideTabBar();
        }

        transaction.addToBackStack(POP_BACK_STACK_TAG);
        // commitAllowingStateLoss lets the switch run after the activity has saved its state, at
        // the cost of the change being lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void switchFragment(Fragment current, String toFragmentClazzName) {
        FragmentManager fm = current.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment currentFragment = fm.findFragmentById(R.id.home_full_content);

        Fragment f = FragmentSwitcher.createFragment(toFragmentClazzName);
        if (f == null) {
            return;
        }

        // Does nothing when the back stack is empty, so this only swaps between fragments already
        // pushed over the home content.
        if (fm.getBackStackEntryCount() > 0) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);

            transaction.replace(R.id.home_full_content, f);

            if (currentFragment != null && currentFragment.getClass().equals(f.getClass())) {
                if (f.getArguments() == null) {
                    f.setArguments(new Bundle());
                }
                f.getArguments().putBoolean(REPEAT_POP_BACKSTACK_KEY, true);
            }

            // The entry is named after the target class, unlike the shared POP_BACK_STACK_TAG used
            // by showFragment.
            transaction.addToBackStack(toFragmentClazzName);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void popAllBackStack(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            BaseFragment.logFragmentStack(fragmentManager);

            int stackLeft = fragmentManager.getBackStackEntryCount();
            if (stackLeft > 0) {
                int stackcount = stackLeft;
                // Pops one entry at a time, synchronously, as many times as the count read before
                // the loop.
                while (stackcount > 0) {
                    fragmentManager.popBackStackImmediate();
                    stackcount--;
                }
            }
        }
    }

    private static Fragment createFragment(String fragmentClazzName) {
        Fragment f = null;
        try {
            // The class must be a Fragment with a public no-argument constructor; a lookup or
            // construction failure is logged and gives null, which callers treat as nothing to
            // show.
            Class<?> clazz = Class.forName(fragmentClazzName);
            if (clazz != null) {
                f = (Fragment) clazz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return f;
    }
}
