package com.dratador.pailangshenghuo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
