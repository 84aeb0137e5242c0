/*
 * Holds the two consecutive dimension identifiers used for missed-chat text sizes.
 */
package org.linphone;

public final class DimenIds {
    public static final int missedChats_textsize = 2131361792;
    public static final int missedChats_textsize_100plus = 2131361793;
}
