package ZalleVo;

abstract class AbstractNamedPair {

	protected final String title;
	protected final String summary;

	protected AbstractNamedPair(final String n, final String v) {
		title = n;
		summary = v;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public abstract void configure(int flags);

	public abstract void bind(final SearchQuery query);

	public abstract boolean matches(final SearchQuery query) throws Exception;

	public abstract AbstractNamedPair copy();

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy(), so clone() never throws CloneNotSupportedException here.
		return copy();
	}
}
