package com.sylara.umoney.libsdk.walletsdk.base;

/**
 * A wallet screen whose layout has a BdActionBar ("bdactionbar"), set up by initActionBar.
 */
public class BaseActionBarActivity extends BeanActivity {
}
