package ZalleVo;

/**
 * Base of the parsed query nodes.
 */
public abstract class Node {

    /**
     * @return the name of the table the node reads or writes
     */
    public abstract String getTableName();
}
