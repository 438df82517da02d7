/*
 * Holds public static final int values grouped by kind into the nested classes drawable, layout,
 * id and string. EndlessAdapter passes the layout values to LayoutInflater.inflate and also uses
 * them as view types; it passes the id values to findViewById and the drawable values to
 * ImageView.setImageResource. Most fields get their value in their declaration. A few are declared
 * blank and assigned in a static block of their nested class, and every value the adapter reads is
 * one of these. Within drawable, layout and id the values rise in declaration order, and the
 * ranges of the four classes do not overlap, so no value appears twice in the file.
 */
package com.galderel.endlessrecyclerview;

/**
 * Has only static members; callers reach them by qualified names such as
 * ResourceIds.layout.er_layout_loading_more.
 */
public final class ResourceIds {
	/**
	 * Holds values that lie between 2131230727 and 2131230939. EndlessAdapter passes ic_wnr to
	 * setImageResource for the empty state and ic_wwl for the network-error state.
	 */
	public static final class drawable {
		/**
		 * Under Java rules, a field initialized in its declaration like this is a constant
		 * variable, so it can appear in switch case labels and other constant expressions. The
		 * blank finals assigned in the static blocks cannot.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
		public static final int abc_action_bar_item_background_material = 2131230728;
		public static final int abc_btn_borderless_material = 2131230729;
		public static final int abc_btn_check_material = 2131230730;
		public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
		public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
		public static final int abc_btn_colored_material = 2131230733;
		public static final int abc_btn_default_mtrl_shape = 2131230734;
		public static final int abc_btn_radio_material = 2131230735;
		public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
		public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
		public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
		public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
		public static final int abc_cab_background_internal_bg = 2131230740;
		public static final int abc_cab_background_top_material = 2131230741;
		public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
		public static final int abc_control_background_material = 2131230743;
		public static final int abc_dialog_material_background = 2131230744;
		public static final int abc_edit_text_material = 2131230745;
		public static final int abc_ic_ab_back_material = 2131230746;
		public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
		public static final int abc_ic_clear_material = 2131230748;
		public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
		public static final int abc_ic_go_search_api_material = 2131230750;
		public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
		public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
		public static final int abc_ic_menu_overflow_material = 2131230753;
		public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
		public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
		public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
		public static final int abc_ic_search_api_material = 2131230757;
		public static final int abc_ic_star_black_16dp = 2131230758;
		public static final int abc_ic_star_black_36dp = 2131230759;
		public static final int abc_ic_star_black_48dp = 2131230760;
		public static final int abc_ic_star_half_black_16dp = 2131230761;
		public static final int abc_ic_star_half_black_36dp = 2131230762;
		public static final int abc_ic_star_half_black_48dp = 2131230763;
		public static final int abc_ic_voice_search_api_material = 2131230764;
		public static final int abc_item_background_holo_dark = 2131230765;
		public static final int abc_item_background_holo_light = 2131230766;
		public static final int abc_list_divider_mtrl_alpha = 2131230767;
		public static final int abc_list_focused_holo = 2131230768;
		public static final int abc_list_longpressed_holo = 2131230769;
		public static final int abc_list_pressed_holo_dark = 2131230770;
		public static final int abc_list_pressed_holo_light = 2131230771;
		public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
		public static final int abc_list_selector_background_transition_holo_light = 2131230773;
		public static final int abc_list_selector_disabled_holo_dark = 2131230774;
		public static final int abc_list_selector_disabled_holo_light = 2131230775;
		public static final int abc_list_selector_holo_dark = 2131230776;
		public static final int abc_list_selector_holo_light = 2131230777;
		public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
		public static final int abc_popup_background_mtrl_mult = 2131230779;
		public static final int abc_ratingbar_indicator_material = 2131230780;
		public static final int abc_ratingbar_material = 2131230781;
		public static final int abc_ratingbar_small_material = 2131230782;
		public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
		public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
		public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
		public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
		public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
		public static final int abc_seekbar_thumb_material = 2131230788;
		public static final int abc_seekbar_tick_mark_material = 2131230789;
		public static final int abc_seekbar_track_material = 2131230790;
		public static final int abc_spinner_mtrl_am_alpha = 2131230791;
		public static final int abc_spinner_textfield_background_material = 2131230792;
		public static final int abc_switch_thumb_material = 2131230793;
		public static final int abc_switch_track_mtrl_alpha = 2131230794;
		public static final int abc_tab_indicator_material = 2131230795;
		public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
		public static final int abc_text_cursor_material = 2131230797;
		public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
		public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
		public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
		public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
		public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
		public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
		public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
		public static final int abc_textfield_default_mtrl_alpha = 2131230805;
		public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
		public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
		public static final int abc_textfield_search_material = 2131230808;
		public static final int abc_vector_test = 2131230809;
		/**
		 * These initialized entries keep rising in value, with gaps; the two blank finals declared
		 * among them still fit that order once their static block runs.
		 */
		public static final int ic_data_empty = 2131230859;
		public static final int ic_load_error = 2131230871;
		public static final int ic_loading_retry = 2131230872;
		public static final int ic_loading_retry_active = 2131230873;
		/**
		 * Declared without a value. Java requires a blank static final to be assigned exactly once
		 * in a static initializer of its class, here the block at the end of drawable, so its
		 * value is changed there, not on this line. showEmptyHint reads it.
		 */
		public static final int ic_wnr;
		public static final int ic_wqx = 2131230881;
		/**
		 * Assigned in the same static block as ic_wnr; showNetworkError reads it.
		 */
		public static final int ic_wwl;
		/**
		 * The notification_ entries run from 2131230891 to 2131230902 without gaps.
		 */
		public static final int notification_action_background = 2131230891;
		public static final int notification_bg = 2131230892;
		public static final int notification_bg_low = 2131230893;
		public static final int notification_bg_low_normal = 2131230894;
		public static final int notification_bg_low_pressed = 2131230895;
		public static final int notification_bg_normal = 2131230896;
		public static final int notification_bg_normal_pressed = 2131230897;
		public static final int notification_icon_background = 2131230898;
		public static final int notification_template_icon_bg = 2131230899;
		public static final int notification_template_icon_low_bg = 2131230900;
		public static final int notification_tile_bg = 2131230901;
		public static final int notify_panel_notification_icon_bg = 2131230902;
		/**
		 * The last three drawable values stay above every earlier one, so the class keeps its
		 * ascending order to the end.
		 */
		public static final int slco_loading_retry = 2131230930;
		public static final int tooltip_frame_dark = 2131230938;
		public static final int tooltip_frame_light = 2131230939;

