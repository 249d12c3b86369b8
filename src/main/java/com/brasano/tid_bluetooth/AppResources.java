/*
 * Groups int constants into nested holder classes, one per kind, so callers name a value as
 * AppResources.Kind.name. Mipmap, Layout, Items, Id and Drawable2 hold literal values, and their
 * value ranges do not overlap: Drawable2 is lowest, then Id, Layout, Items and Mipmap. DeviceIds,
 * Config and Drawables hold no literals of their own; each of their fields copies one Drawable2
 * field, so an alias always equals its source. Every field is a compile-time constant, so classes
 * that read one embed the number when they are compiled and must be recompiled after a value here
 * changes.
 */
package com.brasano.tid_bluetooth;

/**
 * Holds no state and no methods, only nested classes. Reading any field does not initialise the
 * holder class, because the Java language resolves constant variables at compile time.
 */
public final class AppResources {

    /**
     * Three constants whose values do not follow declaration order. ic_block_white_24dp is the
     * smallest at 2131558401, ic_delete_white_24dp is next at 2131558405, and ic_star_white_24dp
     * is the largest at 2131558419. Declaration order has no effect on any value.
     */
    public static final class Mipmap {
        public static final int ic_delete_white_24dp = 2131558405;
        public static final int ic_block_white_24dp = 2131558401;
        public static final int ic_star_white_24dp = 2131558419;
    }

    /**
     * Values ascend in declaration order from 2131427328 to 2131427465, with gaps between runs.
     * For example, abc_tooltip is 2131427354 and the next entry, bthmod_empty_view, is 2131427372.
     * The compiler checks neither order nor uniqueness, so a new or edited entry must be checked
     * by hand against the others.
     */
    public static final class Layout {
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int abc_tooltip = 2131427354;
        /**
         * The four bthmod_ entries are consecutive, 2131427372 through 2131427375.
         * design_bottom_navigation_item then resumes at 2131427377, skipping 2131427376.
         */
        public static final int bthmod_empty_view = 2131427372;
        public static final int bthmod_fragment_favorite = 2131427373;
        public static final int bthmod_fragment_favorite_detail = 2131427374;
        public static final int bthmod_layout_item_btdevice = 2131427375;
        public static final int design_bottom_navigation_item = 2131427377;
        public static final int design_bottom_sheet_dialog = 2131427378;
        public static final int design_layout_snackbar = 2131427379;
        public static final int design_layout_snackbar_include = 2131427380;
        public static final int design_layout_tab_icon = 2131427381;
        public static final int design_layout_tab_text = 2131427382;
        /**
         * The same name also appears in Id with a different value, 2131296390, so the nested class
         * must be named to choose between them. An unqualified static import of both classes would
         * be ambiguous.
         */
        public static final int design_menu_item_action_area = 2131427383;
        public static final int design_navigation_item = 2131427384;
        public static final int design_navigation_item_header = 2131427385;
        public static final int design_navigation_item_separator = 2131427386;
        public static final int design_navigation_item_subheader = 2131427387;
        public static final int design_navigation_menu = 2131427388;
        public static final int design_navigation_menu_item = 2131427389;
        public static final int design_text_input_password_icon = 2131427390;
        /**
         * The fifteen notification entries form one unbroken run, 2131427440 through 2131427454. A
         * value inserted inside this run would collide with an existing one.
         */
        public static final int notification_action = 2131427440;
        public static final int notification_action_tombstone = 2131427441;
        public static final int notification_media_action = 2131427442;
        public static final int notification_media_cancel_action = 2131427443;
        public static final int notification_template_big_media = 2131427444;
        public static final int notification_template_big_media_custom = 2131427445;
        public static final int notification_template_big_media_narrow = 2131427446;
        public static final int notification_template_big_media_narrow_custom = 2131427447;
        public static final int notification_template_custom_big = 2131427448;
        public static final int notification_template_icon_group = 2131427449;
        public static final int notification_template_lines_media = 2131427450;
        public static final int notification_template_media = 2131427451;
        public static final int notification_template_media_custom = 2131427452;
        public static final int notification_template_part_chronometer = 2131427453;
        public static final int notification_template_part_time = 2131427454;
        /**
         * The three select_dialog entries are consecutive, 2131427461 to 2131427463, and
         * support_simple_spinner_dropdown_item skips 2131427464.
         */
        public static final int select_dialog_item_material = 2131427461;
        public static final int select_dialog_multichoice_material = 2131427462;
        public static final int select_dialog_singlechoice_material = 2131427463;
        public static final int support_simple_spinner_dropdown_item = 2131427465;
    }

