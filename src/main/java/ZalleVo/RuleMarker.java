/*
 * Marker interface that adds no members to RuleContract.
 */
package ZalleVo;

public interface RuleMarker extends RuleContract {
}
