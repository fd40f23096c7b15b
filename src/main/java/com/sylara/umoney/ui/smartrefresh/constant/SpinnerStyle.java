package com.sylara.umoney.ui.smartrefresh.constant;

/**
 * How a header moves with the pull: Translate moves it together with the content.
 */
public enum SpinnerStyle {
    Translate
}
