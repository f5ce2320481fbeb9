package com.cytavel.atlas.application;

import stub.backend.BackendServer;

/**
 * Robolectric runs this in place of RoverApplication in every test: the backend stand-in is up
 * (and the networking setting points at it) before the startup tasks run.
 */
public class TestRoverApplication extends RoverApplication {
    @Override
    public void onCreate() {
        BackendServer.start();
        super.onCreate();
    }
}
