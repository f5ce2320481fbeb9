package com.cytavel.networking.http.core;

/**
 * What {@link RetrofitFactory#create(HttpConfig)} needs to build a Retrofit: the base URL and the
 * request encryption settings.
 */
public interface HttpConfig {
    String url();

    void onTestFailed();

    CryptoConfig customCryptoConfig();

    class CryptoConfig {
        private boolean encryptEnabled;

        public void setEncryptEnabled(boolean encryptEnabled) {
            this.encryptEnabled = encryptEnabled;
        }
    }
}
