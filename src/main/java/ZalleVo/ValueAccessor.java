/*
 * Slices count elements from an array object and converts objects to text.
 */
package ZalleVo;

public interface ValueAccessor {

    Object extractRange(Object array, int from, int count) throws Exception;

    String toText(Object object);
}
