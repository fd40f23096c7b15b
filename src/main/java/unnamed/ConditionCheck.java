package unnamed;

/**
 * 状态检查器
 */
public interface ConditionCheck {
    /**
     * 是否满足条件
     * @return 满足返回true，不满足返回false
     */
    boolean check();
}
