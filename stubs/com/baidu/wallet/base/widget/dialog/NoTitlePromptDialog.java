// Stand-in for the wallet SDK prompt without title (outside code): the app's prompt dialog with its title hidden.
package com.baidu.wallet.base.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.sylara.umoney.ui.dialog.PromptDialog;

public class NoTitlePromptDialog extends PromptDialog {
    public NoTitlePromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
    }
}
