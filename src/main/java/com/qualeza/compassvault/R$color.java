/*
 * Groups twelve color-named int values as public static fields that are not final, so other code
 * reads them through the class name and can also reassign them.
 */
package com.qualeza.compassvault;

public final class R$color {
    public static int background = 2131099677;
    public static int black = 2131099683;
    public static int black_shade = 2131099684;
    public static int colorAccent = 2131099699;
    public static int colorPrimary = 2131099700;
    public static int colorPrimaryDark = 2131099701;
    public static int edittext_normal = 2131099717;
    public static int edittext_press = 2131099718;
    public static int textColor = 2131099760;
    public static int textColorSecond = 2131099761;
    public static int very_transprent = 2131099764;
    public static int white = 2131099765;

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private R$color() {
    }
}
