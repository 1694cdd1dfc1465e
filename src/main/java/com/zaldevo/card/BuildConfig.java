package com.zaldevo.card;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
