// Stand-in for the wallet SDK statistics (outside code): the event names the modules report.
package com.baidu.wallet.base.statistics;

public final class StatServiceEvent {
    public static final String CLICK_SCAN_CODE_USER_HELP = "clickScanCodeUserHelp";
    public static final String ENTER_SHOWCODE_ACTIVITY = "enterShowCodeActivity";
    public static final String REFRESH_PAYCODE_BY_CHANGE_CARD = "refreshPayCodeByChangeCard";
    public static final String EVENT_TRANSFERACCOUNTS_HOME_COSTOMER_SERVICE_CLICK = "Transferaccounts_home_customer_service";

    private StatServiceEvent() {
    }
}
