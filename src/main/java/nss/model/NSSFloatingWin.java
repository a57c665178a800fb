/*
 * Marker type with no members; NSSActivity.ChangeWindowMode takes one as a parameter.
 */
package nss.model;

public interface NSSFloatingWin {
}
