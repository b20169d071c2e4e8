package com.wellevel.knifefruit;

/**
 * Wrapper class that exposes the Manifest attributes that are
 * specified in the AndroidManifest.xml file.
 */
public final class Manifest {

    /**
     * Manifest's permission class that exposes the <em>permission</em>
     * attributes specified in the AndroidManifest.xml file.
     *
     */
    public static final class permission {

        /**
         * The <em>package(prefix)</em>+".permission.C2D_MESSAGE" permission attribute of
         * the AndroidManifest.xml file.
         */
        public static final String C2D_MESSAGE = "com.wellevel.knifeit.permission.C2D_MESSAGE";

    }
}