		static {
			// 2131230880 falls between ic_loading_retry_active and ic_wqx, which matches the
			// field's place in the declarations.
			ic_wnr = 2131230880;
			// 2131230882 falls between ic_wqx and notification_action_background, which matches
			// ic_wwl's declared position.
			ic_wwl = 2131230882;
		}
	}

	/**
	 * Holds values between 2131427328 and 2131427507. EndlessAdapter inflates two of them in its
	 * constructor and returns the same two as view types next to the wrapped adapter's own types.
	 */
	public static final class layout {
		public static final int abc_action_bar_title_item = 2131427328;
		public static final int abc_action_bar_up_container = 2131427329;
		public static final int abc_action_bar_view_list_nav_layout = 2131427330;
		public static final int abc_action_menu_item_layout = 2131427331;
		public static final int abc_action_menu_layout = 2131427332;
		public static final int abc_action_mode_bar = 2131427333;
		public static final int abc_action_mode_close_item_material = 2131427334;
		public static final int abc_activity_chooser_view = 2131427335;
		public static final int abc_activity_chooser_view_list_item = 2131427336;
		public static final int abc_alert_dialog_button_bar_material = 2131427337;
		public static final int abc_alert_dialog_material = 2131427338;
		public static final int abc_alert_dialog_title_material = 2131427339;
		public static final int abc_dialog_title_material = 2131427340;
		public static final int abc_expanded_menu_layout = 2131427341;
		public static final int abc_list_menu_item_checkbox = 2131427342;
		public static final int abc_list_menu_item_icon = 2131427343;
		public static final int abc_list_menu_item_layout = 2131427344;
		public static final int abc_list_menu_item_radio = 2131427345;
		public static final int abc_popup_menu_header_item_layout = 2131427346;
		public static final int abc_popup_menu_item_layout = 2131427347;
		public static final int abc_screen_content_include = 2131427348;
		public static final int abc_screen_simple = 2131427349;
		public static final int abc_screen_simple_overlay_action_mode = 2131427350;
		public static final int abc_screen_toolbar = 2131427351;
		public static final int abc_search_dropdown_item_icons_2line = 2131427352;
		public static final int abc_search_view = 2131427353;
		public static final int abc_select_dialog_material = 2131427354;
		/**
		 * Inflated into the adapter's hint view; as a view type it marks the last adapter
		 * position.
		 */
		public static final int er_layout_hint_image;
		/**
		 * Inflated into the adapter's loading view; as a view type it marks the second-to-last
		 * position. It differs from er_layout_hint_image by one, and that difference is all
		 * onCreateViewHolder uses to tell the two footers apart.
		 */
		public static final int er_layout_loading_more;
		/**
		 * The initialized layout entries after the blank finals continue upward from 2131427469.
		 */
		public static final int notification_action = 2131427469;
		public static final int notification_action_tombstone = 2131427470;
		public static final int notification_media_action = 2131427471;
		public static final int notification_media_cancel_action = 2131427472;
		public static final int notification_template_big_media = 2131427473;
		public static final int notification_template_big_media_custom = 2131427474;
		public static final int notification_template_big_media_narrow = 2131427475;
		public static final int notification_template_big_media_narrow_custom = 2131427476;
		public static final int notification_template_custom_big = 2131427477;
		public static final int notification_template_icon_group = 2131427478;
		public static final int notification_template_lines_media = 2131427479;
		public static final int notification_template_media = 2131427480;
		public static final int notification_template_media_custom = 2131427481;
		public static final int notification_template_part_chronometer = 2131427482;
		public static final int notification_template_part_time = 2131427483;
		public static final int select_dialog_item_material = 2131427502;
		public static final int select_dialog_multichoice_material = 2131427503;
		public static final int select_dialog_singlechoice_material = 2131427504;
		public static final int support_simple_spinner_dropdown_item = 2131427506;
		public static final int tooltip = 2131427507;

