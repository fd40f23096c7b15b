package unnamed;

/**
 * Told when an input of a transfer page changed, so the page can enable its next button.
 */
public interface NextButtonStateListener {
    void refreshNextButtonState();
}
