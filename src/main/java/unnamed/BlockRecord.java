package unnamed;

/**
 * One block of a ranged download: its byte range in the file and whether it is written.
 */
public class BlockRecord {
    public long start;
    public long end;
    public boolean done;
}
