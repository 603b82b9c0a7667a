/*
 * Holds a size count and a long array, which reset empties to a capacity of ten.
 */
package ZalleVo;

public class LongBuffer  {

    private int size = 0;
    private long[] values = null;

    public LongBuffer(){
        reset();
    }

    public void reset() {
        this.size = 0;
        this.values = new long[10];
    }
}
