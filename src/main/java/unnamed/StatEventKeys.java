package unnamed;

/**
 * Holds the event name strings, each a lowercase key made of a short prefix and words joined by
 * underscores, with the constant named after its key.
 */
public final class StatEventKeys {
    /**
     * The fields are static but not final, so they are not compile-time constants. They cannot be
     * used as switch case labels, and other classes read the current value at run time instead of
     * inlining it, so an assignment anywhere changes what later readers get.
     */
    public static String L_FEEDBACK_SUBMIT = "l_feedback_submit";// 意见反馈提交
    public static String S_CLICK_UFO = "s_click_ufo";// 点击UFO
    public static String L_ABOUT_UPDATE = "l_about_update";// 点击版本更新
    public static String L_ABOUT_UPDATE_YES = "l_about_update_yes";// 确认版本更新
    public static String L_ABOUT_UPDATE_NO = "l_about_update_no";// 忽略版本
    public static String L_ABOUT = "l_about";// 关于我们
    public static String S_CLICK_PHONE = "s_click_phone";// 拨打客服电话
    public static String S_CLICK_HELPCENTER = "s_click_helpcenter";// 常见问题
    public static String B_HPWD = "b_hpwd";// 忘记手势
    public static String L_HPWD = "l_hpwd";// 手势忘记提交
    public static String L_ACCOUNT = "l_account";// 切换账号
    public static String B_HOW = "b_how";
    public static String B_LOGIN = "b_login";// 登录按钮点击
    public static String S_CLICK_OUT = "s_click_out";// 安全退出
    public static String B_F_SHARE = "b_f_share";// 活动页分享
    public static String B_F_BUY = "b_f_buy";// 活动页立即买
    public static String T_SET = "t_set";
    public static String T_ME = "t_me";
    public static String T_LIST = "t_list";
    public static String T_HOT = "t_hot";
    public static String L_PRODUCT = "l_product";// 理财产品列表
    public static String L_PRODUCT_REFRESH = "l_product_refresh";// 理财产品刷新
    public static String L_PRODUCT_CALCULATOR = "l_product_calculator";// 理财产品计算器
    public static String L_PRODUCT_BUY = "l_product_buy";// 理财产品买入
    public static String B_CONTINE_BUY = "b_contine_buy";// 继续买入
    public static String F_REDEEM = "f_redeem";// 卖出
    public static String B_SELL_NEXT = "b_sell_next";// 确认卖出点击
    public static String F_REDEEM_PASSWORD_BUTTON_NEXT = "f_redeem_password_button_next";// 卖出输手势提交
    public static String B_CONTINE_BUY_CONFIRM = "b_contine_buy_confirm";// 确认继续买入
    public static String B_TOTAL_ASSET = "b_total_asset";// 总资产
    public static String L_PURCHASED_PRODUCT = "l_purchased_product";// 我的理财列表的已购项目
    public static String B_PRODUCT_DETAIL = "b_product_detail";// 项目详情的点击
    public static String H_CLICK_HEAD = "h_click_head";// 首页头像的点击
    public static String H_CLICK_HEAD_SUCCESS = "h_click_head_success";// 首页头像点击后跳转到用户中心页成功
    public static String H_CLICK_HEAD_FAILURE = "h_click_head_failure";// 首页头像点击后跳转到登录页
    public static String H_CLICK_BANKCARD = "h_click_bankcard";// 首页绑定银行卡的点击
    public static String B_CLICK_ADDCARE = "b_click_addcare";// 添加卡
    public static String B_CLICK_ADDCARE_NEXT = "b_click_addcare_next";// 添加卡下一步
    public static String B_CLICK_ADDCARE_INFI_NEXT = "b_click_addcare_Infi_next";// 添加卡后的提交点击
    public static String B_CLICK_ADDCARE_SCAN = "b_click_addcare_scan";// 添加卡后的添加新卡
    public static String B_CLICK_ADDCARE_SCAN_SUCCESS = "b_click_addcare_scan_success";// 添加卡后的添加新卡成功
    public static String B_CLICK_ADDCARE_SUCCESS = "b_click_addcare_success";// 添加卡后的添加新卡跳转到添加银行卡页
    public static String H_CLICKIN_SET = "h_clickin_set";// 文章列表页置顶动态

    public static String C_OPEN_DETAILS = "c_open_details";// 进入气泡详情
    /**
     * The value contains a non-breaking space (U+00A0), written as an escape, after the second
     * underscore. It is part of the key, so a retyped version with an ordinary space, or with no
     * space, is a different string.
     */
    public static String C_CLICK_CHOOSE = "c_click_\u00a0choose";// 气泡被点击的次数（详情页）
    public static String H_CLICK_CENTER = "h_click_center";// 文章列表页顶部账户中心点击
    public static String H_CLICK_DYNAMIC = "h_click_dynamic";// 文章列表页顶部最新动态点击
    public static String H_CLICK_CONSUMPTION = "h_click_consumption";// 文章列表页顶部最热消费点击
    public static String H_CLICK_FINANCE = "h_click_finance";// 文章列表页顶部参与理财点击

    public static String H_CLICK_TAB_FINANCE = "h_click_tab_finance";// 点击底部financeFragment
    public static String H_CLICK_TAB_CONSUMPTION = "h_click_tab_consumption";// 点击底部consumptionFragment
    public static String H_PULL_REFRESH = "h_pull_refresh";// financeFragment下拉刷新

    public static String F_OPEN_PAY_DETAILS = "f_open_pay_details";// 买入确认页品牌内容点击率
    public static String F_OPEN_PAY = "f_open_pay";// 进入买入确认页
    public static String F_OPEN_PAY_BUTTON = "f_open_pay_button";// 买入按钮点击
    public static String F_OPEN_PAY_SUCCESE = "f_open_pay_succese";// 买入成功
    public static String F_SHARE = "f_share";// 分享买入成功页
    public static String F_SHARE_SUCCESE = "f_share_succese";// 分享到第三方成功
    public static String F_REDEEM_BUTTON_NEXT = "f_redeem_button_next";// 卖出页面确认按钮点击/下一步按钮点击
    public static String C_OPEN_PROJECT = "c_open_project";// 开启在线投票项目
    public static String C_OPEN_PROJECT_CONFIRMATION = "c_open_project_confirmation";// 进入项目确认页
    public static String C_CLICK_PAY = "c_click_pay";// 投票按钮点击
    public static String C_PASSWORD_PAY = "c_password_pay";// 手势密码页下一步点击
    public static String C_PASSWORD_PAY_SUCCESS = "c_password_pay_success";// 在线投票成功

    public static String H_CLICK_L_LOGIN = "h_click_l_login";// 加载页点击登录

    public static String H_CLICK_LOGIN = "h_click_login";// 首页登录
}
