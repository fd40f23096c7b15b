/*
 * Makes the status or navigation bar translucent on Android KitKat and later and colours it
 * through StatusBarTint. It also detects a virtual navigation bar and reports its height.
 * Detection compares the full display size with the size available to the app, and the height
 * lookup consults StatusBarTint only when that check finds a bar.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarUtils {
    /**
     * 透明状态栏
     */
    public static void applyTranslucentStatus(Activity activity, int color){
        // The window flag is set only on KitKat and later, but the tint below is applied on every
        // version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();            
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            
        }
        StatusBarTint tint = new StatusBarTint(activity);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintColor(color);
    }

    /**
     * 透明导航栏
     */
    public static void applyTranslucentNavigation(Activity activity, int color){
        // Same version split as the status bar method, with the navigation flag and tint calls
        // instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();            
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            window.setAttributes(winParams);
        }
        StatusBarTint tint = new StatusBarTint(activity);
        tint.setNavigationBarTintEnabled(true);
        tint.setNavigationBarTintColor(color);
    }
    

    /**
     * 判断是否有虚拟导航栏
     */
    public static boolean hasNavigationBar(WindowManager windowManager) {

        // getRealMetrics gives the full physical display and getMetrics the area left to the app.
        // A bar is reported when either dimension differs: a real height of 2340 against 2214
        // leaves 126 pixels and returns true. Below KitKat the answer is always false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Display display = windowManager.getDefaultDisplay();
    
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
    
            int realHeight = realDisplayMetrics.heightPixels;
    
            int realWidth = realDisplayMetrics.widthPixels;
    
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
    
            int displayHeight = displayMetrics.heightPixels;
    
            int displayWidth = displayMetrics.widthPixels;
            if((realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * 导航栏高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 whenever the size check finds no bar, without creating a StatusBarTint.
        if(hasNavigationBar(activity.getWindowManager())){
            StatusBarTint statusBarTint = new StatusBarTint(activity);
            return statusBarTint.getConfig().getNavigationBarHeight();
        }
        else{
            return 0;
        }
    }
    
}
