package com.nornefen.app;

public final class R {
    private R() { }

    public static final class array {
        public static int battery_afe_status=0x7f030000;
        public static int battery_status_label=0x7f030001;
        public static int battery_type=0x7f030002;
        public static int battery_warn_label=0x7f030003;
        public static int title_01=0x7f030004;
        public static int title_02=0x7f030005;

        private array() { }
    }

    public static final class color {
        public static int black=0x7f060021;
        public static int card_bg_01=0x7f06002c;
        public static int ic_launcher_background=0x7f060061;
        public static int icon_01=0x7f060062;
        public static int purple_200=0x7f0602fc;
        public static int purple_500=0x7f0602fd;
        public static int purple_700=0x7f0602fe;
        public static int tag_icon_color=0x7f06030b;
        public static int teal_200=0x7f06030c;
        public static int teal_700=0x7f06030d;
        public static int title_1=0x7f06030e;
        public static int title_2=0x7f06030f;
        public static int white=0x7f060315;

        private color() { }
    }

    public static final class dimen {
        public static int activity_horizontal_margin=0x7f070051;
        public static int activity_vertical_margin=0x7f070052;
        public static int batter_title2_size=0x7f070054;
        public static int batter_title_size=0x7f070055;
        public static int batter_value_size=0x7f070056;
        public static int card_radius=0x7f070057;
        public static int size=0x7f070321;
        public static int size2=0x7f070322;
        public static int title_1=0x7f070328;
        public static int title_info_1=0x7f070329;
        public static int title_info_2=0x7f07032a;
        public static int title_info_3=0x7f07032b;
        public static int title_info_4=0x7f07032c;

        private dimen() { }
    }

    public static final class drawable {
        public static int add_circle_24=0x7f080078;
        public static int baseline_cancel_24=0x7f08007b;
        public static int battery1=0x7f08007c;
        public static int battery_icon=0x7f08007d;
        public static int bg_top=0x7f08007e;
        public static int box_bg_view_01=0x7f08007f;
        public static int but_device_add=0x7f080088;
        public static int but_device_scan=0x7f080089;
        public static int button_alarm_bg=0x7f08008a;
        public static int chongdian101=0x7f08008b;
        public static int close=0x7f08008c;
        public static int device=0x7f080092;
        public static int dianyabiao=0x7f080093;
        public static int edit_text_bg_box=0x7f080094;
        public static int ic_action_language=0x7f080095;
        public static int ic_launcher_background=0x7f0800a0;
        public static int ic_launcher_foreground=0x7f0800a1;
        public static int icon_add_24=0x7f0800aa;
        public static int icon_battery=0x7f0800ab;
        public static int icon_bluetooth=0x7f0800ac;
        public static int icon_current=0x7f0800ad;
        public static int icon_current_30=0x7f0800ae;
        public static int icon_difference=0x7f0800af;
        public static int icon_fast=0x7f0800b0;
        public static int icon_language=0x7f0800b1;
        public static int icon_numcycles=0x7f0800b2;
        public static int icon_off=0x7f0800b3;
        public static int icon_open=0x7f0800b4;
        public static int icon_right=0x7f0800b5;
        public static int icon_scan=0x7f0800b6;
        public static int icon_set_controller=0x7f0800b7;
        public static int icon_temp=0x7f0800b8;
        public static int icon_temp_30=0x7f0800b9;
        public static int icon_voltage=0x7f0800ba;
        public static int icon_voltage_2=0x7f0800bb;
        public static int icon_voltage_3=0x7f0800bc;
        public static int icon_voltage_30=0x7f0800bd;
        public static int list_item_bg_01=0x7f0800bf;
        public static int list_progressba=0x7f0800c0;
        public static int maxvoltage=0x7f0800d6;
        public static int minvoltage=0x7f0800d7;
        public static int power=0x7f08010b;
        public static int power_new=0x7f08010c;
        public static int progress_view_bg=0x7f08010d;
        public static int setting=0x7f08010e;
        public static int setting_item_bg=0x7f08010f;
        public static int setting_item_bg_bottom=0x7f080110;
        public static int setting_item_bg_top=0x7f080111;
        public static int stream=0x7f080112;
        public static int stream_new=0x7f080113;
        public static int tab_controller=0x7f080114;
        public static int tab_setoptions=0x7f080115;
        public static int tab_status=0x7f080116;
        public static int tab_user=0x7f080117;
        public static int title_status=0x7f080119;
        public static int title_status2=0x7f08011a;
        public static int title_status3=0x7f08011b;
        public static int update=0x7f08011e;
        public static int voltage=0x7f08011f;
        public static int voltage_4=0x7f080120;
        public static int voltage_new=0x7f080121;
        public static int voltageg=0x7f080122;
        public static int voltagey=0x7f080123;
        public static int while1=0x7f080124;
        public static int ziyuan=0x7f080125;

