package com.norribex.ir.file.imagepro;

/**
 * 自动生成的资源ID对象
 */
public final class R {

    public static final class attr {

        
        public static final int autoScaleTextViewStyle = 0x7f010014;
        
        public static final int behindOffset = 0x7f010003;
       
        public static final int behindScrollScale = 0x7f010005;
        /**  sliding menu behind width 
         * @attr name com.norribex.ir.file.imagepro:behindWidth
         */
        public static final int behindWidth = 0x7f010004;
       
        public static final int dividerWidth = 0x7f01000e;
        
        public static final int fadeDegree = 0x7f01000b;
     
        public static final int fadeEnabled = 0x7f01000a;
        
        public static final int fromDeg = 0x7f010010;
        /**  minimum text size  
         * @attr name com.norribex.ir.file.imagepro:minTextSize
         */
        public static final int minTextSize = 0x7f010015;
        
        public static final int mode = 0x7f010000;
        
        public static final int pivotX = 0x7f010012;
       
        public static final int pivotY = 0x7f010013;
        
        public static final int rollType = 0x7f01000f;
        
        public static final int selectorDrawable = 0x7f01000d;
        
        public static final int selectorEnabled = 0x7f01000c;
        
        public static final int shadowDrawable = 0x7f010008;
        
        public static final int shadowWidth = 0x7f010009;
        /**  touch mode above  
         * @attr name com.norribex.ir.file.imagepro:touchModeAbove
         */
        public static final int touchModeAbove = 0x7f010006;
        /**  touch mode behind  
         * @attr name com.norribex.ir.file.imagepro:touchModeBehind
         */
        public static final int touchModeBehind = 0x7f010007;
       
        public static final int toDeg = 0x7f010011;
        
        public static final int viewAbove = 0x7f010001;
       
        public static final int viewBehind = 0x7f010002;
    }

    public static final class bool {
        /**  Whether to show the logo  
         * @bool name com.norribex.ir.file.imagepro:showBarLogo
         */
        public static final int showBarLogo = 0x7f0e0000;
    }

    public static final class color {
        /**  actionBar text color 
         * @color name com.norribex.ir.file.imagepro:BarTextColor
         */
        public static final int BarTextColor = 0x7f090000;
       
        public static final int background = 0x7f090007;
      
        public static final int blue_btn_bg_color = 0x7f09000d;
       
        public static final int blue_btn_bg_pressed_color = 0x7f09000e;
      
        public static final int button_text_color = 0x7f09000a;
       
        public static final int combox_color = 0x7f090016;
        
        public static final int error_stroke_color = 0x7f090011;
       
        public static final int float_transparent = 0x7f090008;
        
        public static final int gray_btn_bg_color = 0x7f09000b;
       
        public static final int gray_btn_bg_pressed_color = 0x7f09000c;
        /**  ir file info background color 
         * @color name com.norribex.ir.file.imagepro:ir_file_info_background
         */
        public static final int ir_file_info_background = 0x7f090005;
       
        public static final int ir_set_draw_line = 0x7f090017;
       
        public static final int left_menu_color = 0x7f090006;
       
        public static final int line_color = 0x7f090015;
        /**  ir main folder background color 
         * @color name com.norribex.ir.file.imagepro:main_folder_background
         */
        public static final int main_folder_background = 0x7f090001;
       
        public static final int main_text_color = 0x7f090002;
        /**  preview show tool button color 
         * @color name com.norribex.ir.file.imagepro:preview_show_tool
         */
        public static final int preview_show_tool = 0x7f090003;
      
        public static final int preview_show_tool_pressed = 0x7f090004;
       
        public static final int red_btn_bg_color = 0x7f09000f;
       
        public static final int red_btn_bg_pressed_color = 0x7f090010;
       
        public static final int success_stroke_color = 0x7f090012;
     
        public static final int sweet_dialog_bg_color = 0x7f090009;
       
        public static final int trans_success_stroke_color = 0x7f090013;
       
