package unnamed;

import java.util.List;

/**
 * Result of {@link PermissionUtil#requestPermissions}: either every asked permission was granted, or some were
 * refused (split into those the system may ask again and those refused for good).
 */
public interface PermissionCallback {

    void onGranted(List<String> granted);

    void onDenied(List<String> denied, List<String> permanentlyDenied);
}
