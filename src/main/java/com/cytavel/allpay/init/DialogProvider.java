package com.cytavel.allpay.init;

/**
 * Holds the experiment switches that the cashier UI and the poller read.
 */
public class DialogProvider {
    private ExperimentConfig experimentConfig;

    public ExperimentConfig getExperimentConfig() {
        return experimentConfig;
    }

    public void setExperimentConfig(ExperimentConfig experimentConfig) {
        this.experimentConfig = experimentConfig;
    }

    /** The sign switch is one of the experiment switches. */
    public ExperimentConfig getSignChecker() {
        return experimentConfig;
    }
}
