/*
 * Holds one shared integer constant, ARRAY_COUNTS, fixed at 83.
 */
package com.cybezo.reefreef;

public class AppConstants {
    public static final int ARRAY_COUNTS = 83;

}
