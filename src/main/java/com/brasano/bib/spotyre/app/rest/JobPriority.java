/*
 * Pairs each priority level with the integer weight passed as the job priority, spaced by 500.
 */
package com.brasano.bib.spotyre.app.rest;

public enum JobPriority {
    LOW(0),
    MEDIUM(500),
    HIGH(1000),
    XHIGH(1500),
    XXHIGHT(2000);

    public final int value;
    JobPriority(int priorityValue) {
        value = priorityValue;
    }
}
