/*
 * Holds four reassignable static style ints, and the private constructor blocks outside
 * instantiation.
 */
package com.qualeza.compassvault;

public final class R$style {
    public static int AppDialog = 2131755013;
    public static int AppTheme = 2131755014;
    public static int MyCheckbox = 2131755171;
    public static int TransDialog = 2131755292;

    private R$style() {
    }
}