        public static final int warning_stroke_color = 0x7f090014;
    }

    public static final class xml {
        public static final int device_filter = 0x7f060000;
        
        public static final int network_security_config = 0x7f060001;
        
        public static final int strings = 0x7f060002;
    }

    public static final class raw {
        public static final int beep2 = 0x7f070000;
        public static final int camera_click = 0x7f070001;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
        public static final int ic_launcher_foreground = 0x7f030001;
    }

    public static final class menu {
        public static final int main = 0x7f0f0000;
    }

    public static final class layout {
       
        public static final int actionbar_layout = 0x7f040000;
       
        public static final int activity_irmain = 0x7f040001;
       
        public static final int activity_irseek_wifi = 0x7f040002;
       
        public static final int activity_irsetting = 0x7f040003;
       
        public static final int activity_irsetting_report = 0x7f040004;
       
        public static final int activity_irsettingdrawview = 0x7f040005;
    
        public static final int activity_irusb_camera = 0x7f040006;
     
        public static final int activity_irwifi = 0x7f040007;
        
        public static final int activity_loading = 0x7f040008;
      
        public static final int activity_main = 0x7f040009;
      
        public static final int activity_seek = 0x7f04000a;
       
        public static final int activity_sync_setting = 0x7f04000b;
     
        public static final int activty_base = 0x7f04000c;
     
        public static final int dialog_alert_dialog = 0x7f04000d;
       
        public static final int file_dialog_item = 0x7f04000e;
       
        public static final int file_dialog_layout = 0x7f04000f;
       
        public static final int ir_edit_datashow = 0x7f040010;
      
        public static final int ir_edit_obj_dialog_layout = 0x7f040011;
        
        public static final int ir_edit_second_menu_item = 0x7f040012;
      
        public static final int ir_edittext_dialog = 0x7f040013;
     
        public static final int ir_file_info = 0x7f040014;
       
        public static final int ir_file_info_item = 0x7f040015;
     
        public static final int ir_image_edit = 0x7f040016;
   
        public static final int ir_image_show = 0x7f040017;
      
        public static final int ir_main_activity_left_menu = 0x7f040018;
        
        public static final int ir_main_file_show = 0x7f040019;
    
        public static final int ir_main_listview_item = 0x7f04001a;
      
        public static final int ir_set_color_layout = 0x7f04001b;
       
        public static final int ir_settings_drawitem = 0x7f04001c;
       
        public static final int irmain_left_menu_item = 0x7f04001d;
       
        public static final int layout_focus_marker = 0x7f04001e;
       
        public static final int popup_share = 0x7f04001f;
      
        public static final int popup_share_item = 0x7f040020;
   
        public static final int show_ir_edit_info = 0x7f040021;
     
        public static final int texture_view = 0x7f040022;
      
        public static final int updata_app = 0x7f040023;
    }

