/*
 * Holds five reassignable static ints, with Banner1 to Banner3 consecutive at 2131689472 to
 * 2131689474.
 */
package com.qualeza.compassvault;

public final class R$string {
    public static int Banner1 = 2131689472;
    public static int Banner2 = 2131689473;
    public static int Banner3 = 2131689474;
    public static int app_name = 2131689513;
    public static int date = 2131689541;

    private R$string() {
    }
}
