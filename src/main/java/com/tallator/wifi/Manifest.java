package com.tallator.wifi;

/**
 * Declares no permission names; the nested permission class is empty.
 */
public final class Manifest {
    public static final class permission {
    }
}
