// Stand-in for the Venus template engine's widgets (outside code): an eye switch that shows or masks amounts ("1" open).
package com.sylara.umoney.venus.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import unnamed.NativeTemplateManager;

public class NEyeDXM extends ImageView implements NativeTemplateManager.ValueView, View.OnClickListener {

    public NEyeDXM(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    public void setValue(String value) {
        setSelected("1".equals(value));
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
    }

    public static class Factory implements NativeTemplateManager.ComponentFactory {
        @Override
        public View createView(Context context) {
            return new NEyeDXM(context);
        }
    }
}
