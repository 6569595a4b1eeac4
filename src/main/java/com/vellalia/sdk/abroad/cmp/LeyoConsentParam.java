/*
 * Holds the options for one consent request, set through Builder: whether the device is a test
 * device, and which hashed device ids to register for debugging. LeyoGoogleCMP reads both public
 * fields.
 */
package com.vellalia.sdk.abroad.cmp;

public class LeyoConsentParam {

    public boolean isTestDevice; //测试机（测试机可以强制显示）
    public String[] testDeviceHashedId; //透传数据的hashedId

    private LeyoConsentParam(Builder builder) {
        testDeviceHashedId = builder.hashedId;
        isTestDevice = builder.isTestDevice;
    }

    public static class Builder {

        private boolean isTestDevice = false;
        /**
         * Defaults to a one-element array, so a Builder that never calls addTestDeviceHashedId
         * still yields a non-null array that can be iterated.
         */
        private String[] hashedId = {""};

        public Builder isTestDevice(boolean isTestDevice) {
            this.isTestDevice = isTestDevice;
            return this;
        }

        public Builder addTestDeviceHashedId(String... hashedId) {
            // Replaces any earlier ids rather than adding to them; calling it with no arguments
            // leaves an empty array.
            this.hashedId = hashedId;
            return this;
        }

        public LeyoConsentParam build() {
            return new LeyoConsentParam(this);
        }
    }
}
