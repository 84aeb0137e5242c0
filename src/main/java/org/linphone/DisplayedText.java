package org.linphone;

/**
 * An object that shows text under a displayed name.
 *
 */
public interface DisplayedText {
    /** Gets the displayed name. */
    String getDisplayedName();

    /** Assigns the displayed name. */
    void setDisplayedName(String name);

    /** Gets the displayed text. */
    CharSequence getText();

    /** Assigns the text to be displayed. */
    void setText(CharSequence text);
}
