/*
 * Bundles common request parameters: Builder collects the values, and build() copies all five of
 * them into the public fields of a new SDKCommonParams.
 */
package com.fenterex.lib.model;

import com.fenterex.SdkConfig;

public class SDKCommonParams {
    public String refer;
    public String sVersion;
    public String dev;
    public String time;
    public boolean debugStatus;

    SDKCommonParams(Builder builder) {
        this.refer = builder.refer;
        this.sVersion = builder.sVersion;
        this.dev = builder.dev;
        this.time = builder.time;
        this.debugStatus = builder.debugStatus;
    }

    public final static class Builder {
        private String refer;
        private String sVersion = "1.0.0";
        private String dev = "";
        /**
         * Read from SdkConfig.time when the Builder is constructed, not at build(). Only refer has
         * a setter, so the other four fields keep these initial values.
         */
        private String time = SdkConfig.time;
        private boolean debugStatus = false;

        public final Builder setRefer(String refer) {
            this.refer = refer;
            return this;
        }

        public final SDKCommonParams build() {
            return new SDKCommonParams(this);
        }
    }
}
