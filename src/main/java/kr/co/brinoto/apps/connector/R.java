package kr.co.brinoto.apps.connector;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int opaque_blue=0x7f090000;
    }
    public static final class dimen {
        /** 확인 Dialog의 가로 길이 **/
        public static final int confirm_dialog_size_width=0x7f07000a;
        /** 확인 Dialog의 타이틀 텍스트 크기 **/
        public static final int confirm_dialog_title_text_size=0x7f07000b;
        /** 확인 Dialog의 콘텐츠 텍스트 크기 **/
        public static final int confirm_dialog_content_text_size=0x7f07000c;
        /** 입력 Dialog의 가로 길이 **/
        public static final int edit_text_dialog_size_width=0x7f070007;
        /** 입력 Dialog의 타이틀 텍스트 크기 **/
        public static final int edit_text_dialog_title_text_size=0x7f070008;
        /** 입력 Dialog의 콘텐츠 텍스트 크기 **/
        public static final int edit_text_dialog_content_input_field_text_size=0x7f070009;
        /** 데이터 전송 진행창의 크기 **/
        public static final int progress_dialog_size=0x7f07000d;
        /** 데이터 전송 진행창의 타이틀 텍스트 크기 **/
        public static final int progress_dialog_title_text_size=0x7f07000e;
        /** 데이터 전송 진행창의 타이틀 ProgressBar 크기 **/
        public static final int progress_dialog_title_progress_size=0x7f07000f;
        /** 데이터 전송 진행창의 콘텐츠 텍스트 크기 **/
        public static final int progress_dialog_content_text_size=0x7f070010;
        /** Dialog 하단 Button의 높이 **/
        public static final int dialog_bottom_btn_size_height=0x7f070011;
        /** Dialog 하단 Button의 텍스트 크기 **/
        public static final int dialog_bottom_btn_text_size=0x7f070012;
        /** 권한 Dialog 타이틀의 텍스트 크기 **/
        public static final int permission_dialog_title_text_size=0x7f070013;
        /** 권한 Dialog 하단 Button의 텍스트 크기 **/
        public static final int permission_dialog_button_text_size=0x7f070014;
        /** 권한 Dialog 리스트 주 설명 텍스트 크기 **/
        public static final int permission_dialog_list_comment_main_text_size=0x7f070015;
        /** 권한 Dialog 리스트 부가설명 텍스트 크기 **/
        public static final int permission_dialog_list_comment_sub_text_size=0x7f070016;
        /** 권한 Dialog 하단 Check Box 가로 길이 **/
        public static final int permission_dialog_checkbox_width=0x7f070017;
        /** 권한 Dialog 하단 Check Box 세로 길이 **/
        public static final int permission_dialog_checkbox_height=0x7f070018;
        /** 권한 Dialog 하단 Check Box 부가 설명 텍스트 크기 **/
        public static final int permission_dialog_checkbox_comment_text_size=0x7f070019;
        /** Bluetooth 검색목록에서 사용되는 TextView의 텍스트 크기 **/
        public static final int dialog_device_list_address_txt=0x7f070003;
        public static final int dialog_main_txt=0x7f070000;
        public static final int dialog_btn_bottom_height=0x7f070001;
        public static final int dialog_btn_bottom_txt=0x7f070002;
        /** 파일 탐색기의 타이틀 텍스트 크기 **/
        public static final int file_ex_title_text_size=0x7f070004;
        /** 파일 탐색기의 경로 텍스트 크기 **/
        public static final int file_ex_path_text_size=0x7f070005;
        /** 파일 탐색기의 리스트 아이템 텍스트 크기 **/
        public static final int file_ex_list_item_text_size=0x7f070006;
    }
    public static final class drawable {
        public static final int baseline_location_on_black_36=0x7f020005;
        public static final int air_72px_mobile_eula=0x7f020000;
        public static final int baseline_camera_alt_black_36=0x7f020003;
        public static final int baseline_mic_black_36=0x7f020006;
        public static final int baseline_bluetooth_black_36=0x7f020002;
        public static final int checkbox_selector=0x7f020007;
        public static final int ic_menu_forward=0x7f020010;
        public static final int ic_description_black_36dp=0x7f02000d;
        public static final int ouya_icon=0x7f020013;
        public static final int icon=0x7f020011;
        public static final int ic_check_box_black=0x7f020009;
        public static final int banner=0x7f020001;
        public static final int ic_check_box_outline_blank_black=0x7f02000a;
        public static final int ic_check_box_outline_blank_white=0x7f02000b;
        public static final int mp_warning_32x32_n=0x7f020012;
        public static final int ic_menu_back=0x7f02000f;
        public static final int baseline_folder_black_36=0x7f020004;
        public static final int ic_folder_black_36dp=0x7f02000e;
        public static final int ic_check_box_white=0x7f02000c;
        public static final int home=0x7f020008;
    }
    public static final class id {
        /** Bluetooth 검색목록에서 사용되는 TextView ID**/
        public static final int device_name=0x7f0b0001;
        /** Bluetooth 검색목록에서 사용되는 TextView ID**/
        public static final int device_address=0x7f0b0002;
        public static final int progress=0x7f0b0006;
        public static final int bluetooth_list=0x7f0b0009;
        public static final int bluetooth_dialog_list_area=0x7f0b0008;
        public static final int progressAsFraction=0x7f0b0044;
        public static final int statusText=0x7f0b0042;
        public static final int cancelButton=0x7f0b004a;
        public static final int resumeOverCellular=0x7f0b004f;
        public static final int btn_delete=0x7f0b0033;
        public static final int buttonRow=0x7f0b004e;
        public static final int empty = 0x7f0b003f;
        public static final int approveCellular=0x7f0b004b;
        public static final int Line1=0x7f0b0061;
        public static final int Footer=0x7f0b0062;
        public static final int progress_dialog_title_area=0x7f0b0056;
        public static final int ServerName=0x7f0b0060;
        public static final int list = 0x7f0b003e;
        public static final int check_box = 0x7f0b0039;
        public static final int file_name = 0x7f0b0038;
        public static final int Line2=0x7f0b0064;
        public static final int textPausedParagraph1=0x7f0b004c;
        public static final int CertificateDetails=0x7f0b0063;
        public static final int progress_dialog_title_text=0x7f0b0057;
        public static final int Header=0x7f0b005c;
        public static final int filepath=0x7f0b001f;
        public static final int progress_dialog_top_area=0x7f0b0055;
        public static final int filecheck=0x7f0b0020;
        public static final int title_line_3=0x7f0b0028;
        public static final int file_save_label=0x7f0b003b;
        public static final int permission_check_flag=0x7f0b0052;
        public static final int progress_dialog_area=0x7f0b0054;
        public static final int confirm_dialog_title_area=0x7f0b0010;
        public static final int progress_dialog_content_text=0x7f0b005b;
        public static final int confirm_dialog_content_text=0x7f0b0014;
        public static final int file_save_button=0x7f0b003c;
        public static final int progressAverageSpeed=0x7f0b0047;
        public static final int file_save_name=0x7f0b003d;
        public static final int edit_text_dialog_top_area=0x7f0b0018;
        public static final int confirm_dialog_btn_area=0x7f0b0015;
        public static final int TrustQuestion=0x7f0b0065;
        public static final int btn_save=0x7f0b0035;
        public static final int bluetooth_dialog_btn_area=0x7f0b000b;
        public static final int btn_cut=0x7f0b0031;
        public static final int edit_text_dialog_content_area=0x7f0b001b;
        public static final int btn_cancel=0x7f0b000c;
        public static final int btn_close=0x7f0b002a;
        public static final int progress_dialog_title_progress_bar=0x7f0b0058;
        public static final int progress_dialog_content_area=0x7f0b0059;
        public static final int file_explorer_path_area=0x7f0b0024;
        public static final int progressTimeRemaining=0x7f0b0048;
        public static final int progress_dialog_content_progress_bar=0x7f0b005a;
        public static final int filename=0x7f0b001e;
        public static final int permission_dialog_title_text=0x7f0b0051;
        public static final int file_save_panel=0x7f0b003a;
        public static final int progressAsPercentage=0x7f0b0045;
        public static final int confirm_dialog_title_text=0x7f0b0011;
        public static final int bluetooth_dialog_title_area=0x7f0b0004;
        public static final int edit_text_dialog_content_input_field=0x7f0b001c;
        public static final int btn_paste=0x7f0b002b;
        public static final int btn_scan=0x7f0b000d;
        public static final int file_explorer_save_btn_area=0x7f0b0034;
        public static final int btn_back=0x7f0b002f;
        public static final int bluetooth_dialog_main=0x7f0b0003;
        public static final int WarningImage=0x7f0b005e;
        public static final int title_line_2=0x7f0b000a;
        public static final int pauseButton=0x7f0b0049;
        public static final int adview = 0x7f0b0000;
        public static final int img_folder = 0x7f0b0036;
        public static final int img_file = 0x7f0b0037;
        public static final int btn_apply = 0x7f0b0016;
        public static final int permission_confirm_button=0x7f0b0053;
        public static final int title_line = 0x7f0b0012;
        public static final int confirm_dialog_top_area=0x7f0b000f;
        public static final int btn_make_dir=0x7f0b002c;
        public static final int file_explorer_text_title=0x7f0b0023;
        public static final int file_explorer_text_path=0x7f0b0025;
        public static final int confirm_dialog_area=0x7f0b000e;
        public static final int btn_copy=0x7f0b0030;
        public static final int bluetooth_dialog_text_title=0x7f0b0005;

        public static final int PositiveButton=0x7f0b0068;
        public static final int ROW2=0x7f0b005f;
        public static final int NegativeButton=0x7f0b0067;
        public static final int title_line_1=0x7f0b0007;
        public static final int confirm_dialog_content_area=0x7f0b0013;
        public static final int file_explorer_main=0x7f0b0021;
        public static final int btn_edit = 0x7f0b002d;
        public static final int progressBar = 0x7f0b0046;
        public static final int file_explorer_title_area=0x7f0b0022;
        public static final int NeutralButton=0x7f0b0066;
        public static final int ROW1=0x7f0b005d;
        public static final int file_explorer_list_area=0x7f0b0026;
        public static final int edit_text_dialog_btn_area=0x7f0b001d;
        public static final int file_list = 0x7f0b0027;
        public static final int edit_text_dialog_title_area=0x7f0b0019;
        public static final int edit_text_dialog_title_text=0x7f0b001a;
        public static final int edit_text_dialog_area=0x7f0b0017;
        public static final int downloaderDashboard = 0x7f0b0043;
        public static final int file_explorer_edit_btn_area=0x7f0b002e;
        public static final int file_explorer_btn_area=0x7f0b0029;
        public static final int btn_rename = 0x7f0b0032;
        public static final int textPausedParagraph2=0x7f0b004d;
        public static final int button_ok=0x7f0b0040;
        public static final int button_cancel=0x7f0b0041;
        public static final int wifiSettingsButton=0x7f0b0050;
    }
    public static final class layout {
        public static final int bluetooth_dialog=0x7f040002;
        public static final int expandable_chooser_row=0x7f040005;
        public static final int edit_text_dialog=0x7f040004;
        public static final int file_explorer_dialog=0x7f040007;
        public static final int expandable_multiple_chooser_row=0x7f040006;
        public static final int ssl_certificate_warning=0x7f04000e;
        public static final int multiple_file_selection_panel=0x7f04000a;
        public static final int file_explorer_list_item=0x7f040008;
        public static final int bluetooth_device_list_item=0x7f040001;
        public static final int progress_bar_dialog=0x7f04000d;
        public static final int permission_dialog=0x7f04000c;
        public static final int obb_check_activity=0x7f04000b;
        public static final int activity_static_page=0x7f040000;
        public static final int main=0x7f040009;
        public static final int confirm_dialog=0x7f040003;
    }
    public static final class mipmap {
        public static final int icon = 0x7f030000;
    }
    public static final class raw {
        public static final int ss_sgn=0x7f060007;
        public static final int ss_cfg=0x7f060006;
        public static final int mms_cfg=0x7f060004;
        public static final int adobelogo=0x7f060000;
        public static final int debugger=0x7f060001;
        public static final int debuginfo=0x7f060002;
        public static final int icon=0x7f060003;
        public static final int rgba8888=0x7f060005;
		public static final int startga=0x7f060008;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int app_version=0x7f080054;
        public static final int text_dont_show_again=0x7f080069;
        public static final int button_install=0x7f080055;
        public static final int button_cancel = 0x7f08004c;
        public static final int cancel = 0x7f080003;
        public static final int IDA_APP_WAITING_DEBUGGER_TITLE=0x7f080050;
        public static final int IDA_APP_WAITING_DEBUGGER_WARNING=0x7f080052;
        public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO=0x7f080053;
        /** 권한 요청 위한 메시지 **/
        public static final int msg_request_permission=0x7f080009;
        public static final int text_verifying_download=0x7f080038;
        public static final int make_dir=0x7f08000f;
        public static final int btn_setting_close = 0x7f08000b;
        public static final int save=0x7f080019;
        public static final int save_project=0x7f08000e;
        public static final int edit=0x7f080010;
        public static final int prev_menu=0x7f080014;

        public static final int msg_disconnected=0x7f080007;
        public static final int msg_connecting=0x7f080005;
        public static final int btn_setting_permission = 0x7f08000c;
        public static final int load_project=0x7f08000d;
        public static final int text_install_runtime=0x7f080061;
        public static final int msg_wait_a_moment=0x7f08001c;
        /** Bluetooth Dialog Title **/
        public static final int bluetooth_connection=0x7f080001;
        public static final int cut=0x7f080016;
        public static final int text_paused_cellular=0x7f080034;
        public static final int text_checkbox_comment=0x7f080049;
        public static final int text_paused_cellular_2=0x7f080035;
        public static final int button_yes=0x7f08004e;
        public static final int close_dlg=0x7f080013;
        public static final int button_install_air_from_playstore=0x7f080068;

        public static final int empty_file_list = 0x7f08005e;
        public static final int text_comment_camera_sub=0x7f080043;
        public static final int content_delete=0x7f08002d;
        public static final int button_no=0x7f08004f;
        public static final int text_runtime_required=0x7f080060;
        public static final int paste=0x7f080012;
        public static final int text_button_wifi_settings = 0x7f080037;
        /** 멀티파일 선택을 위한 문자열*/
        public static final int msg_unselected=0x7f08001a;
        public static final int button_continue=0x7f08004d;
        public static final int copy=0x7f080015;
        public static final int text_comment_storage_sub=0x7f080041;
        public static final int text_comment_storage_main=0x7f080040;
        public static final int file_save_as=0x7f080057;
        public static final int msg_request_storage_permission=0x7f080030;
        public static final int msg_request_storage_permission_block_color=0x7f080033;
        public static final int msg_request_mice_permission=0x7f080032;
        public static final int msg_input_file_name=0x7f080024;
        public static final int msg_input_folder_name=0x7f080023;
        public static final int text_install_gamepreview_app=0x7f080065;
        public static final int msg_select_one_target=0x7f08001e;
        public static final int text_comment_location_main=0x7f080046;
        public static final int text_comment_mic_sub=0x7f080045;
        public static final int apply=0x7f080011;
        public static final int text_button_cancel=0x7f08003d;
        public static final int image_files=0x7f08005b;
        public static final int text_button_pause=0x7f08003b;
        public static final int text_runtime_on_external_storage = 0x7f080062;
        public static final int text_comment_location_sub=0x7f080047;
        public static final int file_download=0x7f080058;
        public static final int file_upload=0x7f080059;
        public static final int audio_files=0x7f08005a;
        public static final int msg_delete_fail=0x7f080020;
        public static final int button_exit=0x7f080056;
        public static final int IDA_CERTIFICATE_DETAILS=0x7f080075;
        public static final int msg_scanning=0x7f080004;
        public static final int text_comment_mic_main=0x7f080044;
        public static final int application_name=0x7f08004a;
        public static final int flash_browser_plugin=0x7f08004b;
        public static final int text_comment_camera_main=0x7f080042;
        public static final int text_validation_complete=0x7f080039;
        public static final int text_validation_failed=0x7f08003a;
        public static final int msg_fail_connect=0x7f080008;
        public static final int title_change_name=0x7f080029;
        public static final int title_adobe_air=0x7f08005f;
        public static final int text_button_confirm=0x7f080048;
        public static final int text_button_cancel_verify=0x7f08003e;
        public static final int title_new_folder=0x7f080028;
        public static final int text_button_resume=0x7f08003c;
        /** 설정 Dialog 버튼 문자열 **/
        public static final int btn_setting_later=0x7f08002f;
        public static final int scan=0x7f080002;
        public static final int IDA_APP_UNABLE_LISTEN_ERROR=0x7f080051;
        public static final int button_ok=0x7f08005d;
        public static final int title_save_project=0x7f08002a;
        public static final int msg_request_camera_permission=0x7f080031;
        public static final int msg_request_location_permission = 0x7f08000a;
        public static final int text_button_resume_cellular=0x7f080036;
        public static final int msg_can_not_paste_current_path=0x7f08001b;
        public static final int title_notice_permission=0x7f08003f;
        public static final int msg_connected=0x7f080006;
        public static final int title_notice=0x7f08002c;
        public static final int rename=0x7f080017;
        public static final int msg_not_allow_char=0x7f080026;
        public static final int delete=0x7f080018;
        public static final int text_air_missing_header=0x7f080066;
        public static final int msg_complete_paste=0x7f08001d;
        public static final int msg_complete_save=0x7f080027;
        public static final int msg_complete_overwrite=0x7f08002b;
        public static final int msg_same_name_exist=0x7f080022;
        public static final int msg_same_name_folder_exist=0x7f080021;
        public static final int msg_delete_success=0x7f08001f;
        public static final int msg_not_allow_sb2=0x7f080025;
        public static final int text_gamepreview_loading=0x7f080063;
        public static final int text_gamepreview_loading_error=0x7f080064;
        /** SSL Security Warning **/
        public static final int IDA_CURL_SSL_SECURITY_WARNING=0x7f08006a;
        public static final int IDA_CURL_INTERFACE_THISSESS=0x7f08006b;
        public static final int IDA_CURL_INTERFACE_NOSESS=0x7f08006c;
        public static final int IDA_CURL_INTERFACE_OK=0x7f08006d;
        public static final int IDA_CURL_INTERFACE_UNVERSER_2=0x7f08006e;
        public static final int IDA_CURL_INTERFACE_ALLSESS=0x7f08006f;
        public static final int IDA_CURL_INTERFACE_SERVER=0x7f080070;
        public static final int IDA_CURL_INTERFACE_TRUSTSER=0x7f080071;
        public static final int IDA_CURL_INTERFACE_CNAME_MSG=0x7f080072;
        public static final int IDA_CURL_INTERFACE_VIEW_CERT=0x7f080073;
        public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE=0x7f080074;
        public static final int content_overwrite=0x7f08002e;
        public static final int video_files=0x7f08005c;
        public static final int text_air_missing_text=0x7f080067;
    }
    public static final class style {
        public static final int Theme_NoShadow=0x7f0a0000;
    }
    public static final class xml {
        public static final int device_filter = 0x7f050000;
        public static final int provider_paths = 0x7f050001;
    }
}