    /**
     * Holds a single constant whose value, 2131492871, lies between the Layout range and the
     * Mipmap range.
     */
    public static final class Items {

        /**
         * No alias class below refers to this field; the aliases copy only Drawable2 values.
         */
        public static final int select_items = 2131492871;
    }

    /**
     * Values ascend in declaration order from 2131296262 to 2131296833, except action_mode_delete.
     * A switch over these values compiles only while no two case labels share a value, which holds
     * for the entries as they stand.
     */
    public static final class Id {

        public static final int action0 = 2131296262;
        public static final int action_bar = 2131296263;
        public static final int action_bar_activity_content = 2131296264;
        public static final int action_bar_container = 2131296265;
        public static final int action_bar_root = 2131296266;
        public static final int action_bar_spinner = 2131296267;
        public static final int action_bar_subtitle = 2131296268;
        public static final int action_bar_title = 2131296269;
        public static final int action_container = 2131296270;
        public static final int action_context_bar = 2131296271;
        /**
         * Declared between action_context_bar and action_divider, although its value 2131296279
         * falls between action_mode_close_button (2131296278) and action_text (2131296280). A scan
         * that assumes ascending order breaks at this line.
         */
        public static final int action_mode_delete = 2131296279;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_menu_divider = 2131296274;
        public static final int action_menu_presenter = 2131296275;
        public static final int action_mode_bar = 2131296276;
        public static final int action_mode_bar_stub = 2131296277;
        public static final int action_mode_close_button = 2131296278;
        public static final int action_text = 2131296280;
        public static final int actions = 2131296281;
        public static final int activity_chooser_view_content = 2131296282;
        public static final int add = 2131296283;
        public static final int alertTitle = 2131296286;
        public static final int async = 2131296295;
        public static final int auto = 2131296296;
        public static final int blocking = 2131296302;
        public static final int bottom = 2131296303;
        public static final int buttonPanel = 2131296336;
        public static final int cancel_action = 2131296337;
        public static final int center = 2131296353;
        public static final int checkbox = 2131296356;
        public static final int chronometer = 2131296363;
        public static final int container = 2131296372;
        public static final int contentPanel = 2131296376;
        public static final int coordinator = 2131296379;
        public static final int custom = 2131296382;
        public static final int customPanel = 2131296383;
        public static final int decor_content_parent = 2131296387;
        public static final int default_activity_button = 2131296388;
        public static final int design_bottom_sheet = 2131296389;
        /**
         * Counterpart of Layout.design_menu_item_action_area. The names match but the values do
         * not: 2131296390 here against 2131427383 there.
         */
        public static final int design_menu_item_action_area = 2131296390;
        public static final int design_menu_item_action_area_stub = 2131296391;
        public static final int design_menu_item_text = 2131296392;
        public static final int design_navigation_view = 2131296393;
        public static final int edit_query = 2131296398;
        public static final int end = 2131296411;
        public static final int end_padder = 2131296412;
        public static final int expand_activities_button = 2131296416;
        public static final int expanded_menu = 2131296417;
        public static final int fill = 2131296437;
        public static final int fixed = 2131296440;
        public static final int forever = 2131296441;
        public static final int ghost_view = 2131296443;
        public static final int home = 2131296448;
        public static final int icon = 2131296451;
        public static final int icon_group = 2131296452;
        public static final int image = 2131296455;
        /**
         * Entries that share the item_btdevice part of their names are not adjacent. They sit at
         * 2131296463, 2131296464, 2131296512, 2131296520, 2131296729 and 2131296730, because this
         * table is ordered by value, not by name. A search by name fragment must cover the whole
         * class.
         */
        public static final int imgvw_item_btdevice_favorite_icon = 2131296463;
        public static final int imgvw_item_btdevice_icon = 2131296464;
        public static final int info = 2131296482;
        public static final int italic = 2131296495;
        public static final int item_touch_helper_previous_elevation = 2131296496;
        public static final int largeLabel = 2131296498;
        /**
         * layout_item_btdevice_content (2131296512) and layout_root_item_btdevice (2131296520) are
         * ids in this class. They are separate from the Layout constant
         * bthmod_layout_item_btdevice, 2131427375.
         */
        public static final int layout_item_btdevice_content = 2131296512;
        public static final int layout_root_item_btdevice = 2131296520;
        public static final int left = 2131296526;
        public static final int line1 = 2131296528;
        public static final int line3 = 2131296529;
        public static final int listMode = 2131296531;
        public static final int list_item = 2131296532;
        public static final int masked = 2131296538;
        public static final int media_actions = 2131296546;
        public static final int message = 2131296555;
        public static final int mini = 2131296558;
        public static final int multiply = 2131296560;
        public static final int navigation_header_container = 2131296562;
        public static final int none = 2131296570;
        public static final int normal = 2131296571;
        public static final int notification_background = 2131296572;
        public static final int notification_main_column = 2131296573;
        public static final int notification_main_column_container = 2131296574;
        public static final int parallax = 2131296575;
        public static final int parentPanel = 2131296576;
        public static final int parent_matrix = 2131296577;
        public static final int pin = 2131296578;
        public static final int progress_circular = 2131296589;
        public static final int progress_horizontal = 2131296590;
        public static final int radio = 2131296593;
        /**
         * The entries with favorite in their names are spread across the class:
         * recyclervw_favorite_detail 2131296597, tabLayout_favorite 2131296670 and
         * view_pager_favorites 2131296815.
         */
        public static final int recyclervw_favorite_detail = 2131296597;
        public static final int right = 2131296603;
        public static final int right_icon = 2131296604;
        public static final int right_side = 2131296605;
        public static final int save_image_matrix = 2131296608;
        public static final int save_non_transition_alpha = 2131296609;
        public static final int save_scale_type = 2131296610;
        public static final int screen = 2131296611;
        public static final int scrollIndicatorDown = 2131296613;
        public static final int scrollIndicatorUp = 2131296614;
        public static final int scrollView = 2131296615;
        public static final int scrollable = 2131296616;
        public static final int search_badge = 2131296626;
        public static final int search_bar = 2131296627;
        public static final int search_button = 2131296628;
        public static final int search_close_btn = 2131296629;
        public static final int search_edit_frame = 2131296630;
        public static final int search_go_btn = 2131296631;
        public static final int search_mag_icon = 2131296632;
        public static final int search_plate = 2131296633;
        public static final int search_src_text = 2131296634;
        public static final int search_voice_btn = 2131296635;
        public static final int select_dialog_listview = 2131296636;
        public static final int shortcut = 2131296637;
        public static final int smallLabel = 2131296641;
        public static final int snackbar_action = 2131296642;
        public static final int snackbar_text = 2131296643;
        public static final int spacer = 2131296645;
        public static final int split_action_bar = 2131296655;
        public static final int src_atop = 2131296656;
        public static final int src_in = 2131296657;
        public static final int src_over = 2131296658;
        public static final int start = 2131296660;
        public static final int status_bar_latest_event_content = 2131296661;
        public static final int submenuarrow = 2131296664;
        public static final int submit_area = 2131296665;
        /**
         * The mixed case of tabLayout_favorite is part of the field name, so references must match
         * it exactly.
         */
        public static final int tabLayout_favorite = 2131296670;
        public static final int tabMode = 2131296671;
        public static final int tag_transition_group = 2131296674;
        public static final int text = 2131296675;
        public static final int text2 = 2131296676;
        public static final int textSpacerNoButtons = 2131296677;
        public static final int textSpacerNoTitle = 2131296678;
        public static final int text_input_password_toggle = 2131296679;
        public static final int textinput_counter = 2131296680;
        public static final int textinput_error = 2131296681;
        public static final int time = 2131296686;
        public static final int title = 2131296687;
        public static final int titleDividerNoCustom = 2131296688;
        public static final int title_template = 2131296690;
        public static final int top = 2131296701;
        public static final int topPanel = 2131296702;
        public static final int touch_outside = 2131296703;
        public static final int transition_current_scene = 2131296704;
        public static final int transition_layout_save = 2131296705;
        public static final int transition_position = 2131296706;
        public static final int transition_scene_layoutid_cache = 2131296707;
        public static final int transition_transform = 2131296708;
        /**
         * Distinct from Layout.bthmod_empty_view (2131427372); this one is an Id value,
         * 2131296719.
         */
        public static final int txtvw_empty_view = 2131296719;
        public static final int txtvw_item_btdevice_host = 2131296729;
        public static final int txtvw_item_btdevice_name = 2131296730;
        public static final int uniform = 2131296801;
        public static final int up = 2131296802;
        public static final int view_offset_helper = 2131296814;
        /**
         * Directly follows view_offset_helper, 2131296814, with no gap.
         */
        public static final int view_pager_favorites = 2131296815;
        public static final int visible = 2131296821;
        /**
         * The last and largest Id value. An entry added after it with a larger number keeps the
         * ascending order.
         */
        public static final int wrap_content = 2131296833;
    }

