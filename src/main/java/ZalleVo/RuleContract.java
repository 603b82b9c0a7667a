package ZalleVo;

/**
 * A rule.
 */
public interface RuleContract {
}
