/*
 * Declares the custom permission string used for JPush message delivery.
 */
package com.dratador.pailangshenghuo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dratador.pailangshenghuo.permission.JPUSH_MESSAGE";
    }
}
