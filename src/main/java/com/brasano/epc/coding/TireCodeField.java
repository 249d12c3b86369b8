/*
 * Names the four parts of a tire serial and turns each raw string into display text. All but the
 * manufacturing date code return the text unchanged.
 */
package com.brasano.epc.coding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public enum TireCodeField {

    RETREAD_CODE {
        @Override
        public String from(String value) {
            return value;
        }
    },
    FACTORY_CODE {
        @Override
        public String from(String value) {
            return value;
        }
    },
    MANUFACTURING_DATE_CODE {

        @Override
        public String from(String value) {

            try {
                Short val = Short.parseShort(value);
                // Only 1 to 999 are accepted. Anything else, or text Short cannot parse, falls to
                // the catch and yields "unknown (value)".
                if (0 < val && val<=999) {
                    Calendar beginEpoch = Calendar.getInstance();
                    beginEpoch.set(2012, Calendar.JANUARY, 1);
                    // After set, MONTH is January, so this adds val-1 months: 1 gives the month
                    // set above, and 13 the same month a year later.
                    beginEpoch.add(Calendar.MONTH, (beginEpoch.get(Calendar.MONTH) + val-1));

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yyyy", Locale.getDefault());

                    return simpleDateFormat.format(beginEpoch.getTime());
                } else {
                    throw new NumberFormatException();
                }

            } catch (NumberFormatException e) {
                return String.format("unknown (%s)", value);
            }
        }
    },
    COUNTER {
        @Override
        public String from(String value) {
            return value;
        }
    };

    public abstract String from(String value);
}
