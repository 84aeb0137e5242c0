/*
 * Holds 20 integer identifiers of color resources, filling 2131230720 to 2131230739 without gaps.
 * Each field is a resource identifier rather than an ARGB color value, so it must be resolved
 * through the resources before it can be used to paint.
 */
package org.linphone;

public final class ColorIds {
    public static final int edittextcolor = 2131230739;
    public static final int landscape_background = 2131230737;
    public static final int main_app_color = 2131230720;
    public static final int missed_calls_background = 2131230735;
    /**
     * The three numpad backgrounds hold 2131230732 to 2131230734, numbered bottom, dialer, top.
     */
    public static final int numpad_background_bottom = 2131230732;
    public static final int numpad_background_dialer = 2131230733;
    public static final int numpad_background_top = 2131230734;
    /**
     * The four text_button states, plain, disabled, selected and over, hold 2131230728 to
     * 2131230731 in that order.
     */
    public static final int text_button = 2131230728;
    public static final int text_button_disabled = 2131230729;
    public static final int text_button_over = 2131230731;
    public static final int text_button_selected = 2131230730;
    public static final int text_contrast = 2131230738;
    public static final int text_default = 2131230723;
    public static final int text_disabled = 2131230724;
    public static final int text_header = 2131230725;
    public static final int text_over = 2131230722;
    public static final int text_selected = 2131230721;
    public static final int text_switch = 2131230727;
    public static final int text_switch_selected = 2131230726;
    public static final int transparent = 2131230736;
}