    /**
     * Values ascend in declaration order from 2131230726 to 2131230993. Five fields here feed the
     * alias classes below: ldltrigger2, rfblaster and tdc feed DeviceIds, at288 feeds Config, and
     * line_divider feeds Drawables. Renaming or removing one of them stops this file from
     * compiling, and changing its value changes the alias too.
     */
    public static final class Drawable2 {

        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        /**
         * Source of Config.at288; both read 2131230811.
         */
        public static final int at288 = 2131230811;
        public static final int avd_hide_password = 2131230812;
        public static final int avd_show_password = 2131230813;
        /**
         * bluetyre, dotr900, iprobeplus and truckprobeg1 have no alias below, so only Drawable2
         * names them in this class.
         */
        public static final int bluetyre = 2131230815;
        public static final int design_bottom_navigation_item_background = 2131230868;
        public static final int design_fab_background = 2131230869;
        public static final int design_ic_visibility = 2131230870;
        public static final int design_ic_visibility_off = 2131230871;
        public static final int design_password_eye = 2131230872;
        public static final int design_snackbar_background = 2131230873;
        public static final int dotr900 = 2131230875;
        public static final int favorite_item_selector = 2131230876;
        public static final int iprobeplus = 2131230933;
        /**
         * Source of DeviceIds.ldltrigger2, value 2131230934.
         */
        public static final int ldltrigger2 = 2131230934;
        /**
         * Source of Drawables.line_divider, value 2131230935, the next number after ldltrigger2.
         */
        public static final int line_divider = 2131230935;
        public static final int navigation_empty_icon = 2131230954;
        public static final int notification_action_background = 2131230956;
        public static final int notification_bg = 2131230957;
        public static final int notification_bg_low = 2131230958;
        public static final int notification_bg_low_normal = 2131230959;
        public static final int notification_bg_low_pressed = 2131230960;
        public static final int notification_bg_normal = 2131230961;
        public static final int notification_bg_normal_pressed = 2131230962;
        public static final int notification_icon_background = 2131230963;
        public static final int notification_template_icon_bg = 2131230964;
        public static final int notification_template_icon_low_bg = 2131230965;
        public static final int notification_tile_bg = 2131230966;
        public static final int notify_panel_notification_icon_bg = 2131230967;
        /**
         * Source of DeviceIds.rfblaster, value 2131230975.
         */
        public static final int rfblaster = 2131230975;
        /**
         * Source of DeviceIds.tdc, value 2131230989.
         */
        public static final int tdc = 2131230989;
        public static final int tooltip_frame_dark = 2131230991;
        public static final int tooltip_frame_light = 2131230992;
        /**
         * The last and largest Drawable2 value, 2131230993.
         */
        public static final int truckprobeg1 = 2131230993;
    }

