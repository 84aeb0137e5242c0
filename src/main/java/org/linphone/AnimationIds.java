/*
 * Holds integer identifiers of animation resources as compile-time constants; the nine values run
 * consecutively from 2130968576 to 2130968584 in alphabetical order of name.
 */
package org.linphone;

public final class AnimationIds {
    public static final int bounce = 2130968576;
    public static final int slide_in_bottom_to_top = 2130968577;
    public static final int slide_in_left_to_right = 2130968578;
    public static final int slide_in_right_to_left = 2130968579;
    public static final int slide_in_top_to_bottom = 2130968580;
    public static final int slide_out_bottom_to_top = 2130968581;
    public static final int slide_out_left_to_right = 2130968582;
    public static final int slide_out_right_to_left = 2130968583;
    public static final int slide_out_top_to_bottom = 2130968584;
}
