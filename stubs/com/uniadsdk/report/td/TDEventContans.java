package com.uniadsdk.report.td;

/**
 * Stand-in for the ad SDK's analytics event names.
 */
public final class TDEventContans {

    public static final String TD_EVENT_REQUEST_AD_CONFIG = "request_ad_config";

    private TDEventContans() {
    }
}
