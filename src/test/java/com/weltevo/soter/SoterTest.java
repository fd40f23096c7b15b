package com.weltevo.soter;

import android.os.Looper;

import com.weltevo.soter.ext.download.DownloadPolicy;
import com.weltevo.soter.ext.download.DownloadRequest;
import com.weltevo.soter.ext.download.DownloadResponse;
import com.weltevo.soter.ext.download.IDownloadListener;
import com.weltevo.soter.ext.download.IDownloadTask;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.SoterEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs X1-X2: Soter.init starts its modules, which talk to the stand-in soter service (one Soter per process). */
@RunWith(RobolectricTestRunner.class)
public class SoterTest {
    private static WalletServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WalletServer.start(0);
        @SuppressWarnings("unchecked")
        Map<String, JSONObject> config = (Map<String, JSONObject>) server.state.get("soter.config");
        config.put("start_soter_service", new JSONObject().put("v", "true").put("s", 3));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done, long millis) throws Exception {
        for (long end = System.nanoTime() + millis * 1000000L; !done.call() && System.nanoTime() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private static SoterContext started() throws Exception {
        Soter.getInstance().init(RuntimeEnvironment.getApplication(), "release");
        waitFor(() -> SoterInternal.getInstance().waitInit(), 10000);
        return SoterInternal.getInstance().getSoterContext();
    }

    @Test
    public void initStartsTheModulesReportsAndTakesTheCloudConfig() throws Exception {
        @SuppressWarnings("unchecked")
        final List<JSONObject> reports = (List<JSONObject>) server.state.get("soter.reports");
        final SoterContext context = started();
        waitFor(() -> context.getSoterPerferences().getValue("start_soter_service", false), 30000);
        waitFor(() -> reports.size() >= 2, 40000);

        boolean init = false;
        for (JSONObject r : reports) {
            init |= r.has("10001") && "init".equals(r.getJSONArray("10001").getJSONObject(0).getString("desc"));
        }
        assertTrue(init);
        assertEquals(3, context.getSoterPerferences().getValue("soter_perference_version_key_start_soter_service", 0));
    }

    @Test
    public void stoneHandshakeIdsAndDownload() throws Exception {
        final SoterContext context = started();
        waitFor(() -> context.getStoneCipher().ko(), 10000);
        assertFalse(Soter.getInstance().getLid().isEmpty());
        assertEquals(context.getLid(), Soter.getInstance().getLid());
        assertEquals(32, context.getGuid().length());

        String url = server.getBaseUrl() + "/soter/module/m1.zip";
        byte[] expected = SoterEndpoints.module("/soter/module/m1.zip");
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(expected)) {
            sha.append(String.format("%02x", b));
        }
        File target = new File(context.getCacheDir(), "m1.zip");
        final String[] outcome = {null};
        IDownloadTask task = context.getDownloader().create(new DownloadRequest().setUrl(url)
                .setPath(target.getAbsolutePath()).setSha256(sha.toString()).setTag("m1"), new DownloadPolicy());
        task.addListener(new IDownloadListener() {
            public void onStart(DownloadRequest req, DownloadPolicy p, DownloadResponse r) {
            }

            public void onFailed(DownloadRequest req, DownloadPolicy p, DownloadResponse r) {
                outcome[0] = "failed";
            }

            public void onSuccess(DownloadRequest req, DownloadPolicy p, DownloadResponse r) {
                outcome[0] = "ok";
            }

            public void onCancel(DownloadRequest req, DownloadPolicy p, DownloadResponse r) {
                outcome[0] = "cancel";
            }

            public void onPause(DownloadRequest req, DownloadPolicy p, DownloadResponse r) {
            }

            public void onProgress(DownloadRequest req, DownloadPolicy p, DownloadResponse r) {
            }
        });
        task.run();
        waitFor(() -> outcome[0] != null, 20000);

        assertEquals("ok", outcome[0]);
        assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
    }

    /** A pipeline step that throws (a header with no name) fails the request as an internal error. */
    @Test
    public void aThrowingStepFailsTheRequest() throws Exception {
        final SoterContext context = started();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(null, "x");
        HttpRequest request = new HttpRequest().setUrl(server.getBaseUrl() + "/soter/module/m1.zip")
                .setMethod(HttpRequest.RequestMethod.GET).addHeaders(headers);
        IHttpTask task = context.getHttpNetworker().create(request, new HttpPolicy().setNetworkType(4094));
        final HttpResponse[] failed = {null};
        final boolean[] succeeded = {false};
        task.addListener(new IHttpListener() {
            public void onSuccess(HttpRequest req, HttpPolicy policy, HttpResponse response) {
                succeeded[0] = true;
            }

            public void onFailed(HttpRequest req, HttpPolicy policy, HttpResponse response) {
                failed[0] = response;
            }

            public void onCancel(HttpRequest req, HttpPolicy policy, HttpResponse response) {
            }
        });
        task.start();
        waitFor(() -> failed[0] != null || succeeded[0], 10000);

        assertFalse(succeeded[0]);
        assertEquals(HttpResponse.ErrorCode.HTTP_MSG_INTERNAL_ERROR, failed[0].getErrCode());
    }
}