    public static final class id {
        public static final int ASyncListview = 0x7f0b003b;
        public static final int AnalysisListview = 0x7f0b0030;
        public static final int EditText_info = 0x7f0b0058;
         public static final int EditText_titele = 0x7f0b0057;
        public static final int ExportPoss = 0x7f0b0069;
        public static final int IRColorview = 0x7f0b0017;
         public static final int IR_Temp_Unit = 0x7f0b0019;
        public static final int IR_Video_set = 0x7f0b0023;
        public static final int ProgressBartext = 0x7f0b0087;
        public static final int Report_enableico = 0x7f0b002d;
        public static final int Report_footertext = 0x7f0b002c;
        public static final int Report_headtext = 0x7f0b002a;
        public static final int Report_icoimage = 0x7f0b002f;
        public static final int Repprt_footer_item = 0x7f0b002b;
       public static final int Repprt_head_item = 0x7f0b0029;
       public static final int Repprt_ico_item = 0x7f0b002e;
        public static final int SetPicturePath = 0x7f0b001d;
        public static final int TempAnalysis = 0x7f0b001b;
        public static final int aboutver = 0x7f0b0028;
        public static final int action_settings = 0x7f0b0088;
        public static final int actionbar_LeftButton = 0x7f0b0008;
        public static final int actionbar_Logo = 0x7f0b000a;
         public static final int actionbar_RightButton = 0x7f0b000b;
        public static final int actionbar_RightButton_text = 0x7f0b000c;
        public static final int actionbar_title = 0x7f0b0009;
        public static final int addfolder = 0x7f0b004c;
        public static final int camera_button = 0x7f0b0032;
        public static final int camera_view = 0x7f0b0031;
        public static final int cancel_button = 0x7f0b0047;
        public static final int capture_button = 0x7f0b0033;
        public static final int cemWifiView = 0x7f0b0035;
        public static final int color_cancel = 0x7f0b0077;
        public static final int color_name = 0x7f0b0075;
        public static final int color_ok = 0x7f0b0078;
        public static final int colortype = 0x7f0b0037;
        public static final int confirm_button = 0x7f0b0048;
        public static final int content_text = 0x7f0b0046;
        public static final int custom_image = 0x7f0b003d;
        public static final int downPoss = 0x7f0b0074;
        public static final int editText_cancel = 0x7f0b0059;
        public static final int editText_ok = 0x7f0b005a;
        public static final int edit_image_tool1 = 0x7f0b0011;
        public static final int edit_image_tool2 = 0x7f0b0012;
        public static final int edit_image_tool3 = 0x7f0b0013;
        public static final int edit_image_tool4 = 0x7f0b0014;
        public static final int edit_tool = 0x7f0b0010;
        public static final int error_frame = 0x7f0b003e;
        public static final int error_x = 0x7f0b003f;
        public static final int filePath = 0x7f0b004d;
        public static final int file_dialog_name = 0x7f0b0049;
        public static final int file_image = 0x7f0b0071;
        public static final int file_name = 0x7f0b0070;
        public static final int filedialog_cancel = 0x7f0b0052;
        public static final int filedialog_finename = 0x7f0b0051;
        public static final int filedialog_save = 0x7f0b0053;
        public static final int filedialog_show = 0x7f0b004f;
        public static final int fileup = 0x7f0b004b;
        public static final int fill = 0x7f0b007f;
        public static final int fliedialog_buttom = 0x7f0b004e;
        public static final int fliedialog_top = 0x7f0b004a;
        public static final int focusMarkerContainer = 0x7f0b007e;
        public static final int fullscreen = 0x7f0b0003;
        public static final int imageviewer = 0x7f0b003a;
        public static final int irImage = 0x7f0b0038;
        public static final int irMain_Left_menu = 0x7f0b006a;
        public static final int ir_Edit_DataShow_textView = 0x7f0b0054;
        public static final int ir_Eidt_info_GridView = 0x7f0b0083;
        public static final int ir_edit_DataView = 0x7f0b0016;
        public static final int ir_edit_info_title = 0x7f0b0082;
        public static final int ir_edit_obj_show_CheckBox = 0x7f0b0055;
        public static final int ir_edit_obj_show_DEl = 0x7f0b0084;
        public static final int ir_edit_second_menu = 0x7f0b0015;
        public static final int ir_edit_second_menu_image = 0x7f0b0056;
        public static final int ir_file_info_item_detail = 0x7f0b005f;
        public static final int ir_file_info_item_image = 0x7f0b005d;
        public static final int ir_file_info_item_name = 0x7f0b005e;
        public static final int ir_file_info_listview = 0x7f0b005c;
        public static final int ir_file_info_title = 0x7f0b005b;
        public static final int ir_image_show_tool = 0x7f0b0062;
        public static final int ir_main_center_view = 0x7f0b000e;
        public static final int ir_main_file_path = 0x7f0b000d;
         public static final int ir_main_file_show = 0x7f0b006b;
        public static final int ir_main_image_edit = 0x7f0b0061;
        public static final int ir_main_image_show = 0x7f0b0068;
        public static final int ir_main_image_visible = 0x7f0b0060;
        public static final int ir_main_tool1 = 0x7f0b006d;
        public static final int ir_main_tool2 = 0x7f0b006e;
        public static final int ir_main_tool3 = 0x7f0b006f;
        public static final int ir_main_tools = 0x7f0b006c;
        public static final int ir_settings_draw_CheckBox = 0x7f0b007b;
        public static final int ir_settings_draw_image = 0x7f0b007a;
        public static final int ir_settings_draw_name = 0x7f0b0079;
        public static final int left = 0x7f0b0001;
        public static final int left_menu_image = 0x7f0b007c;
        public static final int left_menu_title = 0x7f0b007d;
        public static final int line_view_0 = 0x7f0b001a;
        public static final int line_view_1 = 0x7f0b001c;
        public static final int line_view_2 = 0x7f0b001f;
        public static final int line_view_3 = 0x7f0b0021;
         public static final int line_view_4 = 0x7f0b0024;
        public static final int line_view_5 = 0x7f0b0026;
        public static final int loading = 0x7f0b003c;
        public static final int loadingimage = 0x7f0b0036;
        public static final int main_checkbox = 0x7f0b0073;
        public static final int margin = 0x7f0b0004;
        public static final int mask_left = 0x7f0b0042;
        public static final int mask_right = 0x7f0b0041;
        public static final int mycolor = 0x7f0b0076;
        public static final int netSync = 0x7f0b0025;
        public static final int picturePath = 0x7f0b001e;
        public static final int preview_image_tool1 = 0x7f0b0063;
        public static final int preview_image_tool2 = 0x7f0b0064;
        public static final int preview_image_tool3 = 0x7f0b0065;
        public static final int preview_image_tool4 = 0x7f0b0066;
        public static final int preview_image_tool5 = 0x7f0b0067;
        public static final int progress = 0x7f0b0086;
        public static final int record_button = 0x7f0b0034;
         public static final int right = 0x7f0b0002;
        public static final int savelayout = 0x7f0b0050;
        public static final int seekVideo = 0x7f0b000f;
        public static final int selected_view = 0x7f0b0000;
        public static final int setAbout = 0x7f0b0027;
        public static final int setReport = 0x7f0b0020;
        public static final int share_app_name = 0x7f0b0081;
        public static final int share_list = 0x7f0b0080;
        public static final int success_frame = 0x7f0b0040;
        public static final int success_tick = 0x7f0b0043;
        public static final int sync_ico = 0x7f0b0072;
        public static final int tempunitLayout = 0x7f0b0018;
        public static final int texture_view = 0x7f0b0085;
         public static final int title_text = 0x7f0b0045;
        public static final int video_set_layout = 0x7f0b0022;
        public static final int visibleImage = 0x7f0b0039;
        public static final int warning_frame = 0x7f0b0044;
        public static final int x = 0x7f0b0005;
        public static final int y = 0x7f0b0006;
        public static final int z = 0x7f0b0007;
    }

