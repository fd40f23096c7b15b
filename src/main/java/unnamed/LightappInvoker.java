package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.baidu.wallet.api.ILightappInvokerCallback;
import com.sylara.umoney.lightapp.LightAppProxyActivity;
import com.sylara.umoney.settings.AboutWalletActivity;

import org.json.JSONObject;

/**
 * The light-app (H5) methods the app answers itself: callNativeField (the app's version), callAbout (the About
 * page), callNativeOCR (a picture the user picks, through LightAppProxyActivity) and callNativeMigration, for
 * which this app has nothing to migrate. Answers are {"result": code, "cnt": content}.
 */
public class LightappInvoker {

    public void invoke(Context context, String request, ILightappInvokerCallback callback) {
        JSONObject content = new JSONObject();
        try {
            JSONObject json = new JSONObject(request);
            String method = json.optString("method_name");
            if ("callNativeOCR".equals(method)) {
                LightAppProxyActivity.staticLightInvokerCallback = callback;
                Intent intent = new Intent(context, LightAppProxyActivity.class);
                intent.putExtra("options", json.optString("options"));
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
            if ("callAbout".equals(method)) {
                Intent intent = new Intent(context, AboutWalletActivity.class);
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if ("callNativeField".equals(method)) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                content.put("version_name", info.versionName);
                content.put("version_code", info.versionCode);
            } else {
                content.put("errmsg", "nothing to do for " + method);
                callback.onResult(1, LightAppResultBuilder.build(1, content));
                return;
            }
            callback.onResult(0, LightAppResultBuilder.build(0, content));
        } catch (Exception e) {
            callback.onResult(1, LightAppResultBuilder.build(1, content));
        }
    }
}