        private drawable() { }
    }

    public static final class id {
        public static int bottomsheet_button=0x7f090060;
        public static int box_view=0x7f090065;
        public static int button=0x7f090066;
        public static int button1=0x7f090067;
        public static int button2=0x7f090068;
        public static int button3=0x7f090069;
        public static int cardView=0x7f09006f;
        public static int cardView1=0x7f090070;
        public static int cardView2=0x7f090071;
        public static int cardView3=0x7f090072;
        public static int cat_bottomsheet_coordinator_layout=0x7f090074;
        public static int cat_bottomsheet_expansion_switch=0x7f090075;
        public static int cat_fullscreen_switch=0x7f090076;
        public static int confirmPasswordLayout=0x7f09008a;
        public static int constraint=0x7f09008c;
        public static int container=0x7f09008d;
        public static int drag_handle=0x7f0900b6;
        public static int editText=0x7f0900bd;
        public static int errorTextView=0x7f0900c7;
        public static int icon_view=0x7f0900ee;
        public static int imageView=0x7f0900f3;
        public static int include=0x7f0900f5;
        public static int linearLayout=0x7f090107;
        public static int linearLayout10=0x7f090108;
        public static int linearLayout2=0x7f090109;
        public static int linearLayout3=0x7f09010a;
        public static int linearLayout4=0x7f09010b;
        public static int linearLayout5=0x7f09010c;
        public static int linearLayout6=0x7f09010d;
        public static int linearLayout7=0x7f09010e;
        public static int linearLayout8=0x7f09010f;
        public static int linearLayout9=0x7f090110;
        public static int mobile_navigation=0x7f090133;
        public static int nav_host_fragment_activity_main=0x7f090154;
        public static int nav_view=0x7f090156;
        public static int navigation_controller=0x7f09015d;
        public static int navigation_set_option=0x7f09015f;
        public static int navigation_status=0x7f090160;
        public static int navigation_user=0x7f090161;
        public static int newPasswordLayout=0x7f090165;
        public static int oldPasswordLayout=0x7f09016f;
        public static int progressBar=0x7f090192;
        public static int progressBar2=0x7f090193;
        public static int progressBar3=0x7f090194;
        public static int progress_bar=0x7f090195;
        public static int recyclerView=0x7f09019b;
        public static int scan=0x7f0901a9;
        public static int standard_bottom_sheet=0x7f0901da;
        public static int text1=0x7f0901f6;
        public static int text2=0x7f0901f7;
        public static int text3=0x7f0901f8;
        public static int text4=0x7f0901f9;
        public static int text5=0x7f0901fa;
        public static int text6=0x7f0901fb;
        public static int textView=0x7f090201;
        public static int textView2=0x7f090202;
        public static int textView3=0x7f090203;
        public static int toolbar=0x7f090212;
        public static int top_box=0x7f090215;

        private id() { }
    }

    public static final class layout {
        public static int activity_contents=0x7f0c001c;
        public static int activity_main=0x7f0c001d;
        public static int battery_list_event_item=0x7f0c001e;
        public static int battery_list_info_item=0x7f0c001f;
        public static int bbb=0x7f0c0020;
        public static int bottom_view=0x7f0c0021;
        public static int collteroller_list_off=0x7f0c0022;
        public static int content_main=0x7f0c0023;
        public static int controller_button=0x7f0c0024;
        public static int controller_button_2=0x7f0c0025;
        public static int data_loading_item=0x7f0c0027;
        public static int file_list_select_button=0x7f0c0037;
        public static int fragment_base=0x7f0c0038;
        public static int fragment_scan=0x7f0c0039;
        public static int list_button_item=0x7f0c003c;
        public static int list_item=0x7f0c003d;
        public static int list_item_tab_title=0x7f0c003e;
        public static int list_item_tab_title_02=0x7f0c003f;
        public static int list_item_value_button=0x7f0c0040;
        public static int list_password2_item=0x7f0c0041;
        public static int list_password_item=0x7f0c0042;
        public static int password_input_view=0x7f0c0085;
        public static int progress_view=0x7f0c0086;
        public static int scan_list_device=0x7f0c0087;
        public static int scan_list_top=0x7f0c0088;
        public static int scan_progress=0x7f0c0089;
        public static int setting_list_item=0x7f0c008d;
        public static int status_list_alarm_box=0x7f0c008e;
        public static int status_list_battery=0x7f0c008f;
        public static int status_list_battery_info=0x7f0c0090;
        public static int status_list_battery_item=0x7f0c0091;
        public static int status_list_battery_sub=0x7f0c0092;
        public static int status_list_control=0x7f0c0093;
        public static int status_list_control_info=0x7f0c0094;
        public static int status_list_device=0x7f0c0095;
        public static int status_list_device_connect=0x7f0c0096;
        public static int status_list_info=0x7f0c0097;
        public static int status_list_no_data=0x7f0c0098;
        public static int status_list_temp_info=0x7f0c0099;
        public static int sub_title_info=0x7f0c009a;