    public static final class string {
        /**  action setting 
         * @string name com.norribex.ir.file.imagepro:action_settings
         */
        public static final int action_settings = 0x7f0c0000;
         public static final int app_exit = 0x7f0c0001;
      
        public static final int share_image_bmp = 0x7f0c0002;
    
        public static final int about = 0x7f0c0036;

        public static final int about_checkUpdata = 0x7f0c0049;

        public static final int about_download = 0x7f0c004e;

        public static final int about_downloadNext = 0x7f0c004f;

        public static final int about_new = 0x7f0c004a;

        public static final int about_newerr = 0x7f0c004b;

        public static final int about_updataImageErr = 0x7f0c0053;

        public static final int about_updataImageLibrary = 0x7f0c0051;

        public static final int about_updataImageLibrarydownload = 0x7f0c0052;

        public static final int about_updataImageTitle = 0x7f0c0050;

        public static final int about_updataTitle = 0x7f0c004c;

        public static final int about_updatainfo = 0x7f0c004d;

        public static final int app_bug_cancel = 0x7f0c005b;

        public static final int app_bug_info = 0x7f0c0059;

        public static final int app_bug_tell = 0x7f0c005a;

        public static final int app_bug_title = 0x7f0c0058;

        public static final int app_bug_url = 0x7f0c0057;

