package com.tallator.wifi;

public final class BuildConfig {
}
