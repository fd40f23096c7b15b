package com.sylara.umoney.libsdk.hotfix;

import android.content.Context;

import com.dalvolor.wallet.hotrun.HotRunRedirect;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.update.XiaoManUpdateBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import standin.ServicesEndpoints;
import standin.WalletServer;
import unnamed.HotPatchManager;

import static org.junit.Assert.assertTrue;

/** The patch the server names is downloaded and redirects the classes it lists; a revoked patch stops. */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {
    private WalletServer server;

    /** The patch's redirect for XiaoManUpdateBean: getUrl answers from the patch. */
    public static class UrlRedirect implements HotRunRedirect {
        @Override
        public boolean isSupport(String signature) {
            return "getUrl:()Ljava/lang/String;".equals(signature);
        }

        @Override
        public Object accessDispatch(String signature, Object[] args) {
            return "patched";
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void patchFromServerIsAppliedAndRevoked() throws Exception {
        server = WalletServer.start(0);
        final Context context = RuntimeEnvironment.getApplication();
        ServicesEndpoints.publishPatch(server, "p1", patchJar());

        HotPatchManager.loadPatchFromCache();
        ServicesWait.until("patch applied", () -> "patched".equals(new XiaoManUpdateBean(context).getUrl()));
        assertTrue(PatchBean.patchExist("p1"));

        ServicesEndpoints.revokePatch(server);
        HotPatchManager.loadPatchFromCache();
        ServicesWait.until("patch stopped", () -> !PatchBean.patchExist("p1"));
        assertTrue(new XiaoManUpdateBean(context).getUrl().endsWith("/walletloan/misc/transfer_strategy"));
    }

    private static byte[] patchJar() throws Exception {
        String redirect = UrlRedirect.class.getName();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JarOutputStream jar = new JarOutputStream(bytes);
        jar.putNextEntry(new JarEntry("META-INF/hotrun.properties"));
        jar.write((XiaoManUpdateBean.class.getName() + "=" + redirect + "\n").getBytes("UTF-8"));
        String classFile = redirect.replace('.', '/') + ".class";
        jar.putNextEntry(new JarEntry(classFile));
        InputStream in = HotPatchTest.class.getClassLoader().getResourceAsStream(classFile);
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            jar.write(buf, 0, n);
        }
        in.close();
        jar.close();
        return bytes.toByteArray();
    }
}
