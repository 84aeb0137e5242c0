/*
 * Holds integer identifiers of custom attributes; the six values are consecutive, 2130771968 to
 * 2130771973, but not in name order.
 */
package org.linphone;

public final class AttrIds {
    public static final int content = 2130771970;
    public static final int direction = 2130771968;
    public static final int handle = 2130771969;
    public static final int orientation = 2130771973;
    public static final int picture = 2130771971;
    public static final int play_dtmf = 2130771972;
}
