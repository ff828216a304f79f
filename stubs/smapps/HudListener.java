/*
 * Stand-in for the maker's ad HUD SDK (smapps): the callback type that a HudManager is given.
 * The stand-in HudManager calls nothing on it.
 */
package smapps;

public interface HudListener {
}
