/*
 * Holds the app's cloud-to-device message permission name as a string constant.
 */
package com.lanrilia.project.RainbowDefense;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanrilia.project.RainbowDefense.permission.C2D_MESSAGE";
    }
}
