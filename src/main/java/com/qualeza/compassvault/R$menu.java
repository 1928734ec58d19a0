/*
 * Holds four reassignable static int menu values, 2131558400 through 2131558403, with no gap.
 */
package com.qualeza.compassvault;

public final class R$menu {
    public static int menu_audio_list = 2131558400;
    public static int menu_full_image = 2131558401;
    public static int menu_note_save = 2131558402;
    public static int menu_vault_activity = 2131558403;

    private R$menu() {
    }
}
