/*
 * Rewrites aggregate function calls to the name at the end of their alias row. isRewritable
 * accepts a FunctionCall whose name exactly equals any entry but a row's last. rewrite repeats
 * that search and builds a new call with the same arguments.
 */
package ZalleVo;

final class AggregateNameRewriter implements ExpressionRewriter {

	// Each row lists accepted names; the last entry is the name they are rewritten to
	private static final String[][] AGGREGATE_ALIASES = new String[][] {
		{ "STDDEV_POP", "STDDEV", "STDEVP" },
		{ "VAR_POP", "VARIANCE", "VARP" }
	};

	@Override
	public SyntaxElement rewrite(Expression child) throws Exception {
		// The cast needs isRewritable to have returned true first.
		FunctionCall call = (FunctionCall)child;
		String newName = null;

		for (int i = 0; i < AGGREGATE_ALIASES.length; i++) {
			String[] aliases = AGGREGATE_ALIASES[i];

			for (int j = 0; j < aliases.length - 1; j++) {
				if (aliases[j].equals(child.getName())) {
					newName = aliases[aliases.length - 1];
					break;
				}
			}

			if (newName != null) {
				break;
			}
		}

		if (newName == null) {
			return child;
		} else {
			if (call.hasAlias()) {
				return new FunctionCall(newName, call.getAlias(), call.getArguments());
			} else {
				// Without an alias, the old name fills the alias slot, so STDDEV becomes a call
				// named STDEVP with STDDEV there.
				return new FunctionCall(newName, call.getName(), call.getArguments());
			}
		}
	}

	@Override
	public boolean isRewritable(Expression child) {
		if (!(child instanceof FunctionCall)) {
			return false;
		}

		for (int i = 0; i < AGGREGATE_ALIASES.length; i++) {
			String[] aliases = AGGREGATE_ALIASES[i];

			for (int j = 0; j < aliases.length - 1; j++) {
				if (aliases[j].equals(child.getName())) return true;
			}
		}

		return false;
	}

}
