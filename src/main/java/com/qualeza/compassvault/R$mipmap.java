/*
 * Holds one reassignable static int, ic_launcher, and blocks outside instantiation.
 */
package com.qualeza.compassvault;

public final class R$mipmap {
    public static int ic_launcher = 2131623937;

    private R$mipmap() {
    }
}
