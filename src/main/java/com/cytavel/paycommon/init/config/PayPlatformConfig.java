package com.cytavel.paycommon.init.config;

import android.os.Bundle;

/**
 * Set-up of one third-party pay platform: its name and its extra settings.
 */
public class PayPlatformConfig {
    private final String name;
    private Bundle bundle;

    public PayPlatformConfig(String name) {
        this.name = name;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
