// Stand-in for the Venus template engine's widgets (outside code): a text component that shows HTML markup.
package com.sylara.umoney.venus.widgets;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import unnamed.NativeTemplateManager;

public class NRichTextDXM extends TextView implements NativeTemplateManager.ValueView {

    public NRichTextDXM(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        setText(Html.fromHtml(value));
    }

    public static class Factory implements NativeTemplateManager.ComponentFactory {
        @Override
        public View createView(Context context) {
            return new NRichTextDXM(context);
        }
    }
}