        public static final int app_library_url = 0x7f0c0056;

        public static final int app_name = 0x7f0c005f;

        public static final int app_updata_url = 0x7f0c0055;
       
        public static final int buttonYes = 0x7f0c0046;

        public static final int defaul_Path = 0x7f0c0054;
        
        public static final int devdisconnect = 0x7f0c0047;
       
        public static final int dialog_default_title = 0x7f0c000d;
       
        public static final int export_enableico = 0x7f0c0039;
       
        public static final int export_footer = 0x7f0c0038;

        public static final int export_head = 0x7f0c0037;
       
        public static final int export_ico = 0x7f0c003a;

        public static final int export_input = 0x7f0c003b;
       
        public static final int export_selimage = 0x7f0c003c;
       
        public static final int filedialog_input = 0x7f0c003d;
        
        public static final int filedialog_inputfolder = 0x7f0c003f;
       
        public static final int filedialog_save = 0x7f0c003e;
       
        public static final int hello_world = 0x7f0c005d;
        
        public static final int info_cancel = 0x7f0c0006;
       
        public static final int info_ok = 0x7f0c0005;
       
        public static final int ir_edit_show_del = 0x7f0c0012;
       
        public static final int ir_image_del_err = 0x7f0c0007;
       
        public static final int ir_image_del_info = 0x7f0c0004;
       
        public static final int ir_image_del_success_info = 0x7f0c0009;
       
        public static final int ir_image_del_success_title = 0x7f0c0008;
       
        public static final int ir_image_save_info = 0x7f0c000e;
       
        public static final int ir_image_save_success_err = 0x7f0c0011;
       
        public static final int ir_image_save_success_info = 0x7f0c0010;
       
        public static final int ir_image_save_success_title = 0x7f0c000f;
       
        public static final int ir_image_title = 0x7f0c0003;
       
        public static final int ir_main_file_title = 0x7f0c0013;
       
        public static final int main_left_show = 0x7f0c0061;
        
        public static final int main_set = 0x7f0c0063;

        public static final int main_title = 0x7f0c0060;
       
        public static final int netSync = 0x7f0c0032;

        public static final int not_irImage = 0x7f0c000b;
       
        public static final int picturePath = 0x7f0c0033;
       
        public static final int report_Ambient = 0x7f0c0018;
  
        public static final int report_Ave = 0x7f0c0025;
    
        public static final int report_Explain = 0x7f0c002a;
       
        public static final int report_ExplainInfo = 0x7f0c002b;
       
        public static final int report_ExplainInfo_Cancel = 0x7f0c002e;
      
        public static final int report_ExplainInfo_Failure = 0x7f0c002f;
       
        public static final int report_ExplainInfo_OK = 0x7f0c002d;
       
        public static final int report_ExplainInfo_name = 0x7f0c002c;
       
        public static final int report_Filename = 0x7f0c0015;
        
        public static final int report_Max = 0x7f0c0023;
       
        public static final int report_Min = 0x7f0c0024;
       
        public static final int report_Refl = 0x7f0c001a;
        
        public static final int report_Temp = 0x7f0c0022;
       
        public static final int report_Type = 0x7f0c0021;
        
        public static final int report_Typename = 0x7f0c0020;
       
        public static final int report_dis = 0x7f0c001e;
       
        public static final int report_emiss = 0x7f0c0016;
       
        public static final int report_fusionimage = 0x7f0c0028;
         public static final int report_irimage = 0x7f0c0026;
       
        public static final int report_irinfo = 0x7f0c0014;
       
        public static final int report_iamgesavetime = 0x7f0c0017;
        
