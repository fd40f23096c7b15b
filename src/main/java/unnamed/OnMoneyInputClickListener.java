package unnamed;

/**
 * Told when the user taps an input of a transfer page, so the page can scroll it into view.
 */
public interface OnMoneyInputClickListener {
    void onMoneyInputClick();
}
