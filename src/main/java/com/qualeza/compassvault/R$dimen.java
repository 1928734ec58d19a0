/*
 * Holds a single reassignable static int, number_keyboard, in a class that cannot be instantiated
 * from outside.
 */
package com.qualeza.compassvault;

public final class R$dimen {
    public static int number_keyboard = 2131165305;

    private R$dimen() {
    }
}
