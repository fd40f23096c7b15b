/*
 * Keeps the latest user info in memory and mirrors it as JSON in one file under the app cache
 * directory. The constructor, run through getInstance, loads that file, and setUserInfo rewrites
 * the file only when the value changes.
 */
package unnamed;

import android.text.TextUtils;

import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;

import java.io.File;
import java.io.FileReader;

public class UserInfoCache {

    private static UserInfoCache instance;
    private final String cachePath;
    private UserInfoResponse userInfo;

    private UserInfoCache() {
        cachePath = BaiduWalletApplication.getApplication().getCacheDir() + File.pathSeparator + "user_info_cache";
        userInfo = loadFromFile();
    }

    public static UserInfoCache getInstance() {
        if (null == instance) {
            synchronized (UserInfoCache.class) {
                instance = new UserInfoCache();
            }
        }

        return instance;
    }

    public void setUserInfo(UserInfoResponse userInfo) {

        // Since && binds tighter than ||, the file is written when a stored value differs from the
        // new one or when the first value arrives. Clearing a user to null writes an empty file,
        // which loadFromFile reads back as null. Two nulls, or two equal values, write nothing.
        if (null != this.userInfo && (!this.userInfo.equals(userInfo)) || null == this.userInfo && null != userInfo) {
            saveToFile(userInfo);
        }

        this.userInfo = userInfo;
    }

    public UserInfoResponse getUserInfo() {
        return userInfo;
    }


    private void saveToFile(UserInfoResponse userInfo) {

        // A null user is stored as an empty file rather than by deleting the file.
        if (null == userInfo) {
            FileCopyUtils.copyToFile("", new File(cachePath));
        } else {
            FileCopyUtils.copyToFile(JsonUtils.toJson(userInfo), new File(cachePath));
        }
    }

    /**
     * Returns null when the file is missing, unreadable, empty or unparseable; errors are printed,
     * not thrown.
     */
    private UserInfoResponse loadFromFile() {
        File file = new File(cachePath);

        UserInfoResponse userInfoResponse = null;

        if (file.exists() && file.isFile() && file.canRead()) {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                String json = FileCopyUtils.copyToString(reader);
                if (!TextUtils.isEmpty(json)) {
                    userInfoResponse = JsonUtils.fromJson(json, UserInfoResponse.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        return userInfoResponse;
    }
}