		static {
			er_layout_hint_image = 2131427426;
			er_layout_loading_more = 2131427427;
		}
	}

	/**
	 * Holds the values passed to findViewById on the inflated footer views. Each must name a view
	 * in the layout it is looked up in, of the type the adapter casts it to, or the constructor
	 * fails.
	 */
	public static final class id {
		/**
		 * Looked up in the hint view and cast to ImageView; its image switches between ic_wnr and
		 * ic_wwl.
		 */
		public static final int ImageView_Hint;
		/**
		 * Cast to LinearLayout and toggled between VISIBLE and GONE, which switches the footer
		 * between hint and loading states.
		 */
		public static final int LinearLayout_Hint_Content;
		/**
		 * Shown by showLoading and hidden by both without-progress methods.
		 */
		public static final int ProgressBar_Loading;
		/**
		 * Looked up in the loading view. The loading text and progress bar are searched under this
		 * view, so both must be its descendants. It also receives the load-more click listener
		 * directly.
		 */
		public static final int RelativeLayout_Loading;
		/**
		 * Receives the fixed message of the empty and network-error states.
		 */
		public static final int TextView_Hint_Message;
		/**
		 * Carries the click delegate to the load-more listener; only showNetworkError makes it
		 * visible.
		 */
		public static final int TextView_Hint_Retry;
		/**
		 * Its text is set by showLoading and by both without-progress methods; the empty and
		 * network-error states leave it unchanged.
		 */
		public static final int TextView_Loading_Hint;
		/**
		 * The remaining id fields are initialized in their declarations and rise from 2131296579
		 * to 2131296919.
		 */
		public static final int action0 = 2131296579;
		public static final int action_bar = 2131296580;
		public static final int action_bar_activity_content = 2131296581;
		public static final int action_bar_container = 2131296582;
		public static final int action_bar_root = 2131296583;
		public static final int action_bar_spinner = 2131296584;
		public static final int action_bar_subtitle = 2131296585;
		public static final int action_bar_title = 2131296586;
		public static final int action_container = 2131296587;
		public static final int action_context_bar = 2131296588;
		public static final int action_divider = 2131296589;
		public static final int action_image = 2131296590;
		public static final int action_menu_divider = 2131296591;
		public static final int action_menu_presenter = 2131296592;
		public static final int action_mode_bar = 2131296593;
		public static final int action_mode_bar_stub = 2131296594;
		public static final int action_mode_close_button = 2131296595;
		public static final int action_text = 2131296596;
		public static final int actions = 2131296597;
		public static final int activity_chooser_view_content = 2131296598;
		public static final int add = 2131296599;
		public static final int alertTitle = 2131296600;
		public static final int async = 2131296603;
		public static final int blocking = 2131296607;
		public static final int buttonPanel = 2131296613;
		public static final int cancel_action = 2131296615;
		public static final int checkbox = 2131296621;
		public static final int chronometer = 2131296622;
		public static final int contentPanel = 2131296628;
		public static final int custom = 2131296631;
		public static final int customPanel = 2131296632;
		public static final int decor_content_parent = 2131296639;
		public static final int default_activity_button = 2131296640;
		public static final int edit_query = 2131296650;
		public static final int end_padder = 2131296652;
		public static final int expand_activities_button = 2131296656;
		public static final int expanded_menu = 2131296657;
		public static final int forever = 2131296665;
		public static final int home = 2131296721;
		public static final int icon = 2131296725;
		public static final int icon_group = 2131296726;
		public static final int image = 2131296731;
		public static final int info = 2131296733;
		public static final int italic = 2131296735;
		public static final int item_touch_helper_previous_elevation = 2131296736;
		public static final int line1 = 2131296747;
		public static final int line3 = 2131296748;
		public static final int listMode = 2131296749;
		public static final int list_item = 2131296750;
		public static final int media_actions = 2131296760;
		public static final int message = 2131296761;
		public static final int multiply = 2131296768;
		public static final int none = 2131296772;
		public static final int normal = 2131296773;
		public static final int notification_background = 2131296774;
		public static final int notification_main_column = 2131296775;
		public static final int notification_main_column_container = 2131296776;
		public static final int parentPanel = 2131296785;
		public static final int progress_circular = 2131296805;
		public static final int progress_horizontal = 2131296806;
		public static final int radio = 2131296807;
		public static final int right_icon = 2131296811;
		public static final int right_side = 2131296812;
		public static final int screen = 2131296821;
		public static final int scrollIndicatorDown = 2131296823;
		public static final int scrollIndicatorUp = 2131296824;
		public static final int scrollView = 2131296825;
		public static final int search_badge = 2131296827;
		public static final int search_bar = 2131296828;
		public static final int search_button = 2131296829;
		public static final int search_close_btn = 2131296830;
		public static final int search_edit_frame = 2131296831;
		public static final int search_go_btn = 2131296832;
		public static final int search_mag_icon = 2131296833;
		public static final int search_plate = 2131296834;
		public static final int search_src_text = 2131296835;
		public static final int search_voice_btn = 2131296836;
		public static final int select_dialog_listview = 2131296838;
		public static final int shortcut = 2131296840;
		public static final int spacer = 2131296848;
		public static final int split_action_bar = 2131296849;
		public static final int src_atop = 2131296852;
		public static final int src_in = 2131296853;
		public static final int src_over = 2131296854;
		public static final int status_bar_latest_event_content = 2131296857;
		public static final int submenuarrow = 2131296858;
		public static final int submit_area = 2131296859;
		public static final int tabMode = 2131296861;
		public static final int text = 2131296867;
		public static final int text2 = 2131296868;
		public static final int textSpacerNoButtons = 2131296869;
		public static final int textSpacerNoTitle = 2131296870;
		public static final int time = 2131296874;
		public static final int title = 2131296876;
		public static final int titleDividerNoCustom = 2131296877;
		public static final int title_template = 2131296878;
		public static final int topPanel = 2131296881;
		public static final int uniform = 2131296908;
		public static final int up = 2131296909;
		public static final int wrap_content = 2131296919;

