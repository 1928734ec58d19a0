/*
 * Maps drawable names to int values through public static fields that are not final, so they are
 * read through the class name and can be reassigned at run time. The values rise in the same order
 * as the field names but with gaps, such as 2131230833 to 2131230843 after background_selector, so
 * a value cannot be worked out from a field's position.
 */
package com.qualeza.compassvault;

public final class R$drawable {
    public static int add = 2131230799;
    public static int arrow_right = 2131230830;
    public static int audio_folder_thumb = 2131230831;
    /**
     * background here is 2131230832 while R$color.background is 2131099677, so the same name gives
     * a different number depending on which class is named.
     */
    public static int background = 2131230832;
    public static int background_selector = 2131230833;
    public static int button_normal = 2131230843;
    public static int compass_player = 2131230863;
    public static int delete = 2131230864;
    /**
     * edittext_normal and edittext_press also appear in R$color with other values (2131099717 and
     * 2131099718), so changing the class prefix changes the value read.
     */
    public static int edittext_normal = 2131230865;
    public static int edittext_press = 2131230866;
    public static int edittext_selector = 2131230867;
    public static int front_image = 2131230870;
    public static int full_screen_image_menu_normal = 2131230871;
    public static int full_screen_image_menu_pressed = 2131230872;
    public static int full_screen_image_menu_selector = 2131230873;
    public static int hint = 2131230876;
    public static int ic_add = 2131230877;
    public static int ic_add_press = 2131230878;
    public static int ic_add_selector = 2131230879;
    public static int ic_audios = 2131230880;
    public static int ic_back = 2131230881;
    public static int ic_delete_pin = 2131230888;
    public static int ic_dialog_folder = 2131230889;
    public static int ic_edit = 2131230890;
    public static int ic_finger = 2131230891;
    public static int ic_folder = 2131230892;
    public static int ic_lock = 2131230893;
    public static int ic_notes = 2131230894;
    public static int ic_pause = 2131230895;
    public static int ic_photo = 2131230896;
    public static int ic_play = 2131230897;
    public static int ic_policy = 2131230898;
    public static int ic_rate = 2131230899;
    public static int ic_save = 2131230900;
    public static int ic_search = 2131230901;
    public static int ic_share = 2131230902;
    public static int ic_video = 2131230903;
    public static int ic_videoplayer = 2131230904;
    public static int left = 2131230905;
    public static int loading = 2131230906;
    public static int lock = 2131230907;
    public static int love = 2131230908;
    public static int main_bg = 2131230909;
    public static int note_back = 2131230910;
    public static int other = 2131230926;
    public static int overflow_menu = 2131230927;
    public static int play = 2131230928;
    public static int right = 2131230929;
    public static int rotate_w = 2131230930;
    public static int select = 2131230931;
    public static int settings = 2131230932;
    public static int shape_normal = 2131230933;
    public static int shape_pressed = 2131230934;
    public static int share = 2131230935;
    public static int tick = 2131230937;
    public static int unlock = 2131230940;
    public static int video = 2131230941;
    public static int wc_compass = 2131230942;

    /**
     * The private constructor means the class only carries static fields and cannot be
     * instantiated from outside.
     */
    private R$drawable() {
    }
}
