// Stand-in for the fsg safe-keyboard SDK (outside code): cleans pasted text.
package com.baidu.fsg.base.widget.textfilter;

public interface EditTextPasteFilter {
    String filter(String pasted);
}
