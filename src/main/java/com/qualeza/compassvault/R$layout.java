/*
 * Names layouts with int values in non-final public static fields, read through the class name and
 * open to reassignment. The class cannot be instantiated from outside.
 */
package com.qualeza.compassvault;

public final class R$layout {
    public static int activity_audio_list = 2131492892;
    public static int activity_change_pincode = 2131492893;
    public static int activity_compass = 2131492894;
    public static int activity_create_note = 2131492895;
    /**
     * activity_dummy_pincode is the name SetDummyPincodeActivity passes through R.layout to
     * setContentView.
     */
    public static int activity_dummy_pincode = 2131492896;
    public static int activity_full_image = 2131492897;
    public static int activity_login = 2131492898;
    public static int activity_note_list = 2131492899;
    public static int activity_play_video = 2131492900;
    public static int activity_setting = 2131492901;
    public static int activity_signup = 2131492902;
    public static int activity_view_note = 2131492903;
    /**
     * Values rise with the field order but skip numbers. For example, activity_view_note is
     * 2131492903, album_list_activity is 2131492905, and audio_hidden_activity jumps to
     * 2131492924, so a layout's value cannot be computed from its neighbour.
     */
    public static int album_list_activity = 2131492905;
    public static int audio_hidden_activity = 2131492924;
    public static int check_box = 2131492927;
    public static int dialog_audio_player = 2131492929;
    public static int dialog_edittext = 2131492930;
    public static int dialog_unhide = 2131492931;
    public static int layout_dir_chooser = 2131492935;
    public static int layout_hint = 2131492936;
    public static int loading_progress = 2131492937;
    public static int photo_video_folders_activity = 2131492954;
    public static int photos_videos_activity = 2131492955;
    public static int progressview = 2131492956;
    /**
     * raw_album_grid_photo through raw_videos_hidden_albums_grid hold the unbroken run 2131492957
     * to 2131492965.
     */
    public static int raw_album_grid_photo = 2131492957;
    public static int raw_album_grid_video = 2131492958;
    public static int raw_album_list_activity = 2131492959;
    public static int raw_audio_list = 2131492960;
    public static int raw_folder_chooser = 2131492961;
    public static int raw_note_list = 2131492962;
    public static int raw_photo_video_folders = 2131492963;
    public static int raw_photos_hidden_albums_grid = 2131492964;
    public static int raw_videos_hidden_albums_grid = 2131492965;
    public static int textview_folder_dialog = 2131492970;
    public static int vault_activity = 2131492971;
    public static int videoplayer_checkbox = 2131492972;
    public static int welcome_activity = 2131492973;

    /**
     * The private constructor allows only static access from outside.
     */
    private R$layout() {
    }
}
