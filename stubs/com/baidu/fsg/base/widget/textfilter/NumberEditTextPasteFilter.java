// Stand-in for the fsg safe-keyboard SDK (outside code): keeps the digits of pasted text.
package com.baidu.fsg.base.widget.textfilter;

public class NumberEditTextPasteFilter implements EditTextPasteFilter {
    @Override
    public String filter(String pasted) {
        return pasted == null ? "" : pasted.replaceAll("[^0-9]", "");
    }
}
