// Stand-in for the fsg safe-keyboard SDK (outside code): keeps the digits and X of a pasted ID number.
package com.baidu.fsg.base.widget.textfilter;

public class IDCardEditTextPasteFilter implements EditTextPasteFilter {
    @Override
    public String filter(String pasted) {
        return pasted == null ? "" : pasted.replaceAll("[^0-9xX]", "").toUpperCase();
    }
}
