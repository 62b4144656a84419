package com.samsung.voicecontroller;

/**
 * Values of the configuration bundles passed to SVClient.initialize.
 */
public final class SVConstants {

    private SVConstants() {
    }

    public static final class RecognitionConfig {

        private RecognitionConfig() {
        }

        /** Int value of key "use_ml_recorder": whether a car head unit (MirrorLink) records. */
        public enum MirrorLinkStates {
            NOT_CONNECTED(0),
            CONNECTED(1);

            private final int mValue;

            MirrorLinkStates(int value) {
                mValue = value;
            }

            public int getIntValue() {
                return mValue;
            }
        }

        /** Int value of key "client_mode". */
        public enum ClientMode {
            GLOBAL_MODE(0),
            CAR_MODE(1);

            private final int mValue;

            ClientMode(int value) {
                mValue = value;
            }

            public int getIntValue() {
                return mValue;
            }
        }
    }
}
