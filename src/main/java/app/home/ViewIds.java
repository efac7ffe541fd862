/*
 * Holds a fixed table of int ids, one public static final field per name, with no methods and no
 * other state. Taken in field-name order, the ids form one unbroken run: each value is exactly one
 * more than the one before it, from 2131230720 for ALT up to 2131231005 for zyTv, 286 fields in
 * all. Most fields get their number inline, which makes them compile-time constants that other
 * classes copy into their own compiled code. The rest are declared blank and filled in by the
 * static block at the end, so callers read them from this class after it initializes.
 */
package app.home;

/**
 * The class is final and has only static fields, so callers use it by name, as ViewIds.X. Changing
 * an inline number reaches other classes only when they are recompiled, because they hold their
 * own copy. A block-assigned number is read from this class every time it is used.
 */
public final class ViewIds {
    /**
     * Uppercase names come first because the order is by character code, and capital letters sort
     * before lowercase ones. ALT, at 2131230720, is the lowest value in the table.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    public static final int META = 2131230723;
    public static final int SHIFT = 2131230724;
    public static final int SYM = 2131230725;
    /**
     * The numbered accessibility_custom_action fields follow string order, not numeric order: _0,
     * _1, then _10 through _19, then _2 and so on. So _0 is 2131230727, _1 is 2131230728 and _2 is
     * 2131230739. Adding an index to _0's value does not find the right field: 2131230727 plus 2
     * lands on _10 (2131230729), not on _2.
     */
    public static final int accessibility_action_clickable_span = 2131230726;
    public static final int accessibility_custom_action_0 = 2131230727;
    public static final int accessibility_custom_action_1 = 2131230728;
    public static final int accessibility_custom_action_10 = 2131230729;
    public static final int accessibility_custom_action_11 = 2131230730;
    public static final int accessibility_custom_action_12 = 2131230731;
    public static final int accessibility_custom_action_13 = 2131230732;
    public static final int accessibility_custom_action_14 = 2131230733;
    public static final int accessibility_custom_action_15 = 2131230734;
    public static final int accessibility_custom_action_16 = 2131230735;
    public static final int accessibility_custom_action_17 = 2131230736;
    public static final int accessibility_custom_action_18 = 2131230737;
    public static final int accessibility_custom_action_19 = 2131230738;
    public static final int accessibility_custom_action_2 = 2131230739;
    public static final int accessibility_custom_action_20 = 2131230740;
    public static final int accessibility_custom_action_21 = 2131230741;
    public static final int accessibility_custom_action_22 = 2131230742;
    public static final int accessibility_custom_action_23 = 2131230743;
    public static final int accessibility_custom_action_24 = 2131230744;
    public static final int accessibility_custom_action_25 = 2131230745;
    public static final int accessibility_custom_action_26 = 2131230746;
    public static final int accessibility_custom_action_27 = 2131230747;
    public static final int accessibility_custom_action_28 = 2131230748;
    public static final int accessibility_custom_action_29 = 2131230749;
    public static final int accessibility_custom_action_3 = 2131230750;
    public static final int accessibility_custom_action_30 = 2131230751;
    public static final int accessibility_custom_action_31 = 2131230752;
    public static final int accessibility_custom_action_4 = 2131230753;
    public static final int accessibility_custom_action_5 = 2131230754;
    public static final int accessibility_custom_action_6 = 2131230755;
    public static final int accessibility_custom_action_7 = 2131230756;
    public static final int accessibility_custom_action_8 = 2131230757;
    /**
     * _9 closes the group at 2131230758. That makes 32 fields, _0 through _31, over 32 consecutive
     * values.
     */
    public static final int accessibility_custom_action_9 = 2131230758;
    /**
     * action_bar starts right after the last custom action, at 2131230759. There is no gap between
     * groups.
     */
    public static final int action_bar = 2131230759;
    public static final int action_bar_activity_content = 2131230760;
    public static final int action_bar_container = 2131230761;
    public static final int action_bar_root = 2131230762;
    public static final int action_bar_spinner = 2131230763;
    public static final int action_bar_subtitle = 2131230764;
    public static final int action_bar_title = 2131230765;
    public static final int action_container = 2131230766;
    public static final int action_context_bar = 2131230767;
    public static final int action_divider = 2131230768;
    public static final int action_image = 2131230769;
    public static final int action_menu_divider = 2131230770;
    public static final int action_menu_presenter = 2131230771;
    public static final int action_mode_bar = 2131230772;
    public static final int action_mode_bar_stub = 2131230773;
    public static final int action_mode_close_button = 2131230774;
    public static final int action_text = 2131230775;
    public static final int actions = 2131230776;
    public static final int activity_chooser_view_content = 2131230777;
    public static final int add = 2131230778;
    /**
     * address is the first blank final. It has no initializer here and gets 2131230779 in the
     * static block. That is the number between add (2131230778) and alertTitle (2131230781), with
     * adsLayout taking 2131230780, so inline and block-assigned fields share one sequence. Because
     * address is not a constant expression, it cannot be used as a case label in a switch, while
     * add can.
     */
    public static final int address;
    /**
     * Every field written here without a value follows the same pattern. Each one must be assigned
     * exactly once in the static block, or the class does not compile.
     */
    public static final int adsLayout;
    public static final int alertTitle = 2131230781;
    public static final int allLayout;
    public static final int always = 2131230783;
    public static final int async = 2131230784;
    public static final int auto = 2131230785;
    public static final int back;
    public static final int background = 2131230787;
    public static final int beginning = 2131230788;
    public static final int blocking = 2131230789;
    public static final int bottom = 2131230790;
    public static final int btn;
    public static final int btn2;
    public static final int buttonPanel = 2131230793;
    public static final int cancel = 2131230794;
    public static final int cancel_tv = 2131230795;
    public static final int center_vertical = 2131230796;
    public static final int checkbox = 2131230797;
    public static final int checked = 2131230798;
    public static final int chronometer = 2131230799;
    public static final int city;
    public static final int collapseActionView = 2131230801;
    public static final int confirm_tv = 2131230802;
    public static final int container = 2131230803;
    public static final int content = 2131230804;
    public static final int contentPanel = 2131230805;
    public static final int contentView;
    public static final int custom = 2131230807;
    public static final int customPanel = 2131230808;
    /**
     * The d1 to d4 fields form four runs of five names each: Date, Fc, Wd, Week, Zt, in name
     * order. All of them are block-assigned, from d1Date at 2131230809 to d4Zt at 2131230828,
     * twenty consecutive values. Matching fields in neighbouring runs are five apart: d2Date is
     * d1Date plus 5, which is 2131230814.
     */
    public static final int d1Date;
    public static final int d1Fc;
    public static final int d1Wd;
    public static final int d1Week;
    public static final int d1Zt;
    public static final int d2Date;
    public static final int d2Fc;
    public static final int d2Wd;
    public static final int d2Week;
    public static final int d2Zt;
    public static final int d3Date;
    public static final int d3Fc;
    public static final int d3Wd;
    public static final int d3Week;
    public static final int d3Zt;
    public static final int d4Date;
    public static final int d4Fc;
    public static final int d4Wd;
    public static final int d4Week;
    public static final int d4Zt;
    /**
     * dash_line goes back to an inline value, 2131230829, right after d4Zt.
     */
    public static final int dash_line = 2131230829;
    public static final int decor_content_parent = 2131230830;
    public static final int default_activity_button = 2131230831;
    public static final int desc;
    public static final int details_label = 2131230833;
    public static final int dialog_button = 2131230834;
    public static final int disableHome = 2131230835;
    public static final int edit_query = 2131230836;
    public static final int end = 2131230837;
    public static final int error;
    public static final int errorLayout;
    public static final int expand_activities_button = 2131230840;
    public static final int expanded_menu = 2131230841;
    /**
     * fc and fk are two adjacent block-assigned values, 2131230842 and 2131230843. They sit
     * between expanded_menu and forever.
     */
    public static final int fc;
    public static final int fk;
    public static final int forever = 2131230844;
    public static final int fragment_container_view_tag = 2131230845;
    public static final int glide_custom_view_target_tag = 2131230846;
    public static final int group_divider = 2131230847;
    public static final int home = 2131230848;
    public static final int homeAsUp = 2131230849;
    public static final int icon = 2131230850;
    public static final int icon_group = 2131230851;
    public static final int ifRoom = 2131230852;
    public static final int image = 2131230853;
    public static final int info;
    public static final int italic = 2131230855;
    public static final int iv_app_icon = 2131230856;
    public static final int iv_detail_back = 2131230857;
    public static final int iv_privacy_back = 2131230858;
    public static final int label = 2131230859;
    public static final int leftIcon;
    public static final int line = 2131230861;
    public static final int line1 = 2131230862;
    public static final int line3 = 2131230863;
    public static final int listMode = 2131230864;
    public static final int list_item = 2131230865;
    public static final int ll_download = 2131230866;
    public static final int logoLayout;
    public static final int menuLayout = 2131230868;
    public static final int message = 2131230869;
    public static final int message_tv = 2131230870;
    public static final int middle = 2131230871;
    public static final int middleTitle;
    public static final int multiply = 2131230873;
    public static final int never = 2131230874;
    public static final int none = 2131230875;
    public static final int normal = 2131230876;
    public static final int notification_background = 2131230877;
    public static final int notification_main_column = 2131230878;
    public static final int notification_main_column_container = 2131230879;
    public static final int off = 2131230880;
    public static final int on = 2131230881;
    public static final int parentPanel = 2131230882;
    public static final int permission_list = 2131230883;
    public static final int privacy_webview = 2131230884;
    public static final int progress_circular = 2131230885;
    public static final int progress_horizontal = 2131230886;
    public static final int radio = 2131230887;
    /**
     * refresh, refreshLayout and refreshView take 2131230888 to 2131230890. They fall between
     * radio (2131230887) and right_icon (2131230891).
     */
    public static final int refresh;
    public static final int refreshLayout;
    public static final int refreshView;
    public static final int right_icon = 2131230891;
    public static final int right_side = 2131230892;
    public static final int save;
    public static final int screen = 2131230894;
    public static final int scrollIndicatorDown = 2131230895;
    public static final int scrollIndicatorUp = 2131230896;
    public static final int scrollView = 2131230897;
    public static final int sd;
    public static final int search_badge = 2131230899;
    public static final int search_bar = 2131230900;
    public static final int search_button = 2131230901;
    public static final int search_close_btn = 2131230902;
    public static final int search_edit_frame = 2131230903;
    public static final int search_go_btn = 2131230904;
    public static final int search_mag_icon = 2131230905;
    public static final int search_plate = 2131230906;
    public static final int search_src_text = 2131230907;
    public static final int search_voice_btn = 2131230908;
    public static final int select = 2131230909;
    public static final int select_dialog_listview = 2131230910;
    public static final int settingView;
    public static final int shortcut = 2131230912;
    public static final int showCustom = 2131230913;
    public static final int showHome = 2131230914;
    public static final int showTitle = 2131230915;
    public static final int sj;
    public static final int skInfo;
    public static final int skTip;
    public static final int spacer = 2131230919;
    public static final int special_effects_controller_view_tag = 2131230920;
    public static final int split_action_bar = 2131230921;
    public static final int src_atop = 2131230922;
    public static final int src_in = 2131230923;
    public static final int src_over = 2131230924;
    public static final int submenuarrow = 2131230925;
    public static final int submit_area = 2131230926;
    public static final int tabMode = 2131230927;
    /**
     * The thirteen tag_ fields are inline constants from 2131230928 to 2131230940. Their shared
     * prefix keeps them together in name order.
     */
    public static final int tag_accessibility_actions = 2131230928;
    public static final int tag_accessibility_clickable_spans = 2131230929;
    public static final int tag_accessibility_heading = 2131230930;
    public static final int tag_accessibility_pane_title = 2131230931;
    public static final int tag_on_apply_window_listener = 2131230932;
    public static final int tag_on_receive_content_listener = 2131230933;
    public static final int tag_on_receive_content_mime_types = 2131230934;
    public static final int tag_screen_reader_focusable = 2131230935;
    public static final int tag_state_description = 2131230936;
    public static final int tag_transition_group = 2131230937;
    public static final int tag_unhandled_key_event_manager = 2131230938;
    public static final int tag_unhandled_key_listeners = 2131230939;
    public static final int tag_window_insets_animation_callback = 2131230940;
    public static final int take = 2131230941;
    public static final int text = 2131230942;
    public static final int text2 = 2131230943;
    public static final int textSpacerNoButtons = 2131230944;
    public static final int textSpacerNoTitle = 2131230945;
    /**
     * tfImg, tfLayout and tfTv make a trio of block-assigned values in Img, Layout, Tv order:
     * 2131230946, 2131230947 and 2131230948. The tq, yt and zy trios further down follow the same
     * shape.
     */
    public static final int tfImg;
    public static final int tfLayout;
    public static final int tfTv;
    public static final int time = 2131230949;
    public static final int title = 2131230950;
    /**
     * titleBarRoot (2131230951) and titleView (2131230953) are block-assigned.
     * titleDividerNoCustom, an inline constant, sits between them at 2131230952.
     */
    public static final int titleBarRoot;
    public static final int titleDividerNoCustom = 2131230952;
    public static final int titleView;
    public static final int title_bar = 2131230954;
    public static final int title_template = 2131230955;
    public static final int top = 2131230956;
    public static final int topPanel = 2131230957;
    public static final int tqImg;
    public static final int tqLayout;
    public static final int tqTv;
    /**
     * The twelve tt_appdownloader fields are inline constants from 2131230961 to 2131230972. They
     * come right after the tq trio ends at 2131230960.
     */
    public static final int tt_appdownloader_action = 2131230961;
    public static final int tt_appdownloader_desc = 2131230962;
    public static final int tt_appdownloader_download_progress = 2131230963;
    public static final int tt_appdownloader_download_progress_new = 2131230964;
    public static final int tt_appdownloader_download_size = 2131230965;
    public static final int tt_appdownloader_download_status = 2131230966;
    public static final int tt_appdownloader_download_success = 2131230967;
    public static final int tt_appdownloader_download_success_size = 2131230968;
    public static final int tt_appdownloader_download_success_status = 2131230969;
    public static final int tt_appdownloader_download_text = 2131230970;
    public static final int tt_appdownloader_icon = 2131230971;
    public static final int tt_appdownloader_root = 2131230972;
    public static final int tv_app_detail = 2131230973;
    public static final int tv_app_developer = 2131230974;
    public static final int tv_app_name = 2131230975;
    public static final int tv_app_privacy = 2131230976;
    public static final int tv_app_version = 2131230977;
    public static final int tv_empty = 2131230978;
    public static final int tv_give_up = 2131230979;
    public static final int tv_permission_description = 2131230980;
    public static final int tv_permission_title = 2131230981;
    public static final int unchecked = 2131230982;
    public static final int uniform = 2131230983;
    public static final int up = 2131230984;
    public static final int useLogo = 2131230985;
    public static final int version;
    public static final int view_tree_lifecycle_owner = 2131230987;
    public static final int view_tree_saved_state_registry_owner = 2131230988;
    public static final int view_tree_view_model_store_owner = 2131230989;
    public static final int visible_removing_fragment_view_tag = 2131230990;
    public static final int wd;
    public static final int web;
    public static final int webLayout;
    /**
     * withText and wrap_content are inline, at 2131230994 and 2131230995. They sit between
     * webLayout (2131230993) and ybInfo (2131230996).
     */
    public static final int withText = 2131230994;
    public static final int wrap_content = 2131230995;
    public static final int ybInfo;
    public static final int ybTip;
    /**
     * yszc is block-assigned at 2131230998. It comes right before the yt trio, which starts at
     * 2131230999.
     */
    public static final int yszc;
    public static final int ytImg;
    public static final int ytLayout;
    public static final int ytTv;
    public static final int zt;
    public static final int zyImg;
    public static final int zyLayout;
    /**
     * zyTv holds 2131231005, the highest value. A field that sorts after it would take 2131231006
     * to keep the run unbroken.
     */
    public static final int zyTv;

