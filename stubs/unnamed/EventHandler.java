// Stand-in for the Venus template engine (outside code): handles a click on a template node.
package unnamed;

public interface EventHandler {
    boolean handleClick(ClickEvent event);
}
