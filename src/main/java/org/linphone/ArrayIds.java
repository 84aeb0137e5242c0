/*
 * Holds integer identifiers of array resources; the six values fill 2131558400 to 2131558405
 * without gaps but are not assigned in name order.
 */
package org.linphone;

public final class ArrayIds {
    public static final int adaptive_rate_algorithm_entries = 2131558402;
    public static final int limit_bitrate_entries = 2131558404;
    public static final int limit_bitrate_entry_values = 2131558401;
    public static final int tunnel_mode_entries = 2131558403;
    public static final int tunnel_mode_entry_values = 2131558400;
    public static final int vtx_status_error_reasons = 2131558405;
}
