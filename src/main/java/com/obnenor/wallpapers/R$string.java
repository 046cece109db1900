package com.obnenor.wallpapers;

/**
 * Integer handles for the app's string resources. Each field holds only an id, never the text; the
 * text is fetched at runtime through the platform's Resources or Context.getString, so the same id
 * yields the locale- and configuration-specific string. Because every field is a static final int
 * initialised with a literal, the Java compiler inlines the value into each class that reads it.
 * If a value here changes, every user must be recompiled together with this class, or it will keep
 * the old number. The same constancy is what allows these fields to be used as switch case labels.
 */
public final class R$string {
  /**
   * Ids follow the platform's packed layout: high byte for the package, next byte for the resource
   * type, low 16 bits for the entry. For example, 2131689472 is 0x7F0F0000: package 0x7F, type
   * 0x0F, entry 0. The last field, yesterday at 2131690135, is 0x7F0F0297, entry 663. The values
   * strictly increase down the file but are not in strict name order (see ads_fyber_app_key or
   * subscription_annual_product_id), so the position of a name says nothing about its id.
   */
  public static final int Collections = 2131689472;
  public static final int EULA = 2131689473;
  public static final int Live = 2131689474;
  /**
   * Ids with prefixes such as abc_, mtrl_, exo_, com_facebook_, common_google_play_services_,
   * smaato_sdk_ and tt_ belong to strings merged in from libraries the app links against. They
   * share this one type space with the app's own entries, so a library string and an app string
   * can never have the same number, but two resources with the same name cannot both exist.
   */
  public static final int abc_action_bar_home_description = 2131689475;
  public static final int abc_action_bar_up_description = 2131689476;
  public static final int abc_action_menu_overflow_description = 2131689477;
  public static final int abc_action_mode_done = 2131689478;
  public static final int abc_activity_chooser_view_see_all = 2131689479;
  public static final int abc_activitychooserview_choose_application = 2131689480;
  public static final int abc_capital_off = 2131689481;
  public static final int abc_capital_on = 2131689482;
  public static final int abc_menu_alt_shortcut_label = 2131689483;
  public static final int abc_menu_ctrl_shortcut_label = 2131689484;
  public static final int abc_menu_delete_shortcut_label = 2131689485;
  public static final int abc_menu_enter_shortcut_label = 2131689486;
  public static final int abc_menu_function_shortcut_label = 2131689487;
  public static final int abc_menu_meta_shortcut_label = 2131689488;
  public static final int abc_menu_shift_shortcut_label = 2131689489;
  public static final int abc_menu_space_shortcut_label = 2131689490;
  public static final int abc_menu_sym_shortcut_label = 2131689491;
  public static final int abc_prepend_shortcut_label = 2131689492;
  public static final int abc_search_hint = 2131689493;
  public static final int abc_searchview_description_clear = 2131689494;
  public static final int abc_searchview_description_query = 2131689495;
  public static final int abc_searchview_description_search = 2131689496;
  public static final int abc_searchview_description_submit = 2131689497;
  public static final int abc_searchview_description_voice = 2131689498;
  public static final int abc_shareactionprovider_share_with = 2131689499;
  public static final int abc_shareactionprovider_share_with_application = 2131689500;
  public static final int abc_toolbar_collapse_description = 2131689501;
  /**
   * Every id here is nonzero and positive. The 0x7F high byte keeps the value below
   * Integer.MAX_VALUE (2147483647), and the platform reserves 0 as "no resource", so code that
   * uses 0 to mean "no string" can never confuse it with one of these fields.
   */
  public static final int accept = 2131689502;
  public static final int ad = 2131689503;
  public static final int ads_warning_subtitle = 2131689504;
  public static final int ads_warning_subtitle2 = 2131689505;
  public static final int ads_warning_title = 2131689506;
  public static final int ads_warning_video_subtitle = 2131689507;
  /**
   * Fields whose names end in _key, _id, _token or _url hold only the resource id of that value.
   * The value itself lives in the string resources and is read at runtime, so logging or comparing
   * the int here never exposes or checks the underlying string.
   */
  public static final int ads_fyber_app_key = 2131689508;
  public static final int ads_ogury_asset_key = 2131689509;
  public static final int alert_general_failed_to_restore_message = 2131689510;
  public static final int alert_general_failed_to_subscribe_message = 2131689511;
  public static final int alert_no_items_to_restore_message = 2131689512;
  public static final int android_app_name = 2131689513;
  public static final int android_promo_2d_button = 2131689514;
  public static final int android_promo_2d_subtitle = 2131689515;
  public static final int android_promo_2d_title = 2131689516;
  public static final int android_promo_premium_button = 2131689517;
  public static final int android_promo_premium_subtitle = 2131689518;
  public static final int android_promo_premium_title = 2131689519;
  public static final int android_rewarded_popup_subtitle = 2131689520;
  public static final int android_rewarded_popup_title = 2131689521;
  public static final int android_subscription_screen_subtitle = 2131689522;
  public static final int android_subscription_screen_title = 2131689523;
  public static final int annually = 2131689524;
  public static final int app_name = 2131689525;
  public static final int appbar_scrolling_view_behavior = 2131689526;
  /**
   * The field name must match the resource key exactly. Code that resolves strings by name through
   * Resources.getIdentifier does not go through this field, so renaming a field here without
   * renaming the resource, or the reverse, breaks one path or the other.
   */
  public static final int obnenor_content_relative_url_format = 2131689527;
  /**
   * The id is the same across builds only as long as the set of string resources stays the same.
   * Adding or removing any string can shift every later id, so ids must not be stored in
   * preferences, files or server data. Store the resource name instead, if anything.
   */
  public static final int obnenor_server_cdn_verify_key = 2131689528;
  public static final int obnenor_server_dev_base_url = 2131689529;
  public static final int obnenor_server_prod_base_url = 2131689530;
  public static final int applovin_list_item_image_description = 2131689531;
  public static final int applovin_sdk_key = 2131689532;
  public static final int bonus_fb_popup_subtitle = 2131689533;
  public static final int bonus_fb_popup_title = 2131689534;
  public static final int bonus_fb_promo_subtitile = 2131689535;
  public static final int bonus_fb_promo_titile = 2131689536;
  public static final int bottom_sheet_behavior = 2131689537;
  public static final int button_onboarding_bright_button = 2131689538;
  public static final int button_onboarding_bright_button_x = 2131689539;
  public static final int button_onboarding_bright_subtitle = 2131689540;
  public static final int button_onboarding_bright_subtitle_x = 2131689541;
  public static final int button_onboarding_bright_title = 2131689542;
  public static final int button_onboarding_bright_title_x = 2131689543;
  public static final int button_onboarding_dull_button = 2131689544;
  public static final int button_onboarding_dull_button_x = 2131689545;
  public static final int button_onboarding_dull_subtitle = 2131689546;
  public static final int button_onboarding_dull_subtitle_x = 2131689547;
  public static final int button_onboarding_dull_title = 2131689548;
  public static final int button_onboarding_dull_title_x = 2131689549;
  public static final int button_reward_subtitle = 2131689550;
  public static final int button_reward_title = 2131689551;
  public static final int camera = 2131689552;
  public static final int cancel = 2131689553;
  public static final int category_3d = 2131689554;
  public static final int category_animated = 2131689555;
  public static final int category_animated_abstract = 2131689556;
  public static final int category_animated_dances = 2131689557;
  public static final int category_animated_fun = 2131689558;
  public static final int category_animated_nature = 2131689559;
  public static final int category_animated_new = 2131689560;
  public static final int category_animated_space = 2131689561;
  public static final int category_gifs = 2131689562;
  public static final int category_popular = 2131689563;
  public static final int category_scrolling = 2131689564;
  public static final int category_simple = 2131689565;
  public static final int category_static = 2131689566;
  public static final int category_static_abstract = 2131689567;
  public static final int category_static_animals = 2131689568;
  public static final int category_static_fun = 2131689569;
  public static final int category_static_nature = 2131689570;
  public static final int category_static_people = 2131689571;
  public static final int category_static_space = 2131689572;
  public static final int character_counter_content_description = 2131689573;
  public static final int character_counter_overflowed_content_description = 2131689574;
  public static final int character_counter_pattern = 2131689575;
  public static final int chip_text = 2131689576;
  public static final int choose_subscription_plan = 2131689577;
  public static final int claim = 2131689578;
  public static final int clean_image = 2131689579;
  public static final int clean_image_title = 2131689580;
  public static final int clear_text_end_icon_content_description = 2131689581;
  /**
   * Like every field in this class, this one is a compile-time constant. A stale copy inlined in
   * another compiled class would point at whatever string now has this number, not at this name.
   */
  public static final int com_crashlytics_android_build_id = 2131689582;
  public static final int com_facebook_device_auth_instructions = 2131689583;
  public static final int com_facebook_image_download_unknown_error = 2131689584;
  public static final int com_facebook_internet_permission_error_message = 2131689585;
  public static final int com_facebook_internet_permission_error_title = 2131689586;
  public static final int com_facebook_like_button_liked = 2131689587;
  public static final int com_facebook_like_button_not_liked = 2131689588;
  public static final int com_facebook_loading = 2131689589;
  public static final int com_facebook_loginview_cancel_action = 2131689590;
  public static final int com_facebook_loginview_log_in_button = 2131689591;
  public static final int com_facebook_loginview_log_in_button_continue = 2131689592;
  public static final int com_facebook_loginview_log_in_button_long = 2131689593;
  public static final int com_facebook_loginview_log_out_action = 2131689594;
  public static final int com_facebook_loginview_log_out_button = 2131689595;
  public static final int com_facebook_loginview_logged_in_as = 2131689596;
  public static final int com_facebook_loginview_logged_in_using_facebook = 2131689597;
  public static final int com_facebook_send_button_text = 2131689598;
  public static final int com_facebook_share_button_text = 2131689599;
  public static final int com_facebook_smart_device_instructions = 2131689600;
  public static final int com_facebook_smart_device_instructions_or = 2131689601;
  public static final int com_facebook_smart_login_confirmation_cancel = 2131689602;
  public static final int com_facebook_smart_login_confirmation_continue_as = 2131689603;
  public static final int com_facebook_smart_login_confirmation_title = 2131689604;
  public static final int com_facebook_tooltip_default = 2131689605;
  public static final int common_google_play_services_enable_button = 2131689606;
  public static final int common_google_play_services_enable_text = 2131689607;
  public static final int common_google_play_services_enable_title = 2131689608;
  public static final int common_google_play_services_install_button = 2131689609;
  public static final int common_google_play_services_install_text = 2131689610;
  public static final int common_google_play_services_install_title = 2131689611;
  public static final int common_google_play_services_notification_channel_name = 2131689612;
  public static final int common_google_play_services_notification_ticker = 2131689613;
  public static final int common_google_play_services_unknown_issue = 2131689614;
  public static final int common_google_play_services_unsupported_text = 2131689615;
  public static final int common_google_play_services_update_button = 2131689616;
  public static final int common_google_play_services_update_text = 2131689617;
  public static final int common_google_play_services_update_title = 2131689618;
  public static final int common_google_play_services_updating_text = 2131689619;
  public static final int common_google_play_services_wear_update_text = 2131689620;
  public static final int common_open_on_phone = 2131689621;
  public static final int common_signin_button_text = 2131689622;
  public static final int common_signin_button_text_long = 2131689623;
  public static final int consent_alert_action = 2131689624;
  public static final int consent_alert_body = 2131689625;
  public static final int consent_dialog_action_agree = 2131689626;
  public static final int consent_dialog_action_disagree = 2131689627;
  public static final int consent_dialog_description = 2131689628;
  public static final int consent_dialog_description_new = 2131689629;
  public static final int consent_dialog_title = 2131689630;
  public static final int consent_settings_group = 2131689631;
  public static final int consent_settings_group_description = 2131689632;
  public static final int consent_settings_group_description_android = 2131689633;
  public static final int consent_settings_group_description_obnenor = 2131689634;
  public static final int consent_settings_opt_in_title = 2131689635;
  public static final int cross_promo_live_wallpaper = 2131689636;
  public static final int daily_offer_dialog_subtitle = 2131689637;
  public static final int daily_offer_dialog_title = 2131689638;
  public static final int daily_pic_popup_subtitle = 2131689639;
  public static final int daily_pic_popup_title = 2131689640;
  public static final int daily_pic_screen_subtitle = 2131689641;
  public static final int daily_pic_screen_title = 2131689642;
  public static final int date_format_month_day = 2131689643;
  public static final int date_format_year_month_day = 2131689644;
  /**
   * Passing one of these ids to an API that expects a different resource type, such as a drawable
   * or layout id, compiles without complaint because all are plain ints. The type byte (0x0F here)
   * is the only marker telling them apart at runtime.
   */
  public static final int default_web_client_id = 2131689645;
  public static final int delete = 2131689646;
  public static final int description = 2131689647;
  public static final int details = 2131689648;
  public static final int done = 2131689649;
  public static final int empty = 2131689650;
  public static final int error_icon_content_description = 2131689651;
  public static final int exo_controls_fastforward_description = 2131689652;
  public static final int exo_controls_fullscreen_description = 2131689653;
  public static final int exo_controls_next_description = 2131689654;
  public static final int exo_controls_pause_description = 2131689655;
  public static final int exo_controls_play_description = 2131689656;
  public static final int exo_controls_previous_description = 2131689657;
  public static final int exo_controls_repeat_all_description = 2131689658;
  public static final int exo_controls_repeat_off_description = 2131689659;
  public static final int exo_controls_repeat_one_description = 2131689660;
  public static final int exo_controls_rewind_description = 2131689661;
  public static final int exo_controls_shuffle_description = 2131689662;
  public static final int exo_controls_stop_description = 2131689663;
  public static final int exo_download_completed = 2131689664;
  public static final int exo_download_description = 2131689665;
  public static final int exo_download_downloading = 2131689666;
  public static final int exo_download_failed = 2131689667;
  public static final int exo_download_notification_channel_name = 2131689668;
  public static final int exo_download_removing = 2131689669;
  public static final int exo_item_list = 2131689670;
  public static final int exo_track_bitrate = 2131689671;
  public static final int exo_track_mono = 2131689672;
  public static final int exo_track_resolution = 2131689673;
  public static final int exo_track_selection_auto = 2131689674;
  public static final int exo_track_selection_none = 2131689675;
  public static final int exo_track_selection_title_audio = 2131689676;
  public static final int exo_track_selection_title_text = 2131689677;
  public static final int exo_track_selection_title_video = 2131689678;
  public static final int exo_track_stereo = 2131689679;
  public static final int exo_track_surround = 2131689680;
  public static final int exo_track_surround_5_point_1 = 2131689681;
  public static final int exo_track_surround_7_point_1 = 2131689682;
  public static final int exo_track_unknown = 2131689683;
  public static final int exposed_dropdown_menu_content_description = 2131689684;
  public static final int fab_transformation_scrim_behavior = 2131689685;
  public static final int fab_transformation_sheet_behavior = 2131689686;
  public static final int facebook = 2131689687;
  public static final int facebook_app_id = 2131689688;
  public static final int failed_to_restore_message = 2131689689;
  public static final int failed_to_subscribe_message = 2131689690;
  public static final int failed_to_get_more = 2131689691;
  public static final int failed_to_load = 2131689692;
  public static final int failed_to_refresh = 2131689693;
  public static final int fb_sharing_error_message = 2131689694;
  public static final int fb_sharing_error_title = 2131689695;
  public static final int fcm_fallback_notification_channel_label = 2131689696;
  /**
   * An id resolves only within this app's own package resources. Handing the number to another
   * package's Resources object gives an unrelated entry or a lookup failure, not this string.
   */
  public static final int firebase_database_url = 2131689697;
  public static final int flurry_api_key = 2131689698;
  public static final int flyer_dev_key = 2131689699;
  public static final int free_pics_local_subtitle = 2131689700;
  public static final int free_pics_local_title = 2131689701;
  public static final int free_pics_rewarded_popup_subtitle = 2131689702;
  public static final int free_pics_rewarded_popup_title = 2131689703;
  public static final int free_pics_welcome_popup_subtitle = 2131689704;
  public static final int free_pics_welcome_popup_title = 2131689705;
  public static final int freemium_local_message = 2131689706;
  public static final int freemium_local_title = 2131689707;
  public static final int gallery_save = 2131689708;
  /**
   * The name suggests a number, but the resource is declared as a string, so callers must parse
   * the text returned by getString themselves. A locale-specific override of the text would change
   * what they parse.
   */
  public static final int gallery_item_ratio = 2131689709;
  public static final int gcm_defaultSenderId = 2131689710;
  public static final int gcm_fallback_notification_channel_label = 2131689711;
  public static final int gdpr_dialog_accept = 2131689712;
  public static final int gdpr_dialog_body = 2131689713;
  public static final int gdpr_dialog_more = 2131689714;
  public static final int gdpr_dialog_welcome = 2131689715;
  public static final int general_cancel = 2131689716;
  public static final int general_details = 2131689717;
  public static final int general_get = 2131689718;
  public static final int general_loading = 2131689719;
  public static final int general_loading_message = 2131689720;
  public static final int general_no = 2131689721;
  public static final int general_no_internet = 2131689722;
  public static final int general_not_now = 2131689723;
  public static final int general_ok = 2131689724;
  public static final int general_privacy_policy = 2131689725;
  public static final int general_restore = 2131689726;
  public static final int general_retry = 2131689727;
  public static final int general_settings = 2131689728;
  public static final int general_terms_of_use = 2131689729;
  public static final int general_try_again = 2131689730;
  public static final int general_yes = 2131689731;
  public static final int get_now = 2131689732;
  public static final int get_premium = 2131689733;
  public static final int getting_more = 2131689734;
  public static final int giphy_api_key = 2131689735;
  public static final int giphy_url = 2131689736;
  public static final int google_api_key = 2131689737;
  public static final int google_app_id = 2131689738;
  public static final int google_crash_reporting_api_key = 2131689739;
  public static final int google_storage_bucket = 2131689740;
  public static final int hashtag_copied = 2131689741;
  public static final int hashtag_format = 2131689742;
  public static final int hide_bottom_view_on_scroll_behavior = 2131689743;
  public static final int ia_default_video_cta_text = 2131689744;
  public static final int ia_str_video_error = 2131689745;
  public static final int ia_video_before_skip_format = 2131689746;
  public static final int ia_video_download_text = 2131689747;
  public static final int ia_video_skip_text = 2131689748;
  public static final int icon_content_description = 2131689749;
  public static final int imessage = 2131689750;
  public static final int instagram = 2131689751;
  public static final int instruction_perspective = 2131689752;
  public static final int instruction_scroll = 2131689753;
  public static final int instruction_scroll_frames = 2131689754;
  public static final int instruction_scroll_title = 2131689755;
  public static final int instruction_scroll_wallpapers = 2131689756;
  public static final int instruction_set_as = 2131689757;
  public static final int instruction_still = 2131689758;
  public static final int instruction_still_cancel = 2131689759;
  public static final int instruction_still_set = 2131689760;
  public static final int instruction_still_title = 2131689761;
  public static final int just_before = 2131689762;
  public static final int loading = 2131689763;
  public static final int loading_message = 2131689764;
  public static final int loading_title = 2131689765;
  public static final int local_remind_change_body1 = 2131689766;
  public static final int local_remind_change_body2 = 2131689767;
  public static final int local_remind_change_body3 = 2131689768;
  public static final int local_remind_change_body4 = 2131689769;
  public static final int local_remind_change_body5 = 2131689770;
  public static final int local_remind_change_body6 = 2131689771;
  public static final int local_remind_change_title = 2131689772;
  public static final int local_reset_wallpaper_text = 2131689773;
  public static final int local_reset_wallpaper_title = 2131689774;
  public static final int local_return_general_body = 2131689775;
  public static final int local_return_general_title = 2131689776;
  public static final int messenger_send_button_text = 2131689777;
  public static final int monthly = 2131689778;
  public static final int mopub_key_banner = 2131689779;
  public static final int mopub_key_inter = 2131689780;
  public static final int mopub_key_reward = 2131689781;
  public static final int mtrl_badge_numberless_content_description = 2131689782;
  public static final int mtrl_chip_close_icon_content_description = 2131689783;
  public static final int mtrl_exceed_max_badge_number_suffix = 2131689784;
  public static final int mtrl_picker_a11y_next_month = 2131689785;
  public static final int mtrl_picker_a11y_prev_month = 2131689786;
  public static final int mtrl_picker_announce_current_selection = 2131689787;
  public static final int mtrl_picker_cancel = 2131689788;
  public static final int mtrl_picker_confirm = 2131689789;
  public static final int mtrl_picker_date_header_selected = 2131689790;
  public static final int mtrl_picker_date_header_title = 2131689791;
  public static final int mtrl_picker_date_header_unselected = 2131689792;
  public static final int mtrl_picker_day_of_week_column_header = 2131689793;
  public static final int mtrl_picker_invalid_format = 2131689794;
  public static final int mtrl_picker_invalid_format_example = 2131689795;
  public static final int mtrl_picker_invalid_format_use = 2131689796;
  public static final int mtrl_picker_invalid_range = 2131689797;
  public static final int mtrl_picker_navigate_to_year_description = 2131689798;
  public static final int mtrl_picker_out_of_range = 2131689799;
  public static final int mtrl_picker_range_header_only_end_selected = 2131689800;
  public static final int mtrl_picker_range_header_only_start_selected = 2131689801;
  public static final int mtrl_picker_range_header_selected = 2131689802;
  public static final int mtrl_picker_range_header_title = 2131689803;
  public static final int mtrl_picker_range_header_unselected = 2131689804;
  public static final int mtrl_picker_save = 2131689805;
  public static final int mtrl_picker_text_input_date_hint = 2131689806;
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131689807;
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131689808;
  public static final int mtrl_picker_text_input_day_abbr = 2131689809;
  public static final int mtrl_picker_text_input_month_abbr = 2131689810;
  public static final int mtrl_picker_text_input_year_abbr = 2131689811;
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689812;
  public static final int mtrl_picker_toggle_to_day_selection = 2131689813;
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131689814;
  public static final int mtrl_picker_toggle_to_year_selection = 2131689815;
  public static final int next = 2131689816;
  public static final int no = 2131689817;
  public static final int no_fb_account_message = 2131689818;
  public static final int no_fb_account_title = 2131689819;
  public static final int no_internet = 2131689820;
  public static final int no_internet_banner_subtitle = 2131689821;
  public static final int no_internet_banner_title = 2131689822;
  public static final int no_internet_popup_subtitle = 2131689823;
  public static final int no_internet_popup_title = 2131689824;
  public static final int no_internet_promo_subtitle = 2131689825;
  public static final int no_internet_promo_title = 2131689826;
  public static final int no_items_to_restore = 2131689827;
  public static final int no_photo_access_message = 2131689828;
  public static final int no_thank_you = 2131689829;
  public static final int ok = 2131689830;
  public static final int onboarding_closeup_subtitle = 2131689831;
  public static final int onboarding_closeup_title = 2131689832;
  public static final int onboarding_device_subtitle = 2131689833;
  public static final int onboarding_device_title = 2131689834;
  public static final int onboarding_one_time_purchase_subtitle = 2131689835;
  public static final int onboarding_one_time_purchase_title = 2131689836;
  public static final int onboarding_wide_subtitle = 2131689837;
  public static final int onboarding_wide_title = 2131689838;
  public static final int oops = 2131689839;
  public static final int open = 2131689840;
  public static final int password_toggle_content_description = 2131689841;
  public static final int path_password_eye = 2131689842;
  public static final int path_password_eye_mask_strike_through = 2131689843;
  public static final int path_password_eye_mask_visible = 2131689844;
  public static final int path_password_strike_through = 2131689845;
  public static final int please_wait = 2131689846;
  public static final int powered_by = 2131689847;
  public static final int premium_action_button_new = 2131689848;
  public static final int price_per_month = 2131689849;
  public static final int price_per_week_after_trial = 2131689850;
  public static final int price_per_year = 2131689851;
  public static final int privacy_policy = 2131689852;
  public static final int privacy_short = 2131689853;
  public static final int privacy_policy_url = 2131689854;
  public static final int project_id = 2131689855;
  public static final int promo_batiq_action = 2131689856;
  public static final int promo_batiq_subtitle = 2131689857;
  public static final int promo_batiq_title = 2131689858;
  public static final int pull_down_to_load = 2131689859;
  public static final int pull_down_to_refresh = 2131689860;
  public static final int pull_up_to_get_more = 2131689861;
  public static final int rate_review_custom_button = 2131689862;
  public static final int rate_review_custom_text = 2131689863;
  public static final int rate_review_message = 2131689864;
  public static final int refresh = 2131689865;
  public static final int release_to_get_more = 2131689866;
  public static final int release_to_load = 2131689867;
  public static final int release_to_refresh = 2131689868;
  public static final int replay = 2131689869;
  public static final int restore = 2131689870;
  public static final int retry = 2131689871;
  public static final int revenue_cat_api_key = 2131689872;
  public static final int rewarded_action = 2131689873;
  public static final int rewarded_action_premium = 2131689874;
  public static final int rewarded_message = 2131689875;
  public static final int rewarded_no_fill = 2131689876;
  public static final int rewarded_popup_premium_subtitle = 2131689877;
  public static final int rewarded_popup_premium_subtitle_none_trial = 2131689878;
  public static final int rewarded_popup_premium_title = 2131689879;
  public static final int rewarded_popup_watch_subtitle = 2131689880;
  public static final int rewarded_popup_watch_title = 2131689881;
  public static final int rewarded_unwatched = 2131689882;
  public static final int rewarded_video_closed = 2131689883;
  public static final int rewarded_video_no_fill = 2131689884;
  public static final int rewarding_failure_hud_message = 2131689885;
  public static final int rewarding_failure_secret_message = 2131689886;
  public static final int rewarding_popup_wallpaper_premium_title = 2131689887;
  public static final int s1 = 2131689888;
  public static final int s2 = 2131689889;
  public static final int s3 = 2131689890;
  public static final int s4 = 2131689891;
  public static final int s5 = 2131689892;
  public static final int s6 = 2131689893;
  public static final int s7 = 2131689894;
  public static final int save = 2131689895;
  public static final int save_fifty = 2131689896;
  public static final int search_error_subtitle = 2131689897;
  public static final int search_line_hint = 2131689898;
  public static final int search_hint = 2131689899;
  public static final int search_menu_title = 2131689900;
  public static final int secret_wall_popup_button = 2131689901;
  public static final int secret_wall_popup_subtitle = 2131689902;
  public static final int secret_wall_popup_title = 2131689903;
  public static final int secret_wall_snackbar_delivered = 2131689904;
  public static final int secret_wallpaper_hd_popup_text = 2131689905;
  public static final int secret_wallpaper_hd_popup_title = 2131689906;
  public static final int see_all = 2131689907;
  public static final int set_both_screens = 2131689908;
  public static final int set_home_screen = 2131689909;
  public static final int set_lock_screen = 2131689910;
  public static final int set_process = 2131689911;
  public static final int set_status = 2131689912;
  public static final int settings = 2131689913;
  public static final int share = 2131689914;
  public static final int share_other = 2131689915;
  public static final int sign_in = 2131689916;
  public static final int sign_out = 2131689917;
  public static final int sign_up = 2131689918;
  public static final int skip = 2131689919;
  public static final int smaato_sdk_core_browser_hostname_content_description = 2131689920;
  public static final int smaato_sdk_core_btn_browser_backward_content_description = 2131689921;
  public static final int smaato_sdk_core_btn_browser_close_content_description = 2131689922;
  public static final int smaato_sdk_core_btn_browser_forward_content_description = 2131689923;
  public static final int smaato_sdk_core_btn_browser_open_content_description = 2131689924;
  public static final int smaato_sdk_core_btn_browser_refresh_content_description = 2131689925;
  public static final int smaato_sdk_core_fullscreen_dimension = 2131689926;
  public static final int smaato_sdk_core_no_external_browser_found = 2131689927;
  public static final int smaato_sdk_richmedia_collapse_mraid_ad = 2131689928;
  public static final int smaato_sdk_video_close_button_text = 2131689929;
  public static final int smaato_sdk_video_mute_button_text = 2131689930;
  public static final int smaato_sdk_video_skip_button_text = 2131689931;
  public static final int something_went_wrong = 2131689932;
  public static final int star_4_8 = 2131689933;
  public static final int status_bar_notification_info_overflow = 2131689934;
  public static final int subscription_annually_title = 2131689935;
  public static final int subscription_bezel_title = 2131689936;
  public static final int subscription_error_subtitle = 2131689937;
  public static final int subscription_error_title = 2131689938;
  public static final int subscription_freetrial_subtitle = 2131689939;
  public static final int subscription_freetrial_title = 2131689940;
  public static final int subscription_info_help = 2131689941;
  public static final int subscription_info_restore_purchases_title = 2131689942;
  public static final int subscription_monthly_title = 2131689943;
  public static final int subscription_renew_plan_annually = 2131689944;
  public static final int subscription_renew_plan_monthly = 2131689945;
  public static final int subscription_renew_plan_weekly = 2131689946;
  public static final int subscription_scree_annual_button = 2131689947;
  public static final int subscription_screen_activate_action = 2131689948;
  public static final int subscription_screen_annual_button = 2131689949;
  public static final int subscription_screen_annual_price = 2131689950;
  public static final int subscription_screen_button_try_free = 2131689951;
  public static final int subscription_screen_duration_terms = 2131689952;
  public static final int subscription_screen_feature_enjoy = 2131689953;
  public static final int subscription_screen_feature_remove_ads = 2131689954;
  public static final int subscription_screen_feature_unlock_all = 2131689955;
  public static final int subscription_screen_free_trial = 2131689956;
  public static final int subscription_screen_general_terms = 2131689957;
  public static final int subscription_screen_header = 2131689958;
  public static final int subscription_screen_header_x = 2131689959;
  public static final int subscription_screen_monthly_button = 2131689960;
  public static final int subscription_screen_monthly_price = 2131689961;
  public static final int subscription_screen_purchase_button_subtitle = 2131689962;
  public static final int subscription_screen_purchase_button_subtitle_x = 2131689963;
  public static final int subscription_screen_purchase_button_title = 2131689964;
  public static final int subscription_screen_purchase_button_title_x = 2131689965;
  public static final int subscription_screen_start_action_android = 2131689966;
  public static final int subscription_screen_start_now_action = 2131689967;
  public static final int subscription_screen_subtitle = 2131689968;
  public static final int subscription_screen_subtitle_x = 2131689969;
  public static final int subscription_screen_terms = 2131689970;
  public static final int subscription_screen_terms_short = 2131689971;
  public static final int subscription_screen_title = 2131689972;
  public static final int subscription_screen_title2 = 2131689973;
  public static final int subscription_screen_title3 = 2131689974;
  public static final int subscription_screen_try_free = 2131689975;
  public static final int subscription_screen_wallpaper_button = 2131689976;
  public static final int subscription_screen_wallpaper_continue_limited = 2131689977;
  public static final int subscription_screen_wallpaper_duration_terms_new = 2131689978;
  public static final int subscription_screen_wallpaper_header1 = 2131689979;
  public static final int subscription_screen_wallpaper_header2 = 2131689980;
  public static final int subscription_screen_wallpaper_header3 = 2131689981;
  public static final int subscription_screen_wallpaper_none_trial = 2131689982;
  public static final int subscription_screen_wallpaper_renews_price_week = 2131689983;
  public static final int subscription_screen_wallpaper_unlimited_all_features = 2131689984;
  public static final int subscription_screen_wallpapers_short_title = 2131689985;
  public static final int subscription_screen_weekly_price_terms = 2131689986;
  /**
   * This field sits after the subscription_screen_ entries, not in name order, yet its id still
   * continues the ascending sequence. Ordering by id here does not mean ordering by name.
   */
  public static final int subscription_annual_product_id = 2131689987;
  public static final int subscription_license_key = 2131689988;
  public static final int subscription_monthly_product_id = 2131689989;
  public static final int subscription_product_id = 2131689990;
  public static final int success_hud_message = 2131689991;
  public static final int telegram_chat_id = 2131689992;
  public static final int telegram_token = 2131689993;
  public static final int tenjin_api_key = 2131689994;
  public static final int terms_of_use = 2131689995;
  public static final int three_days_trial = 2131689996;
  public static final int to_do_no_text_string = 2131689997;
  public static final int today = 2131689998;
  public static final int trial_info = 2131689999;
  public static final int try_again = 2131690000;
  public static final int try_for_free = 2131690001;
  public static final int tt_00_00 = 2131690002;
  public static final int tt_ad = 2131690003;
  public static final int tt_ad_clicked_text = 2131690004;
  public static final int tt_ad_close_text = 2131690005;
  public static final int tt_ad_data_error = 2131690006;
  public static final int tt_ad_logo_txt = 2131690007;
  public static final int tt_ad_showed_text = 2131690008;
  public static final int tt_adslot_empty = 2131690009;
  public static final int tt_adslot_id_error = 2131690010;
  public static final int tt_adslot_size_empty = 2131690011;
  public static final int tt_adtype_not_match_rit = 2131690012;
  public static final int tt_app_empty = 2131690013;
  public static final int tt_app_name = 2131690014;
  public static final int tt_auto_play_cancel_text = 2131690015;
  public static final int tt_banner_ad_load_image_error = 2131690016;
  public static final int tt_cancel = 2131690017;
  public static final int tt_comment_num = 2131690018;
  public static final int tt_comment_num_backup = 2131690019;
  public static final int tt_comment_score = 2131690020;
  public static final int tt_confirm_download = 2131690021;
  public static final int tt_confirm_download_have_app_name = 2131690022;
  public static final int tt_content_type = 2131690023;
  public static final int tt_count_down_view = 2131690024;
  public static final int tt_dislike_header_tv_back = 2131690025;
  public static final int tt_dislike_header_tv_title = 2131690026;
  public static final int tt_error_access_method_pass = 2131690027;
  public static final int tt_error_ad_type = 2131690028;
  public static final int tt_error_adtype_differ = 2131690029;
  public static final int tt_error_apk_sign_check_error = 2131690030;
  public static final int tt_error_code_adcount_error = 2131690031;
  public static final int tt_error_code_click_event_error = 2131690032;
  public static final int tt_error_image_size = 2131690033;
  public static final int tt_error_media_id = 2131690034;
  public static final int tt_error_media_type = 2131690035;
  public static final int tt_error_new_register_limit = 2131690036;
  public static final int tt_error_origin_ad_error = 2131690037;
  public static final int tt_error_package_name = 2131690038;
  public static final int tt_error_redirect = 2131690039;
  public static final int tt_error_request_invalid = 2131690040;
  public static final int tt_error_slot_id_app_id_differ = 2131690041;
  public static final int tt_error_splash_ad_type = 2131690042;
  public static final int tt_error_union_os_error = 2131690043;
  public static final int tt_error_union_sdk_too_old = 2131690044;
  public static final int tt_error_unknow = 2131690045;
  public static final int tt_error_verify_reward = 2131690046;
  public static final int tt_feedback_experience_text = 2131690047;
  public static final int tt_feedback_submit_text = 2131690048;
  public static final int tt_feedback_thank_text = 2131690049;
  public static final int tt_frequent_call_erroe = 2131690050;
  public static final int tt_full_screen_skip_tx = 2131690051;
  public static final int tt_get_reward = 2131690052;
  public static final int tt_init_setting_config_not_complete = 2131690053;
  public static final int tt_insert_ad_load_image_error = 2131690054;
  public static final int tt_label_cancel = 2131690055;
  public static final int tt_label_ok = 2131690056;
  public static final int tt_lack_android_manifest_configuration = 2131690057;
  public static final int tt_load_creative_icon_error = 2131690058;
  public static final int tt_load_creative_icon_response_error = 2131690059;
  public static final int tt_load_failed_text = 2131690060;
  public static final int tt_load_success_text = 2131690061;
  public static final int tt_msgPlayable = 2131690062;
  public static final int tt_negtiveBtnBtnText = 2131690063;
  public static final int tt_negtive_txt = 2131690064;
  public static final int tt_net_error = 2131690065;
  public static final int tt_no_ad = 2131690066;
  public static final int tt_no_ad_parse = 2131690067;
  public static final int tt_no_network = 2131690068;
  public static final int tt_parse_fail = 2131690069;
  public static final int tt_permission_denied = 2131690070;
  public static final int tt_playable_btn_play = 2131690071;
  public static final int tt_postiveBtnText = 2131690072;
  public static final int tt_postiveBtnTextPlayable = 2131690073;
  public static final int tt_postive_txt = 2131690074;
  public static final int tt_reder_ad_load_timeout = 2131690075;
  public static final int tt_render_diff_template_invalid = 2131690076;
  public static final int tt_render_fail_meta_invalid = 2131690077;
  public static final int tt_render_fail_template_parse_error = 2131690078;
  public static final int tt_render_fail_timeout = 2131690079;
  public static final int tt_render_fail_unknown = 2131690080;
  public static final int tt_render_main_template_invalid = 2131690081;
  public static final int tt_render_render_parse_error = 2131690082;
  public static final int tt_request_body_error = 2131690083;
  public static final int tt_request_pb_error = 2131690084;
  /**
   * Ids are unique within this class. Two fields never share a value, so an id can serve as a map
   * key for per-string data without collisions among strings.
   */
  public static final int tt_reward_feedback = 2131690088;
  public static final int tt_reward_msg = 2131690089;
  public static final int tt_reward_screen_skip_tx = 2131690090;
  public static final int tt_reward_video_show_error = 2131690091;
  public static final int tt_ror_code_show_event_error = 2131690092;
  public static final int tt_skip_ad_time_text = 2131690093;
  public static final int tt_splash_ad_load_image_error = 2131690094;
  public static final int tt_splash_cache_expired_error = 2131690095;
  public static final int tt_splash_cache_parse_error = 2131690096;
  public static final int tt_splash_not_have_cache_error = 2131690097;
  public static final int tt_splash_skip_tv = 2131690098;
  public static final int tt_sys_error = 2131690099;
  public static final int tt_template_load_fail = 2131690100;
  public static final int tt_tip = 2131690101;
  public static final int tt_toast_ad_on_rewarded = 2131690102;
  public static final int tt_toast_later_download = 2131690103;
  public static final int tt_toast_no_ad = 2131690104;
  public static final int tt_toast_start_loading = 2131690105;
  public static final int tt_toast_tiktok_ad_failed = 2131690106;
  public static final int tt_txt_skip = 2131690107;
  public static final int tt_unlike = 2131690108;
  public static final int tt_video_bytesize = 2131690109;
  public static final int tt_video_bytesize_M = 2131690110;
  public static final int tt_video_bytesize_MB = 2131690111;
  public static final int tt_video_continue_play = 2131690112;
  public static final int tt_video_dial_phone = 2131690113;
  public static final int tt_video_download_apk = 2131690114;
  public static final int tt_video_mobile_go_detail = 2131690115;
  public static final int tt_video_retry_des = 2131690116;
  public static final int tt_video_retry_des_txt = 2131690117;
  public static final int tt_video_without_wifi_tips = 2131690118;
  public static final int tt_wap_empty = 2131690119;
  public static final int tt_web_title_default = 2131690120;
  public static final int tt_will_play = 2131690121;
  public static final int unlimited = 2131690122;
  public static final int unsplash_api_key = 2131690123;
  public static final int updating = 2131690124;
  public static final int upgrade = 2131690125;
  public static final int vibrate_on_error = 2131690126;
  public static final int video_button_text = 2131690127;
  public static final int video_loading_popup_wallpaper = 2131690128;
  public static final int vv_promo_poly_art_action = 2131690129;
  public static final int vv_promo_poly_art_subtitle = 2131690130;
  public static final int vv_promo_poly_art_title = 2131690131;
  public static final int weekly = 2131690132;
  public static final int yes = 2131690133;
  public static final int yes_i_agree = 2131690134;
  /**
   * This is the highest id in the class. Any new string resource receives a number assigned by the
   * resource build, not one chosen by hand in this file, so values here are never edited directly.
   */
  public static final int yesterday = 2131690135;
}
