package com.gartetro.start;

import org.robolectric.annotation.Config;

/** The start of the TV program (./start tv): its Application, on a TV-sized screen. */
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartTv extends StartApp {
}
