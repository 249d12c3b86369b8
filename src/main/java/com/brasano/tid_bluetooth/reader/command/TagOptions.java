/*
 * Groups string codes for tag operations, each read through value(): a yes/no flag, a query mode
 * and a lock state.
 */
package com.brasano.tid_bluetooth.reader.command;

public final class TagOptions {
    public enum YesNo {

        NO("0"),
        YES("1");

        private String value = null;

        YesNo(String val) {
            this.value = val;
        }

        public final String value() {
            return this.value;
        }

    }

    /**
     * The codes are not consecutive: no constant has the code "1".
     */
    public enum QueryMode {

        QUERY_ALL_TAGS_WITHOUT_SELECT_MASK("0"),
        QUERY_UNSELECTED_TAGS_BY_SELECT_MASK("2"),
        QUERY_SELECTED_TAGS_BY_SELECT_MASK("3");

        private String value = null;

        QueryMode(String val) {
            this.value = val;
        }

        public final String value() {
            return this.value;
        }
    }

    /**
     * LOCK is "1" and UNLOCK is "0", the same pairing as YesNo.
     */
    public enum LockState {

        LOCK("1"),
        UNLOCK("0");

        private final String mValue;

        LockState(String vStatus) {
            mValue = vStatus;
        }

        public final String value() {
            return mValue;
        }

    }
}
