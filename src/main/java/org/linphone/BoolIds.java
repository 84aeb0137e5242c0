/*
 * Holds 66 integer identifiers of boolean resources, one per feature switch or display option.
 * Each field is the identifier of a resource, not the true or false setting itself, so the flag
 * has to be read from the resources it names. The values fill 2131492864 to 2131492929 without
 * gaps, yet declarations are sorted by name rather than by number, so the position of a field says
 * nothing about its identifier.
 */
package org.linphone;

public final class BoolIds {
    /**
     * The four APP_ flags take the lowest identifiers, 2131492864 to 2131492867, and are not
     * numbered in the order they are declared.
     */
    public static final int APP_DYNASKY_STALK = 2131492866;
    public static final int APP_DYNASKY_VOIP = 2131492865;
    public static final int APP_ONESUITE_VOIP = 2131492864;
    public static final int APP_VTX_VOIP = 2131492867;
    public static final int allow_cancel_remote_provisioning_login_activity = 2131492885;
    public static final int allow_chat_multiline = 2131492906;
    public static final int allow_edit_in_dialer = 2131492910;
    public static final int allow_ringing_while_early_media = 2131492908;
    public static final int allow_transfers = 2131492909;
    public static final int auto_answer_calls = 2131492916;
    public static final int automatically_start_intercepted_outgoing_gsm_call = 2131492918;
    public static final int call_last_log_if_adress_is_empty = 2131492907;
    /**
     * disable_every_log, disable_all_security_features_for_markets and
     * disable_all_patented_codecs_for_markets hold the adjacent identifiers 2131492925, 2131492926
     * and 2131492927.
     */
    public static final int disable_all_patented_codecs_for_markets = 2131492927;
    public static final int disable_all_security_features_for_markets = 2131492926;
    public static final int disable_animations = 2131492893;
    public static final int disable_chat = 2131492912;
    public static final int disable_chat__message_notification = 2131492913;
    public static final int disable_chat_send_file = 2131492914;
    public static final int disable_every_log = 2131492925;
    public static final int disable_options_in_call = 2131492904;
    public static final int display_about_in_settings = 2131492874;
    public static final int display_account_wizard_at_first_start = 2131492887;
    public static final int display_call_stats = 2131492902;
    public static final int display_confirmation_popup_after_first_configuration = 2131492922;
    public static final int display_messages_time_and_status = 2131492899;
    public static final int display_sms_remote_provisioning_activity = 2131492920;
    public static final int display_time_aside = 2131492900;
    public static final int emoticons_in_messages = 2131492896;
    /**
     * enable_call_notification is 2131492928, one below isTablet, the highest value in the class.
     */
    public static final int enable_call_notification = 2131492928;
    public static final int enable_linphone_friends = 2131492901;
    public static final int enable_log_collect = 2131492924;
    public static final int enable_push_id = 2131492869;
    public static final int exit_button_on_dialer = 2131492875;
    public static final int forbid_app_usage_until_remote_provisioning_completed = 2131492921;
    public static final int forbid_empty_new_contact_in_editor = 2131492892;
    public static final int forbid_self_call = 2131492911;
    public static final int hash_images_as_name_before_upload = 2131492923;
    public static final int hide_accounts = 2131492886;
    public static final int hide_camera_settings = 2131492876;
    /**
     * hide_linphone_accounts_wizard and hide_generic_accounts_wizard are adjacent, 2131492882 and
     * 2131492883, with hide_remote_provisioning_in_wizard following at 2131492884.
     */
    public static final int hide_generic_accounts_wizard = 2131492883;
    public static final int hide_linphone_accounts_wizard = 2131492882;
    /**
     * The three editor options hide_phone_numbers_in_editor, hide_sip_addresses_in_editor and
     * forbid_empty_new_contact_in_editor hold 2131492890, 2131492891 and 2131492892.
     */
    public static final int hide_phone_numbers_in_editor = 2131492890;
    public static final int hide_remote_provisioning_in_wizard = 2131492884;
    public static final int hide_sip_addresses_in_editor = 2131492891;
    public static final int hide_wizard = 2131492878;
    public static final int intercept_outgoing_gsm_calls = 2131492917;
    public static final int isTablet = 2131492929;
    public static final int lock_statusbar = 2131492895;
    public static final int never_display_sip_addresses = 2131492898;
    public static final int only_display_username_if_unknown = 2131492897;
    public static final int override_domain_using_default_one = 2131492870;
    public static final int pre_fill_email_in_wizard = 2131492905;
    /**
     * replace_settings_by_about and replace_chat_by_about sit next to each other, at 2131492872
     * and 2131492873.
     */
    public static final int replace_chat_by_about = 2131492873;
    public static final int replace_settings_by_about = 2131492872;
    public static final int replace_wizard_with_old_interface = 2131492877;
    public static final int setup_account_validation_mandatory = 2131492881;
    public static final int setup_cancel_move_to_back = 2131492879;
    public static final int setup_use_linphone_as_first_fragment = 2131492880;
    public static final int show_current_calls_above_video = 2131492903;
    public static final int show_statusbar_only_on_dialer = 2131492894;
    public static final int show_tutorials_instead_of_app = 2131492868;
    public static final int use_android_native_contact_edit_interface = 2131492889;
    public static final int use_linphone_chat_storage = 2131492915;
    public static final int use_linphone_server_ports = 2131492888;
    public static final int use_linphonecore_ringing = 2131492919;
    public static final int use_simple_history = 2131492871;
}