        public static final int report_maxvalue = 0x7f0c001b;
       
        public static final int report_minvale = 0x7f0c001d;
       
        public static final int report_gps = 0x7f0c0019;
       
        public static final int report_hum = 0x7f0c001c;
       
        public static final int report_report = 0x7f0c0029;
        
        public static final int report_userdata = 0x7f0c001f;
       
        public static final int report_visibleimage = 0x7f0c0027;
       
        public static final int reportset = 0x7f0c0034;
       
        public static final int sd_nofile = 0x7f0c000a;
       
        public static final int serverbaseUrl = 0x7f0c005e;
      
        public static final int showAll_share = 0x7f0c000c;
       
        public static final int tempAnalysis = 0x7f0c0031;
        
        public static final int tempUint = 0x7f0c0030;

        public static final int temp_set_show = 0x7f0c0062;
       
        public static final int title_activity_irwifi = 0x7f0c0041;
       
        public static final int title_activity_seek = 0x7f0c005c;
       
        public static final int title_activity_sync_setting = 0x7f0c0040;

        public static final int upgradeDevice = 0x7f0c0044;
         public static final int upgradeDeviceStr = 0x7f0c0045;
      
        public static final int video_set = 0x7f0c0035;

        public static final int waitDownload = 0x7f0c0048;
        /**  wifi no device found 
         * @string name com.norribex.ir.file.imagepro:wifi_noDevice
         */
        public static final int wifi_noDevice = 0x7f0c0042;
        /**  wifi connection failed  
         * @string name com.norribex.ir.file.imagepro:wifi_connectFail
         */
        public static final int wifi_connectFail = 0x7f0c0043;
    }

    public static final class style {

        public static final int Action_OverflowButtonStyle = 0x7f0d0004;
        
        public static final int AppBaseTheme = 0x7f0d0000;
        
        public static final int AppTheme = 0x7f0d0001;

        public static final int BarTheme1 = 0x7f0d0003;

        public static final int BarThemebase = 0x7f0d0002;

        public static final int CustomDialog = 0x7f0d0007;

        public static final int DefaultDialog = 0x7f0d0009;

        public static final int TextAppearance_Holo_Widget_ActionBar_Title_Own = 0x7f0d0006;
       
        public static final int myDialogfull = 0x7f0d0008;
        
        public static final int alert_dialog = 0x7f0d000a;
        
        public static final int dialog_blue_button = 0x7f0d000b;
        /**  custom style 
         * @style name com.norribex.ir.file.imagepro:autoScaleTextView
         */
        public static final int autoScaleTextView = 0x7f0d000c;

        public static final int my_actionbar_style = 0x7f0d0005;

        public static final int my_ir_set_checkbox_style = 0x7f0d000d;
    }

