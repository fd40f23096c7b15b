/*
 * Deprecated marker that extends PopupHostBase and adds no members.
 */
package unnamed;

@Deprecated
public interface LegacyPopupHost extends PopupHostBase {
}
