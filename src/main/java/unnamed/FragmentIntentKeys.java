/*
 * Intent extra keys; FragmentSwitcher reads the first two to pick and animate fragments.
 */
package unnamed;

public interface FragmentIntentKeys {

    // 跳转到的页面类的全路径类名
    String INVOKE_FRAGMENT_KEY = "invoke_fragment";
    // 是否显示切换动画
    String INVOKE_FRAGMENT_ANIMATED_KEY = "invoke_fragment_animated";
    String EXTRA_FRAGMENT_TAG = "extra_fragment_tag";
}
