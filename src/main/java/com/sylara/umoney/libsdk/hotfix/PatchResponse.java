/*
 * Holds the parsed patch response: an invalid flag, a patch ID and a download URL. It counts as a
 * patch only when both patchID and patchUrl are non-empty. storeResponse writes such responses as
 * JSON to patch.cache in the cache directory, and loadDataFromCache reads that file back,
 * returning null when it is missing, empty or unreadable.
 */
package com.sylara.umoney.libsdk.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.dalvolor.wallet.hotrun.NoHotRunInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;

/*
 * 返回解析
 */
@NoHotRunInject
public class PatchResponse implements IBeanResponse {
    /**
     * PatchBean acts on the value 1 only, and only when this response holds no patch: it stops hot
     * run and drops the stored patch.
     */
    public int invalid;
    public String patchID;
    public String patchUrl;
    @Override
    public boolean checkResponseValidity() {
        // Accepts every response; PatchBean judges content through checkPatchValidity instead.
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        // Responses without a patch are not written, so the cache keeps the last one that had a
        // patch.
        if (!checkPatchValidity()) {
            return;
        }
        String jsonStringResult = JsonUtils.toJson(this);
        if (!TextUtils.isEmpty(jsonStringResult)) {
            // loadDataFromCache builds the same path from the application's cache directory; the
            // two must stay equal.
            File cacheFile = new File(context.getCacheDir() + File.separator + "patch.cache");
            FileCopyUtils.copyToFile(jsonStringResult, cacheFile);
        }
    }

    public boolean checkPatchValidity() {
        // For example, patchID "x" with an empty patchUrl returns false.
        return !(TextUtils.isEmpty(patchID) || TextUtils.isEmpty(patchUrl));
    }

    public static PatchResponse loadDataFromCache() {
        PatchResponse result = null;
        File cacheFile = new File(BaiduWalletApplication.getApplication().getCacheDir() + File.separator + "patch.cache");
        FileReader r = null;
        try {
            // With no such file, or a directory at that path, result stays null.
            if (cacheFile.exists() && cacheFile.isFile()) {
                r = new FileReader(cacheFile);
                String jsonStringResult = FileCopyUtils.copyToString(r);
                if (!TextUtils.isEmpty(jsonStringResult)) {
                    result = JsonUtils.fromJson(jsonStringResult, PatchResponse.class);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException je) {
            je.printStackTrace();
        } finally {

            // Closes the reader whether parsing succeeded or threw.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