    public static final class drawable {
        public static final int activity_back = 0x7f020000;
        public static final int amber = 0x7f020001;
         public static final int analyse1 = 0x7f020002;
        public static final int analyse2 = 0x7f020003;
       public static final int analyse3 = 0x7f020004;
        public static final int autotest_backg = 0x7f020005;
        public static final int autotext_border = 0x7f020006;
        public static final int bar_background = 0x7f020007;
        public static final int bar_ico = 0x7f020008;
         public static final int black = 0x7f020009;
        public static final int bottom_background1 = 0x7f02000a;
       public static final int bottom_background1_dowm = 0x7f02000b;
        public static final int bottom_background2 = 0x7f02000c;
        public static final int bottom_background2_1 = 0x7f02000d;
        public static final int bottom_background2_1down = 0x7f02000e;
        public static final int bottom_background2_dowm = 0x7f02000f;
        public static final int cloud = 0x7f020010;
        public static final int color1 = 0x7f020011;
         public static final int color2 = 0x7f020012;
       public static final int color3 = 0x7f020013;
        public static final int color4 = 0x7f020014;
        public static final int color5 = 0x7f020015;
        public static final int color6 = 0x7f020016;
        public static final int color7 = 0x7f020017;
        public static final int color8 = 0x7f020018;
        public static final int color9 = 0x7f020019;
        public static final int deleteobj_backgroud = 0x7f02001a;
        public static final int dialog_background = 0x7f02001b;
       public static final int dialog_blue_button_background = 0x7f02001c;
        public static final int dialog_error_center_x = 0x7f02001d;
        public static final int dialog_error_circle = 0x7f02001e;
        public static final int dialog_gray_button_background = 0x7f02001f;
        public static final int dialog_red_button_background = 0x7f020020;
        public static final int dialog_success_bow = 0x7f020021;
        public static final int dialog_success_circle = 0x7f020022;
        public static final int dialog_warning_circle = 0x7f020023;
        public static final int dialog_warning_sigh = 0x7f020024;
        public static final int download1 = 0x7f020025;
         public static final int drawcolor = 0x7f020026;
        public static final int drawobj_lock = 0x7f020027;
        public static final int focus_marker_fill = 0x7f020028;
         public static final int focus_marker_outline = 0x7f020029;
        public static final int folder2 = 0x7f02002a;
        public static final int folder_new_button_background = 0x7f02002b;
        public static final int folder_up_button_background = 0x7f02002c;
         public static final int folderlist = 0x7f02002d;
        public static final int folderup = 0x7f02002e;
         public static final int gps_lan = 0x7f02002f;
         public static final int grayscale = 0x7f020030;
         public static final int hotiron = 0x7f020031;
         public static final int hotmetalblue = 0x7f020032;
        public static final int ic_launcher1 = 0x7f020033;
        public static final int ic_switch_camera = 0x7f020034;
         public static final int ic_switch_video = 0x7f020035;
        public static final int ico_emty = 0x7f020036;
         public static final int ico_help = 0x7f020037;
        public static final int ico_image = 0x7f020038;
        public static final int ico_search = 0x7f020039;
         public static final int ico_setting = 0x7f02003a;
        public static final int ico_usb = 0x7f02003b;
        public static final int ico_wifi = 0x7f02003c;
        public static final int icon_download = 0x7f02003d;
        public static final int icon_download_01 = 0x7f02003e;
         public static final int icon_download_02 = 0x7f02003f;
         public static final int image_show_mode1 = 0x7f020040;
         public static final int image_show_mode2 = 0x7f020041;
         public static final int image_show_mode3 = 0x7f020042;
         public static final int image_show_mode4 = 0x7f020043;
         public static final int image_show_mode5 = 0x7f020044;
        public static final int imageview_define = 0x7f020045;
       public static final int ir_edit1 = 0x7f020046;
        public static final int ir_edit2 = 0x7f020047;
        public static final int ir_edit3 = 0x7f020048;
        public static final int ir_edit4 = 0x7f020049;
        public static final int ir_infoimae0 = 0x7f02004a;
         public static final int ir_infoimae1 = 0x7f02004b;
        public static final int ir_infoimae2 = 0x7f02004c;
        public static final int ir_infoimae3 = 0x7f02004d;
        public static final int ir_infoimae4 = 0x7f02004e;
         public static final int ir_infoimae5 = 0x7f02004f;
         public static final int ir_infoimae6 = 0x7f020050;
         public static final int ir_infoimae7 = 0x7f020051;
        public static final int ir_set_checkbox1 = 0x7f020052;
        public static final int ir_set_checkbox2 = 0x7f020053;
        public static final int iron = 0x7f020054;
        public static final int left_menu_bg = 0x7f020055;
         public static final int left_menu_item_bg = 0x7f020056;
         public static final int left_menu_item_line = 0x7f020057;
         public static final int list_item_color_bg = 0x7f020058;
         public static final int loading = 0x7f020059;
         public static final int menu_ico = 0x7f02005a;
        public static final int my_dialog_background = 0x7f02005b;
        public static final int my_dialog_background2 = 0x7f02005c;
        public static final int my_set_checkbox = 0x7f02005d;
        public static final int newfolder = 0x7f02005e;
        public static final int newfolder_down = 0x7f02005f;
        public static final int newfolderup = 0x7f020060;
        public static final int newfolderup_down = 0x7f020061;
        public static final int path_background = 0x7f020062;
        public static final int pdficon = 0x7f020063;
         public static final int preview1 = 0x7f020064;
        public static final int preview2 = 0x7f020065;
        public static final int preview3 = 0x7f020066;
        public static final int preview4 = 0x7f020067;
        public static final int preview5 = 0x7f020068;
         public static final int repeat_path = 0x7f020069;
         public static final int set_combox_backgroud = 0x7f02006a;
        public static final int set_item_background = 0x7f02006b;
         public static final int spectrum = 0x7f02006c;
         public static final int tyrian = 0x7f02006d;
         public static final int video = 0x7f02006e;
        
    }