		static {
			ImageView_Hint = 2131296315;
			LinearLayout_Hint_Content = 2131296357;
			ProgressBar_Loading = 2131296405;
			RelativeLayout_Loading = 2131296426;
			TextView_Hint_Message = 2131296485;
			TextView_Hint_Retry = 2131296486;
			TextView_Loading_Hint = 2131296505;
		}
	}

	/**
	 * Holds values between 2131623936 and 2131624092. Unlike the other three classes, its blank
	 * finals are declared after fields with higher values, so here declaration order is not value
	 * order.
	 */
	public static final class string {
		/**
		 * The abc_ entries run from 2131623936 to 2131623966 without gaps.
		 */
		public static final int abc_action_bar_home_description = 2131623936;
		public static final int abc_action_bar_home_description_format = 2131623937;
		public static final int abc_action_bar_home_subtitle_description_format = 2131623938;
		public static final int abc_action_bar_up_description = 2131623939;
		public static final int abc_action_menu_overflow_description = 2131623940;
		public static final int abc_action_mode_done = 2131623941;
		public static final int abc_activity_chooser_view_see_all = 2131623942;
		public static final int abc_activitychooserview_choose_application = 2131623943;
		public static final int abc_capital_off = 2131623944;
		public static final int abc_capital_on = 2131623945;
		public static final int abc_font_family_body_1_material = 2131623946;
		public static final int abc_font_family_body_2_material = 2131623947;
		public static final int abc_font_family_button_material = 2131623948;
		public static final int abc_font_family_caption_material = 2131623949;
		public static final int abc_font_family_display_1_material = 2131623950;
		public static final int abc_font_family_display_2_material = 2131623951;
		public static final int abc_font_family_display_3_material = 2131623952;
		public static final int abc_font_family_display_4_material = 2131623953;
		public static final int abc_font_family_headline_material = 2131623954;
		public static final int abc_font_family_menu_material = 2131623955;
		public static final int abc_font_family_subhead_material = 2131623956;
		public static final int abc_font_family_title_material = 2131623957;
		public static final int abc_search_hint = 2131623958;
		public static final int abc_searchview_description_clear = 2131623959;
		public static final int abc_searchview_description_query = 2131623960;
		public static final int abc_searchview_description_search = 2131623961;
		public static final int abc_searchview_description_submit = 2131623962;
		public static final int abc_searchview_description_voice = 2131623963;
		public static final int abc_shareactionprovider_share_with = 2131623964;
		public static final int abc_shareactionprovider_share_with_application = 2131623965;
		public static final int abc_toolbar_collapse_description = 2131623966;

		/**
		 * Initialized in the declaration, so it is a constant variable like the abc_ entries
		 * above.
		 */
		public static final int search_menu_title = 2131624088;

		public static final int status_bar_notification_info_overflow = 2131624092;

		/**
		 * Assigned in the static block below, together with er_loading_err and er_loading_more;
		 * the three values are consecutive.
		 */
		public static final int er_load_complete;

		public static final int er_loading_err;

		public static final int er_loading_more;

		static {
			er_load_complete = 2131623999;
			er_loading_err = 2131624000;
			er_loading_more = 2131624001;
		}
	}
}
