// Stand-in for the Venus template engine (outside code): a click on a template node, with the node's bound data.
package unnamed;

import android.content.Context;

public class ClickEvent {
    public Context context;
    public Item item;
    public Extra extraData;

    /** The JSON bound to the clicked node. */
    public static class Item {
        private final String data;

        Item(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    /** The dialog event the node asks for ("event" of the node). */
    public static class Extra {
        private final int dialogEventType;

        Extra(int dialogEventType) {
            this.dialogEventType = dialogEventType;
        }

        public int getmDialogEventType() {
            return dialogEventType;
        }
    }
}