    /** Icons of the devices whose classes name them as their type; the drawables of Drawable2. */
    public static final class DeviceIds {
        /**
         * Initialised from a constant expression, so this field is itself a constant variable.
         * Reading DeviceIds.ldltrigger2 embeds 2131230934, exactly Drawable2.ldltrigger2, and the
         * two cannot differ within one build.
         */
        public static final int ldltrigger2 = Drawable2.ldltrigger2;
        /**
         * Resolves to Drawable2.rfblaster, 2131230975. Because the two fields are equal, a switch
         * cannot list both as separate case labels.
         */
        public static final int rfblaster = Drawable2.rfblaster;
        /**
         * Resolves to 2131230989 through Drawable2.tdc. The three DeviceIds values all differ
         * because their Drawable2 sources differ: 2131230934, 2131230975 and 2131230989.
         */
        public static final int tdc = Drawable2.tdc;
    }

    /** Default type of the AT288 reader; the drawable of Drawable2. */
    public static final class Config {
        /**
         * Resolves to Drawable2.at288, 2131230811, and is embedded in readers as that number.
         */
        public static final int at288 = Drawable2.at288;
    }

    /** Drawables drawn by the list views; those of Drawable2. */
    public static final class Drawables {
        /**
         * Resolves to Drawable2.line_divider, 2131230935. Editing that source field and
         * recompiling updates this alias with it.
         */
        public static final int line_divider = Drawable2.line_divider;
    }
}
