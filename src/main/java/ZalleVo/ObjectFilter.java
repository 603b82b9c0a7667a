package ZalleVo;

import java.util.List;

/**
 * <p>
 * Interface that filters objects.
 * </p> 
 */
public interface ObjectFilter {

	/**
	 * @param obj object to check
	 * @return <code>true</code> if and only if the object is accepted by the filter
	 */
	boolean accepts(Object obj);

	/**
	 * @param objs objects to check
	 * @return <code>true</code> if and only if ALL objects in the set are accepted by the filter
	 */
	boolean acceptsAll(List<Object> objs);
}
