package com.gartetro.yoga.intl;

public final class BuildConfig {

}
