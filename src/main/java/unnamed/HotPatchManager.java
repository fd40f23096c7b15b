package unnamed;

import android.content.Context;

import com.dalvolor.wallet.hotrun.HotRunRedirect;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.libsdk.hotfix.PatchBean;
import com.sylara.umoney.libsdk.hotfix.PatchResponse;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import dalvik.system.DexClassLoader;

/**
 * Hot-fix patches: a patch file (files/patch/&lt;hash&gt;.jar) lists in META-INF/hotrun.properties which class's
 * static hotRunRedirect field gets which redirect class of the patch ("com.x.Target=com.patch.TargetRedirect").
 * On a device the patch is a dex; under the JVM host a jar of JVM classes stands in for it.
 */
public final class HotPatchManager {
    private static final String PATCH_INFO = "META-INF/hotrun.properties";
    private static final String REDIRECT_FIELD = "hotRunRedirect";
    private static final List<Field> appliedFields = new ArrayList<Field>();

    /** Starts the patch the last reply named, if it is on disk, then asks the server for the current patch. */
    public static void loadPatchFromCache() {
        Context context = BaiduWalletApplication.getApplication();
        PatchBean.patchResponse = PatchResponse.loadDataFromCache();
        if (PatchBean.patchResponse != null && PatchBean.patchResponse.checkPatchValidity()
                && PatchBean.patchExist(PatchBean.patchResponse.patchID)) {
            startHotRun(context);
        }
        new PatchBean(context).execBean();
    }

    public static synchronized void startHotRun(Context context) {
        PatchResponse patch = PatchBean.patchResponse;
        if (patch == null || !PatchBean.patchExist(patch.patchID)) {
            return;
        }
        String path = PatchBean.getLocalFilePath(patch.patchID);
        try {
            ClassLoader parent = HotPatchManager.class.getClassLoader();
            ClassLoader loader = "Dalvik".equals(System.getProperty("java.vm.name"))
                    ? new DexClassLoader(path, context.getDir("patch_dex", 0).getPath(), null, parent)
                    : new URLClassLoader(new URL[]{new File(path).toURI().toURL()}, parent);
            Properties info = new Properties();
            InputStream in = loader.getResourceAsStream(PATCH_INFO);
            if (in == null) {
                throw new IllegalStateException("no " + PATCH_INFO + " in patch");
            }
            info.load(in);
            in.close();
            clearRedirects();
            for (Map.Entry<Object, Object> e : info.entrySet()) {
                Field field = Class.forName((String) e.getKey(), true, parent).getDeclaredField(REDIRECT_FIELD);
                field.setAccessible(true);
                field.set(null, (HotRunRedirect) loader.loadClass((String) e.getValue()).newInstance());
                appliedFields.add(field);
            }
            WalletStatUtils.onEventWithArrayNoAbType(context, PatchBean.PATCH_STAT_APPLY_SUCCESS, new String[]{patch.patchID});
        } catch (Throwable t) {
            clearRedirects();
            LogUtil.e("HotPatchManager", "patch not applied", t);
            WalletStatUtils.onEventWithArrayNoAbType(context, PatchBean.PATCH_STAT_APPLY_FAIL,
                    new String[]{patch.patchID, String.valueOf(t)});
        }
    }

    public static synchronized void stopHotRun(Context context) {
        clearRedirects();
    }

    private static void clearRedirects() {
        for (Field field : appliedFields) {
            try {
                field.set(null, null);
            } catch (IllegalAccessException e) {
                LogUtil.e("HotPatchManager", "redirect not cleared", e);
            }
        }
        appliedFields.clear();
    }
}