    // Assigned here rather than inline, so these ids are not compile-time constants
    static {
        // These assignments run when ViewIds is initialized, which happens the first time code
        // reads one of these blank-final fields. Reading an inline constant does not trigger that.
        // The lines follow the same name order as the declarations. Their order here does not
        // change any value, since no assignment reads another field, but the matching order makes
        // a missing or doubled entry easy to spot against the list above.
        address = 2131230779;
        adsLayout = 2131230780;
        allLayout = 2131230782;
        back = 2131230786;
        btn = 2131230791;
        btn2 = 2131230792;
        city = 2131230800;
        contentView = 2131230806;
        // d1Date through d4Zt take twenty back-to-back numbers, 2131230809 to 2131230828. That is
        // why no inline field appears between them in the declarations.
        d1Date = 2131230809;
        d1Fc = 2131230810;
        d1Wd = 2131230811;
        d1Week = 2131230812;
        d1Zt = 2131230813;
        d2Date = 2131230814;
        d2Fc = 2131230815;
        d2Wd = 2131230816;
        d2Week = 2131230817;
        d2Zt = 2131230818;
        d3Date = 2131230819;
        d3Fc = 2131230820;
        d3Wd = 2131230821;
        d3Week = 2131230822;
        d3Zt = 2131230823;
        d4Date = 2131230824;
        d4Fc = 2131230825;
        d4Wd = 2131230826;
        d4Week = 2131230827;
        d4Zt = 2131230828;
        desc = 2131230832;
        error = 2131230838;
        errorLayout = 2131230839;
        // fc and fk come next at 2131230842 and 2131230843. The values skipped since errorLayout's
        // 2131230839 belong to inline fields.
        fc = 2131230842;
        fk = 2131230843;
        info = 2131230854;
        leftIcon = 2131230860;
        logoLayout = 2131230867;
        middleTitle = 2131230872;
        refresh = 2131230888;
        refreshLayout = 2131230889;
        refreshView = 2131230890;
        save = 2131230893;
        sd = 2131230898;
        settingView = 2131230911;
        sj = 2131230916;
        skInfo = 2131230917;
        skTip = 2131230918;
        // The tf trio takes three consecutive numbers, 2131230946 to 2131230948. The tq, yt and zy
        // trios below keep that spacing.
        tfImg = 2131230946;
        tfLayout = 2131230947;
        tfTv = 2131230948;
        titleBarRoot = 2131230951;
        titleView = 2131230953;
        tqImg = 2131230958;
        tqLayout = 2131230959;
        tqTv = 2131230960;
        version = 2131230986;
        wd = 2131230991;
        web = 2131230992;
        webLayout = 2131230993;
        // ybInfo and ybTip are adjacent, at 2131230996 and 2131230997. yszc follows at 2131230998,
        // then the yt trio.
        ybInfo = 2131230996;
        ybTip = 2131230997;
        yszc = 2131230998;
        ytImg = 2131230999;
        ytLayout = 2131231000;
        ytTv = 2131231001;
        zt = 2131231002;
        zyImg = 2131231003;
        zyLayout = 2131231004;
        // zyTv is the last assignment and the top of the whole table, at 2131231005.
        zyTv = 2131231005;
    }
}
