package com.alnotia.xkvideo;

public final class R{

    private R() {
    }

    public static final class color{
      public static int colorMain = 2131034161;
      public static int video_background_gray = 2131034309;
      public static int video_background_gray_light = 2131034310;
      public static int video_bg_video_view = 2131034311;
      public static int video_btn_danmaku_control_color = 2131034312;
      public static int video_recover_screen_text = 2131034313;
      public static int video_seek_background = 2131034314;
      public static int video_seek_ball = 2131034315;
      public static int video_seek_progress = 2131034316;
      public static int video_seek_secondary_progress = 2131034317;

      private color() {
      }
    }
  public static final class dimen{
    public static int video_aspect_btn_height = 2131099880;
    public static int video_aspect_btn_size = 2131099881;
    public static int video_control_bar_height = 2131099882;
    public static int video_danmaku_input_options_color_radio_btn_height = 2131099883;
    public static int video_danmaku_input_options_color_radio_btn_margin = 2131099884;
    public static int video_danmaku_input_options_color_radio_btn_size = 2131099885;
    public static int video_danmaku_input_options_color_radio_btn_width = 2131099886;
    public static int video_danmaku_input_options_height = 2131099887;

    private dimen() {
    }
  }
  public static final class drawable{
    public static int bottom_backgroud = 2131165274;
    public static int jc_back = 2131165401;
    public static int jc_back_tiny_normal = 2131165402;
    public static int jc_back_tiny_pressed = 2131165403;
    public static int jc_backward_icon = 2131165404;
    public static int jc_brightness_video = 2131165405;
    public static int jc_click_back_tiny_selector = 2131165406;
    public static int jc_click_error_selector = 2131165407;
    public static int jc_click_pause_selector = 2131165408;
    public static int jc_click_play_selector = 2131165409;
    public static int jc_dialog_progress = 2131165410;
    public static int jc_dialog_progress_bg = 2131165411;
    public static int jc_enlarge = 2131165412;
    public static int jc_error_normal = 2131165413;
    public static int jc_error_pressed = 2131165414;
    public static int jc_forward_icon = 2131165415;
    public static int jc_loading = 2131165416;
    public static int jc_loading_bg = 2131165417;
    public static int jc_pause_normal = 2131165418;
    public static int jc_pause_pressed = 2131165419;
    public static int jc_play_normal = 2131165420;
    public static int jc_play_pressed = 2131165421;
    public static int jc_progress = 2131165422;
    public static int jc_seek_progress = 2131165423;
    public static int jc_seek_thumb = 2131165424;
    public static int jc_seek_thumb_normal = 2131165425;
    public static int jc_seek_thumb_pressed = 2131165426;
    public static int jc_shrink = 2131165427;
    public static int jc_volume_icon = 2131165428;
    public static int jc_volume_progress_bg = 2131165429;
    public static int pop = 2131165449;
    public static int pop_b = 2131165450;
    public static int qs_goback = 2131165454;
    public static int top_backgroud = 2131165478;
    public static int video_ic_battery = 2131165514;
    public static int video_ic_battery_charging = 2131165515;
    public static int video_ic_battery_red = 2131165516;
    public static int video_ic_brightness = 2131165517;
    public static int video_ic_fast_forward = 2131165520;
    public static int video_ic_fast_rewind = 2131165521;
    public static int video_ic_fullscreen = 2131165522;
    public static int video_ic_fullscreen_exit = 2131165523;
    public static int video_ic_play_circle = 2131165524;
    public static int video_ic_reload = 2131165525;
    public static int video_ic_video_pause = 2131165527;
    public static int video_ic_video_play = 2131165528;
    public static int video_ic_volume_off = 2131165529;
    public static int video_ic_volume_on = 2131165530;
    public static int video_layer_battery_progress = 2131165531;
    public static int video_layer_seek_progress = 2131165532;
    public static int video_sel_btn_danmaku_control = 2131165535;
    public static int video_sel_btn_fullscreen = 2131165536;
    public static int video_sel_btn_play = 2131165538;
    public static int video_sel_item_background = 2131165539;
    public static int video_shape_player_lock_bg = 2131165540;
    public static int video_shape_seek_ball = 2131165541;
    public static int video_shape_video_bg = 2131165542;
    public static int video_transition_item_background = 2131165543;

