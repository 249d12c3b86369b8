/*
 * Groups the fixed option strings for tag commands: the read mode, the tag protocol, and for each
 * LockTarget constant the addr, lock, perma-lock and unlock values. Each enum keeps its strings in
 * final fields set once by the constructor and returns them unchanged through its accessors.
 */
package com.brasano.tid_bluetooth.protocol;

public final class TagEnums {

    public enum TagReadMode {

        SINGLE_TAG("1"),
        MULTIPLE_TAG("0");

        private final String mValue;

        TagReadMode(final String value) {
            this.mValue = value;
        }

        public final String value() {
            return mValue;
        }
    }

    public enum TagProtocol {

        ISO18000_6B("1"),
        ISO18000_6C("0");

        private final String mValue;

        TagProtocol(final String value) {
            this.mValue = value;
        }

        public final String value() {
            return mValue;
        }
    }

    /**
     * Each field is a four-digit hex string passed as text. unlockValue is always "0000". For
     * every target, permaLockValue equals addr.
     */
    public enum LockTarget {

        LOCK_KILL_PWD("0300", "0200", "0300", "0000"),
        LOCK_ACCESS_PWD("00C0", "0080", "00C0", "0000"),
        LOCK_EPC("0030", "0020", "0030", "0000"),
        LOCK_TID("000C", "0008", "000C", "0000"),
        LOCK_USER("0003", "0002", "0003", "0000");
        private final String mAddr;
        private final String mLockValue;
        private final String mPermaLockValue;
        private final String mUnlockValue;

        /**
         * The arguments run addr, lock, perma-lock, unlock, which is the column order in each
         * constant above. Swapping two of them would silently change the values a target returns.
         */
        LockTarget(final String addr, final String lockValue, final String permaLockValue, final String unlockValue) {
            this.mAddr = addr;
            this.mLockValue = lockValue;
            this.mPermaLockValue = permaLockValue;
            this.mUnlockValue = unlockValue;
        }

        public final String addr() {
            return mAddr;
        }

        public final String lockValue() {
            return mLockValue;
        }

        public final String permaLockValue() {
            return mPermaLockValue;
        }

        public final String unlockValue() {
            return mUnlockValue;
        }

    }
}
