/*
 * Gives a view holder a release hook; UserCard uses it to release its message holder.
 */
package unnamed;

public interface MineItemBindable {


    void release();
}