    public static final class dimen {
    
        public static final int activity_horizontal_margin = 0x7f0a0000;
      
        public static final int activity_vertical_margin = 0x7f0a0001;
       
        public static final int ir_left_menu_margin = 0x7f0a0002;
        
        public static final int ir_left_menu_imageSize = 0x7f0a0003;
       
        public static final int ir_info_titleSize = 0x7f0a0004;
      
        public static final int ir_edit_dataviewHight = 0x7f0a0005;
      
        public static final int ir_edit_dataview_textSize = 0x7f0a0006;
         public static final int ir_edit_dataview_width = 0x7f0a0007;
         public static final int ir_settextsize = 0x7f0a0008;
         public static final int ir_settextsize2 = 0x7f0a0009;
         public static final int margin_top = 0x7f0a000a;
         public static final int pickerview_topbar_padding = 0x7f0a000b;
        
        public static final int barTitleSize = 0x7f0a000c;
    }

    public static final class anim {
        public static final int dialog_scale_in = 0x7f050000;
        public static final int dialog_scale_out = 0x7f050001;
         public static final int error_frame_in = 0x7f050002;
         public static final int error_x_in = 0x7f050003;
        public static final int success_bow_roate = 0x7f050004;
       public static final int success_mask_layout = 0x7f050005;

    }

    public static final class array {
        public static final int ColorType = 0x7f080000;
         public static final int IRInfoItem_file = 0x7f080002;
       public static final int IRInfoItem_ir = 0x7f080003;
       public static final int IR_Edit_ShowStr = 0x7f080004;
         public static final int IR_Temp_Unit = 0x7f080005;
         public static final int IR_Video_set = 0x7f080006;
         public static final int IR_set_drawitem = 0x7f080007;
        public static final int IR_Sync_item = 0x7f080008;
        public static final int leftMenuItem = 0x7f080001;

    }

    public static final class styleable {
       public static final int[] AutoScaleTextView = {
           0x7f010015
       };
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int[] HorizontalListView = {
           0x010100e0, 0x01010129, 0x010103a5,
           0x7f01000e
       };
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] Rotate3dAnimation = {
           0x7f01000f, 0x7f010010, 0x7f010011,
           0x7f010012, 0x7f010013
       };
        public static final int Rotate3dAnimation_fromDeg = 1;
        public static final int Rotate3dAnimation_pivotX = 3;
        public static final int Rotate3dAnimation_pivotY = 4;
        public static final int Rotate3dAnimation_rollType = 0;
        public static final int Rotate3dAnimation_toDeg = 2;
        public static final int[] SlidingMenu = {
           0x7f010000, 0x7f010001, 0x7f010002,
           0x7f010003, 0x7f010004, 0x7f010005,
           0x7f010006, 0x7f010007, 0x7f010008,
           0x7f010009, 0x7f01000a, 0x7f01000b,
           0x7f01000c, 0x7f01000d
       };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
       public static final int SlidingMenu_touchModeAbove = 6;
       public static final int SlidingMenu_touchModeBehind = 7;
       public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;

    }

    public R() {}
}
