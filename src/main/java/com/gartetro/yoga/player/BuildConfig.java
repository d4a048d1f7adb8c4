package com.gartetro.yoga.player;

public final class BuildConfig {
}
