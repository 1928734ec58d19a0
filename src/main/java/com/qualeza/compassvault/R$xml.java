/*
 * Holds one reassignable static int, file_provider_paths, in a class that cannot be instantiated
 * from outside.
 */
package com.qualeza.compassvault;

public final class R$xml {
    public static int file_provider_paths = 2131886080;

    private R$xml() {
    }
}
