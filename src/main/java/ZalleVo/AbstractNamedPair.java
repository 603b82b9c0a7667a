/*
 * Keeps a fixed name and value, and leaves configuring, binding to a SearchQuery, matching and
 * copying to subclasses.
 */
package ZalleVo;

abstract class AbstractNamedPair {

	protected final String name;
	protected final String value;

	protected AbstractNamedPair(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public abstract void configure(int flags);

	public abstract void bind(final SearchQuery query);

	public abstract boolean matches(final SearchQuery query) throws Exception;

	public abstract AbstractNamedPair copy();

	/**
	 * Clone returns copy(), so the Cloneable check of Object.clone is never reached.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