        private layout() { }
    }

    public static final class menu {
        public static int bottom_nav_menu=0x7f0e0000;

        private menu() { }
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0f0000;
        public static int ic_launcher_foreground=0x7f0f0001;
        public static int ic_launcher_round=0x7f0f0002;

        private mipmap() { }
    }

    public static final class navigation {
        public static int mobile_navigation=0x7f100000;

        private navigation() { }
    }

    public static final class string {
        public static int Is_it_set=0x7f120000;
        public static int add_device=0x7f12001c;
        public static int alarm_info=0x7f12001d;
        public static int alarm_message=0x7f12001e;
        public static int app_name=0x7f120020;
        public static int balanced_delay=0x7f120022;
        public static int balanced_starting_voltage=0x7f120023;
        public static int balanced_startup_threshold=0x7f120024;
        public static int battery_cont=0x7f120025;
        public static int battery_count=0x7f120026;
        public static int battery_info=0x7f120027;
        public static int battery_sn=0x7f120028;
        public static int battery_status=0x7f120029;
        public static int battery_strings=0x7f12002a;
        public static int battery_type=0x7f12002b;
        public static int battery_type_2=0x7f12002c;
        public static int bluetooth_name=0x7f12002d;
        public static int bluetoothnoton=0x7f12002e;
        public static int bms_time=0x7f12002f;
        public static int bms_time_1=0x7f120030;
        public static int bt_code=0x7f120037;
        public static int cancel=0x7f12003f;
        public static int capacity=0x7f120040;
        public static int change_pwd=0x7f120041;
        public static int charge_mos=0x7f120045;
        public static int charging_overcurrent_1_delay=0x7f120046;
        public static int charging_overcurrent_1_protection_current=0x7f120047;
        public static int charging_overcurrent_2_delay=0x7f120048;
        public static int charging_overcurrent_2_protection_current=0x7f120049;
        public static int close=0x7f12004b;
        public static int comf_pass=0x7f12004c;
        public static int confirm=0x7f12004d;
        public static int connection_failed=0x7f12004e;
        public static int current_parameters=0x7f12004f;
        public static int current_pass=0x7f120050;
        public static int customner_model=0x7f120051;
        public static int customner_name=0x7f120052;
        public static int cycle_count=0x7f120053;
        public static int design_capacity=0x7f120054;
        public static int design_count=0x7f120055;
        public static int device_hardware=0x7f120057;
        public static int device_hardware2=0x7f120058;
        public static int device_info=0x7f120059;
        public static int device_info_name=0x7f12005a;
        public static int device_list=0x7f12005b;
        public static int device_name=0x7f12005c;
        public static int difference=0x7f12005d;
        public static int discharge_high_temp_recovery=0x7f12005e;
        public static int discharge_low_temp_recovery=0x7f12005f;
        public static int discharge_mos=0x7f120060;
        public static int discharge_overcurrent_1_delay=0x7f120061;
        public static int discharge_overcurrent_1_protection_current=0x7f120062;
        public static int discharge_overcurrent_2_delay=0x7f120063;
        public static int discharge_overcurrent_2_protection_current=0x7f120064;
        public static int enable=0x7f120065;
        public static int equilibrium_parameters=0x7f120066;
        public static int file_read_error=0x7f12006c;
        public static int firmware_update=0x7f12006d;
        public static int firmware_version=0x7f12006e;
        public static int forced_charging_control=0x7f12006f;
        public static int forced_discharge_control=0x7f120070;
        public static int format_error=0x7f120071;
        public static int full_capacity=0x7f120072;
        public static int full_charge_current=0x7f120073;
        public static int full_charge_delay=0x7f120074;
        public static int full_charge_voltage=0x7f120075;
        public static int high_temp_protection_during_charging=0x7f120077;
        public static int high_temp_protection_during_discharge=0x7f120078;
        public static int high_temp_recovery_during_charging=0x7f120079;
        public static int language=0x7f12007c;
        public static int latest_uncharged_compartment_time=0x7f12007d;
        public static int loading=0x7f12007e;
        public static int location_service_not_enabled=0x7f12007f;
        public static int low_temp_protection_during_charging=0x7f120080;
        public static int low_temp_protection_during_discharge=0x7f120081;
        public static int low_temp_recovery_during_charging=0x7f120082;
        public static int manufacturer=0x7f120093;
        public static int manufacturer_model=0x7f120094;
        public static int max_uncharged_full_time=0x7f1200ab;
        public static int max_voltage=0x7f1200ac;
        public static int meters=0x7f1200ad;
        public static int min_voltage=0x7f1200ae;
        public static int modificatio_failed=0x7f1200af;
        public static int modified_successfully=0x7f1200b0;
        public static int new_pass=0x7f1200f1;
        public static int no_data=0x7f1200f2;
        public static int not_support=0x7f1200f3;
        public static int number_4=0x7f1200f4;
        public static int numcycles=0x7f1200f5;
        public static int off=0x7f1200f6;
        public static int one_click_nanoion_parameters=0x7f1200f7;
        public static int one_click_ternary_parameter=0x7f1200f8;
        public static int one_touchlithium_iron_parameters=0x7f1200f9;
        public static int open=0x7f1200fa;
        public static int open_control_page=0x7f1200fb;
        public static int open_location_service=0x7f1200fc;
        public static int operation_panel=0x7f1200fd;
        public static int others=0x7f1200fe;
        public static int overcharge_protection_voltage=0x7f1200ff;
        public static int overcharge_recovery_voltage=0x7f120100;
        public static int overdischarge_protection_voltage=0x7f120101;
        public static int overdischarge_recovery_voltage=0x7f120102;
        public static int pass=0x7f120103;
        public static int password_input=0x7f120104;
        public static int please_authorize=0x7f12010a;
        public static int please_change_default_pwd=0x7f12010b;
        public static int please_connect_bluetooth_device=0x7f12010c;
        public static int please_enable_bluetooth=0x7f12010d;
        public static int please_enable_location=0x7f12010e;
        public static int production_date=0x7f12010f;
        public static int protecting=0x7f120110;
        public static int qr_add=0x7f120111;
        public static int qr_intup=0x7f120112;
        public static int quick_settings=0x7f120113;
        public static int quick_setup=0x7f120114;
        public static int rated_charging_current=0x7f120115;
        public static int rated_charging_voltage=0x7f120116;
        public static int reset_to_zero=0x7f120117;
        public static int restart=0x7f120118;
        public static int restore=0x7f120119;
        public static int rice=0x7f12011a;
        public static int sampling_resistance_value=0x7f12011b;
        public static int scan_the_code=0x7f12011c;
        public static int search_device=0x7f12011d;
        public static int select_file=0x7f120122;
        public static int select_firmware=0x7f120123;
        public static int selectfile=0x7f120124;
        public static int set_successfully=0x7f120125;
        public static int setting=0x7f120126;
        public static int setting_failed=0x7f120127;
        public static int short_circuit_protection_current=0x7f120128;
        public static int short_circuit_protection_delay=0x7f120129;
        public static int shutdown=0x7f12012a;
        public static int shutdown_delay=0x7f12012b;
        public static int single_voltage=0x7f12012e;
        public static int sleep_delay=0x7f12012f;
        public static int special_battery_capacity=0x7f120130;
        public static int steady_state=0x7f120132;
        public static int system_info=0x7f120133;
        public static int system_parameter=0x7f120134;
        public static int temperature_info=0x7f120135;
        public static int temperature_parameters=0x7f120136;
        public static int title_controller=0x7f120137;
        public static int title_set_option=0x7f120138;
        public static int title_status=0x7f120139;
        public static int title_user=0x7f12013a;
        public static int tosettings=0x7f12013b;
        public static int total_capacity=0x7f12013c;
        public static int total_current=0x7f12013d;
        public static int total_voltage=0x7f12013e;
        public static int turn_off_heating=0x7f12013f;
        public static int turn_on_heating=0x7f120140;
        public static int unauthorized_permission=0x7f120141;
        public static int update_firmware=0x7f120142;
        public static int upgrade_failed=0x7f120143;
        public static int upgrade_successful=0x7f120144;
        public static int value_error=0x7f120145;
        public static int version=0x7f120146;
        public static int version_errors=0x7f120147;
        public static int voltage_parameters=0x7f120148;
        public static int warning=0x7f120149;
        public static int write_sn=0x7f12014a;
        public static int yes=0x7f12014b;
        public static int zero_current=0x7f12014c;
        public static int zero_current_display_threshold=0x7f12014d;

        private string() { }
    }

    public static final class style {
        public static int Theme_Nornefen=0x7f130210;
        public static int Theme_Nornefen_AppBarOverlay=0x7f130211;
        public static int Theme_Nornefen_PopupOverlay=0x7f130212;

        private style() { }
    }

    public static final class xml {
        public static int backup_rules=0x7f150000;
        public static int data_extraction_rules=0x7f150001;
        public static int path=0x7f150002;

        private xml() { }
    }
}
