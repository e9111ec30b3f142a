package com.pelverix.spritecraft.frontend;

/**
 * Being static final, its value is fixed when the code is compiled.
 */
public class Consts {
    // Reduced feature (demo) mode switch; false for the full version.
    public static final boolean reducedFeatureMode = false;
}
