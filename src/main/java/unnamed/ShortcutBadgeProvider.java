package unnamed;

import android.content.ComponentName;
import android.content.Context;

import com.baidu.wallet.screenshot.ShortcutBadgeException;

import java.util.List;

/**
 * 应用角标增删改
 *
 */
public interface ShortcutBadgeProvider {
    /**
     * 获取该角标接口所支持的设备型号列表
     * 
     * @return 设备型号列表
     */
    List<String> getBadgeTargets();

    /**
     * 设置应用角标
     * 
     * @param context 上下文
     * @param componentName 应用在桌面上的图标intent对应的id component
     * @param badgeCount 角标计数
     */
    void applyBadge(Context context, ComponentName componentName, int badgeCount)
            throws ShortcutBadgeException;
}
