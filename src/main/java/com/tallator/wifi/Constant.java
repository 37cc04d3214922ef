package com.tallator.wifi;

/**
 * WifiSource values 1, 10 and 100 give every combination of sources a distinct sum (11, 101, 110,
 * 111), which ListingBackupAdapter.filter relies on.
 */
public class Constant {
    public enum WifiSource {
        CURRENT_DEVICE(1),
        RESTORED_LOCAL(10),
        RESTORED_CLOUD_GOOGLE(100);

        private int value;

        private WifiSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ProcessStatus {
        SUCCESS(1),
        FAIL(2);

        private int value;

        private ProcessStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
