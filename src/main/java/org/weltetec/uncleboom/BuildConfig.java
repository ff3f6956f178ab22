package org.weltetec.uncleboom;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
