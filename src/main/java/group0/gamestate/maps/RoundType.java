/*
 * Names the two kinds of round; ControlMap.getRound picks AttackingRound when its attacking flag
 * is set, otherwise PlacementROund.
 */
package group0.gamestate.maps;

public enum RoundType {
    PlacementROund,
    AttackingRound
}
