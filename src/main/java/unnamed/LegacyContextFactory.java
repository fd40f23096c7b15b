/*
 * Deprecated marker that extends ContextFactory and adds no members.
 */
package unnamed;

@Deprecated
public interface LegacyContextFactory extends ContextFactory {
}
