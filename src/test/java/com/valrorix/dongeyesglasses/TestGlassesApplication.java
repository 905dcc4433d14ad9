package com.valrorix.dongeyesglasses;

/**
 * The app's own application for the tests (robolectric.properties). Robolectric calls onTerminate()
 * after every test, which a device never does, and GlassesApplication ends the process there.
 */
public class TestGlassesApplication extends GlassesApplication {
    @Override
    public void onTerminate() {
    }
}
