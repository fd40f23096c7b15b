package unnamed;

import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

/**
 * Hands the bank picked in BankSearchActivity back to the bank-card page, and keeps the last
 * bank-card transfer config.
 */
public final class PendingBankSelection {

    private static final PendingBankSelection INSTANCE = new PendingBankSelection();

    private TransferBankCardConfigResponse config;
    private boolean pending;
    private String bankCode;
    private String bankName;
    private String bankIconUrl;

    public static PendingBankSelection getInstance() {
        return INSTANCE;
    }

    public void save(TransferBankCardConfigResponse response) {
        config = response;
    }

    public TransferBankCardConfigResponse getConfig() {
        return config;
    }

    public void setBankCode(String code) {
        bankCode = code;
        pending = true;
    }

    public void setBankName(String name) {
        bankName = name;
        pending = true;
    }

    public void setBankIconUrl(String url) {
        bankIconUrl = url;
        pending = true;
    }

    public boolean hasPendingSelection() {
        return pending;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void clearPending() {
        pending = false;
        bankCode = null;
        bankName = null;
        bankIconUrl = null;
    }
}