    private drawable() {
    }
  }

  public static final class id{
    public static int brightness_progressbar = 2131230808;
    public static int buffering_container = 2131230819;
    public static int cover = 2131230852;
    public static int duration_image_tip = 2131230917;
    public static int duration_progressbar = 2131230918;
    public static int error_container = 2131230925;
    public static int fl_reload_layout = 2131230942;
    public static int fl_touch_layout = 2131230943;
    public static int fl_video_box = 2131230944;
    public static int help_back = 2131231011;
    public static int help_current = 2131231012;
    public static int help_definition = 2131231013;
    public static int help_float_close = 2131231014;
    public static int help_float_goback = 2131231015;
    public static int help_fullscreen = 2131231016;
    public static int help_progress = 2131231017;
    public static int help_seekbar = 2131231018;
    public static int help_speed = 2131231019;
    public static int help_start = 2131231020;
    public static int help_start2 = 2131231021;
    public static int help_title = 2131231022;
    public static int help_total = 2131231023;
    public static int iv_danmaku_control = 2131231052;
    public static int iv_fullscreen = 2131231053;
    public static int iv_play = 2131231055;
    public static int iv_play_circle = 2131231057;
    public static int iv_thumb = 2131231059;
    public static int layout_bottom = 2131231063;
    public static int layout_top = 2131231066;
    public static int ll_bottom_bar = 2131231079;
    public static int loading_container = 2131231088;
    public static int pb_loading = 2131231123;
    public static int player_seek = 2131231128;
    public static int qs_videoview = 2131231148;
    public static int sv_danmaku = 2131231230;
    public static int tv_brightness = 2131231286;
    public static int tv_cur_time = 2131231290;
    public static int tv_current = 2131231291;
    public static int tv_delta = 2131231293;
    public static int tv_duration = 2131231295;
    public static int tv_end_time = 2131231296;
    public static int tv_fast_forward = 2131231297;
    public static int tv_fast_rewind = 2131231298;
    public static int tv_recover_screen = 2131231302;
    public static int tv_reload = 2131231303;
    public static int tv_volume = 2131231308;
    public static int video_view = 2131231318;
    public static int volume_image_tip = 2131231329;
    public static int volume_progressbar = 2131231330;

    private id() {
    }
  }

  public static final class layout{
    public static int jc_dialog_brightness = 2131427431;
    public static int jc_dialog_progress = 2131427432;
    public static int jc_dialog_volume = 2131427433;
    public static int pop_definition = 2131427442;
    public static int video_layout_bottom_bar = 2131427463;
    public static int video_layout_player_view = 2131427464;
    public static int video_layout_touch_gestures = 2131427466;
    public static int video_view = 2131427467;

    private layout() {
    }
  }

  public static final class string{
    public static int app_name = 2131689548;
    public static int no_url = 2131689923;
    public static int online = 2131689924;
    public static int tips_not_wifi = 2131689936;
    public static int tips_not_wifi_cancel = 2131689937;
    public static int tips_not_wifi_confirm = 2131689938;

    private string() {
    }
  }

  public static final class style{
    public static int Video_AspectRatioButton = 2131755425;
    public static int Video_DanmakuInputOptionRadioButton = 2131755426;
    public static int Video_ProgressBarBattery = 2131755427;
    public static int jc_popup_toast_anim = 2131755555;
    public static int jc_style_dialog_progress = 2131755556;
    public static int jc_vertical_progressBar = 2131755557;

    private style() {
    }
  }
}
