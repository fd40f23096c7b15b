package com.sylara.wallet.facelivenesslib;

public final class R {
    public static final class anim {
        public static final int mg_liveness_leftout = 2130772008;
        public static final int mg_liveness_rightin = 2130772009;
        public static final int mg_slide_in_left = 2130772010;
        public static final int mg_slide_in_right = 2130772011;
        public static final int mg_slide_out_left = 2130772012;
        public static final int mg_slide_out_right = 2130772013;
        public static final int progress_circle_shape = 2130772015;
    }
    public static final class attr {
        public static final int progress_width = 2130968917;
    }
    public static final class color {
        public static final int agree_toast_bg_color = 2131099675;
        public static final int black = 2131099806;
        public static final int blue = 2131099807;
        public static final int button_bg = 2131099817;
        public static final int button_pressed = 2131099820;
        public static final int colorAccent = 2131099823;
        public static final int colorPrimary = 2131099824;
        public static final int colorPrimaryDark = 2131099825;
        public static final int dialog_check_btn_color = 2131099841;
        public static final int flash_bg_color = 2131100076;
        public static final int gray = 2131100079;
        public static final int gray1 = 2131100080;
        public static final int image_desc_textcolor = 2131100085;
        public static final int image_desc_textcolor1 = 2131100086;
        public static final int livenessExitLeftPromptColor = 2131100154;
        public static final int livenessExitRightPromptColor = 2131100155;
        public static final int livenessExitTitlePromptColor = 2131100156;
        public static final int livenessHomeBackgroundColor = 2131100157;
        public static final int livenessHomeProcessBarColor = 2131100158;
        public static final int livenessHomePromptColor = 2131100159;
        public static final int livenessHomeRingColor = 2131100160;
        public static final int livenessHomeValidationFailProcessBarColor = 2131100161;
        public static final int load_bg = 2131100162;
        public static final int progress = 2131100217;
        public static final int text_title_loading_page = 2131100469;
        public static final int toast_bg_color = 2131100474;
        public static final int white = 2131100815;
    }
    public static final class dimen {
        public static final int agree_toast_height = 2131165260;
        public static final int agree_toast_text_size = 2131165261;
        public static final int agree_toast_width = 2131165262;
        public static final int bottom_bar_height = 2131165338;
        public static final int bottom_bar_textsize = 2131165339;
        public static final int center_img_size = 2131165364;
        public static final int check_box_size = 2131165365;
        public static final int detect_tips_text_size = 2131165414;
        public static final int dialog_content_margin_top = 2131165415;
        public static final int dialog_item_height = 2131165416;
        public static final int dialog_line_margin_top = 2131165417;
        public static final int dialog_text_size = 2131165418;
        public static final int face_bg_height = 2131165545;
        public static final int face_bg_margin = 2131165546;
        public static final int face_bg_width = 2131165547;
        public static final int go_back_bt_height = 2131165555;
        public static final int go_back_bt_width = 2131165556;
        public static final int image_desc_text_size = 2131165570;
        public static final int image_desc_text_size_middle = 2131165571;
        public static final int image_desc_text_size_small = 2131165572;
        public static final int livenessExitLeftPromptSize = 2131165592;
        public static final int livenessExitRightPromptSize = 2131165593;
        public static final int livenessExitTitlePromptSize = 2131165594;
        public static final int livenessHomePromptSize = 2131165595;
        public static final int liveness_progress_maxsize = 2131165596;
        public static final int liveness_progress_minsize = 2131165597;
        public static final int load_img_height = 2131165607;
        public static final int load_img_width = 2131165608;
        public static final int progress_width = 2131165667;
        public static final int start_bt_height = 2131165868;
        public static final int start_bt_margin_bottom = 2131165869;
        public static final int start_bt_width = 2131165870;
        public static final int text_loading_page_title_size = 2131165876;
        public static final int text_margin_image = 2131165877;
        public static final int text_margin_text = 2131165878;
        public static final int tips_text_size = 2131165884;
        public static final int title_bar_height = 2131165885;
        public static final int title_bar_textsize = 2131165886;
        public static final int title_margin_top = 2131165887;
        public static final int user_agree_margin_bottom = 2131165899;
        public static final int user_agree_text_margin_left = 2131165900;
        public static final int user_agree_text_size = 2131165901;
    }
    public static final class drawable {
        public static final int liveness_blink_eye_close = 2131231289;
        public static final int liveness_blink_eye_open = 2131231290;
        public static final int liveness_home_closeicon = 2131231291;
        public static final int liveness_home_loadingicon = 2131231292;
        public static final int liveness_mouth_close = 2131231293;
        public static final int liveness_mouth_open = 2131231294;
        public static final int liveness_nod_down = 2131231295;
        public static final int liveness_nod_up = 2131231296;
        public static final int liveness_shakehead_left = 2131231297;
        public static final int liveness_shakehead_right = 2131231298;
        public static final int shape_dialog_bg = 2131231646;
        public static final int shape_progress_loading_circle = 2131231647;
        public static final int shape_toast_bg = 2131231648;
        public static final int toast_bg = 2131231663;
    }
    public static final class id {
        public static final int bottombar = 2131296501;
        public static final int image_animation = 2131297097;
        public static final int img_bar_left = 2131297104;
        public static final int iv_liveness_homepage_close = 2131297150;
        public static final int iv_megvii_powerby = 2131297151;
        public static final int line = 2131297333;
        public static final int liveness_layout_cameraView = 2131297348;
        public static final int liveness_layout_textureview = 2131297349;
        public static final int livess_layout_coverview = 2131297350;
        public static final int ll_action_close = 2131297351;
        public static final int ll_bar_left = 2131297353;
        public static final int ll_detect_close = 2131297354;
        public static final int ll_progress_bar = 2131297358;
        public static final int pb_megvii_load = 2131297522;
        public static final int pb_megvii_loading = 2131297523;
        public static final int title_bar = 2131297924;
        public static final int toast_tv = 2131297972;
        public static final int tv_agreement_toast = 2131298001;
        public static final int tv_bar_title = 2131298008;
        public static final int tv_exit_confirm = 2131298021;
        public static final int tv_megvii_dialog_left = 2131298030;
        public static final int tv_megvii_dialog_right = 2131298031;
        public static final int tv_megvii_dialog_title = 2131298032;
        public static final int web_agreement = 2131298329;
    }
    public static final class layout {
        public static final int action_liveness_activity = 2131427376;
        public static final int bar_title = 2131427385;
        public static final int dialog_exit = 2131427401;
        public static final int fmp_activity = 2131427449;
        public static final int idcard_toast = 2131427478;
        public static final int meg_liveness_activity = 2131427587;
        public static final int megvii_bar_bottom = 2131427588;
        public static final int megvii_liveness_dialog = 2131427589;
        public static final int toast_agreement = 2131427646;
        public static final int user_agreement = 2131427649;
    }
    public static final class mipmap {
        public static final int ic_return = 2131492864;
        public static final int iv_megvii_loading = 2131492865;
        public static final int iv_megvii_logo = 2131492866;
    }
    public static final class raw {
        public static final int liveness_blink = 2131558409;
        public static final int liveness_mouth_open = 2131558410;
        public static final int liveness_nod = 2131558411;
        public static final int liveness_shakehead = 2131558412;
        public static final int liveness_well_done = 2131558413;
        public static final int meg_action = 2131558414;
        public static final int meg_facelandmark = 2131558415;
        public static final int meg_facerect = 2131558416;
    }
    public static final class string {
        public static final int app_name = 2131623972;
        public static final int key_eye_close = 2131624567;
        public static final int key_eye_open = 2131624568;
        public static final int key_livenessHomePromptVerticalText = 2131624569;
        public static final int key_liveness_exit_leftPrompt_color = 2131624570;
        public static final int key_liveness_exit_leftPrompt_size = 2131624571;
        public static final int key_liveness_exit_leftPrompt_text = 2131624572;
        public static final int key_liveness_exit_rightPrompt_color = 2131624573;
        public static final int key_liveness_exit_rightPrompt_size = 2131624574;
        public static final int key_liveness_exit_rightPrompt_text = 2131624575;
        public static final int key_liveness_exit_titlePrompt_color = 2131624576;
        public static final int key_liveness_exit_titlePrompt_size = 2131624577;
        public static final int key_liveness_exit_titlePrompt_text = 2131624578;
        public static final int key_liveness_home_background_color = 2131624579;
        public static final int key_liveness_home_brand_material = 2131624580;
        public static final int key_liveness_home_closeIcon_material = 2131624581;
        public static final int key_liveness_home_loadingIcon_material = 2131624582;
        public static final int key_liveness_home_processBar_color = 2131624583;
        public static final int key_liveness_home_promptBlink_text = 2131624584;
        public static final int key_liveness_home_promptBrighter_text = 2131624585;
        public static final int key_liveness_home_promptCloser_text = 2131624586;
        public static final int key_liveness_home_promptDarker_text = 2131624587;
        public static final int key_liveness_home_promptFaceErea_text = 2131624588;
        public static final int key_liveness_home_promptFrontalFaceInBoundingBox_text = 2131624589;
        public static final int key_liveness_home_promptFrontalFace_text = 2131624590;
        public static final int key_liveness_home_promptFurther_text = 2131624591;
        public static final int key_liveness_home_promptNoBacklighting_text = 2131624592;
        public static final int key_liveness_home_promptNoEyesOcclusion_text = 2131624593;
        public static final int key_liveness_home_promptNoMouthOcclusion_text = 2131624594;
        public static final int key_liveness_home_promptNod_text = 2131624595;
        public static final int key_liveness_home_promptOpenMouth_text = 2131624596;
        public static final int key_liveness_home_promptShakeHead_text = 2131624597;
        public static final int key_liveness_home_promptStayStill_text = 2131624598;
        public static final int key_liveness_home_promptWait_text = 2131624599;
        public static final int key_liveness_home_prompt_color = 2131624600;
        public static final int key_liveness_home_prompt_size = 2131624601;
        public static final int key_liveness_home_ring_color = 2131624602;
        public static final int key_liveness_home_validationFailProcessBar_color = 2131624603;
        public static final int key_meglive_eye_blink_m4a = 2131624604;
        public static final int key_meglive_mouth_open_m4a = 2131624605;
        public static final int key_meglive_pitch_down_m4a = 2131624606;
        public static final int key_meglive_well_done_m4a = 2131624607;
        public static final int key_meglive_yaw_m4a = 2131624608;
        public static final int key_mouth_close = 2131624609;
        public static final int key_mouth_open = 2131624610;
        public static final int key_nod_down = 2131624611;
        public static final int key_nod_up = 2131624612;
        public static final int key_shakehead_left = 2131624613;
        public static final int key_shakehead_right = 2131624614;
        public static final int livenessExitLeftPromptText = 2131624621;
        public static final int livenessExitRightPromptText = 2131624622;
        public static final int livenessExitTitlePromptText = 2131624623;
        public static final int livenessHomePromptBlinkText = 2131624624;
        public static final int livenessHomePromptBrighterText = 2131624625;
        public static final int livenessHomePromptCloserText = 2131624626;
        public static final int livenessHomePromptDarkerText = 2131624627;
        public static final int livenessHomePromptFaceEreaText = 2131624628;
        public static final int livenessHomePromptFrontalFaceInBoundingBoxText = 2131624629;
        public static final int livenessHomePromptFrontalFaceText = 2131624630;
        public static final int livenessHomePromptFurtherText = 2131624631;
        public static final int livenessHomePromptNoBacklightingText = 2131624632;
        public static final int livenessHomePromptNoEyesOcclusionText = 2131624633;
        public static final int livenessHomePromptNoMouthOcclusionText = 2131624634;
        public static final int livenessHomePromptNodText = 2131624635;
        public static final int livenessHomePromptOpenMouthText = 2131624636;
        public static final int livenessHomePromptShakeHeadText = 2131624637;
        public static final int livenessHomePromptStayStillText = 2131624638;
        public static final int livenessHomePromptVerticalText = 2131624639;
        public static final int livenessHomePromptWaitText = 2131624640;
    }
    public static final class style {
        public static final int AnimationActivity = 2131689479;
        public static final int AppTheme = 2131689481;
        public static final int mProgress_circle = 2131689952;
        public static final int mProgress_circle_loading = 2131689953;
        public static final int sdkTheme = 2131689974;
    }
    public static final class styleable {
        public static final int[] CoverView = { 2130968917 };

        public static final int CoverView_progress_width = 0;
    }
}
