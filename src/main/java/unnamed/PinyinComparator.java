package unnamed;

import com.baidu.wallet.paysdk.datamodel.Bank;

import java.util.Comparator;

/**
 * Orders banks by their index letter; the hot banks ("#") come first.
 */
public class PinyinComparator implements Comparator<Bank> {

    @Override
    public int compare(Bank a, Bank b) {
        String la = a.display_letter == null ? "" : a.display_letter;
        String lb = b.display_letter == null ? "" : b.display_letter;
        if (la.equals(lb)) {
            return 0;
        }
        if ("#".equals(la)) {
            return -1;
        }
        if ("#".equals(lb)) {
            return 1;
        }
        return la.compareToIgnoreCase(lb);
    }
}
