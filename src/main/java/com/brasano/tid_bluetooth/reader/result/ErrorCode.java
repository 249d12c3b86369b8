package com.brasano.tid_bluetooth.reader.result;

/**
 * Carried in DeviceResponse.errorType. IProbePlusDevice sets TIMEOUT when the device answers
 * "GST".
 */
public enum ErrorCode {

    TIMEOUT,

    MEMORY_LOCKED,

    OUT_OF_MEMORY,

    UNDEFINED;
}
