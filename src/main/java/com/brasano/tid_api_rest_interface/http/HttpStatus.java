package com.brasano.tid_api_rest_interface.http;

/**
 * HTTP status codes the app tells apart in REST answers.
 */
public enum HttpStatus {

    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    SERVICE_UNAVAILABLE(503),
    GATEWAY_TIMEOUT(504);

    private final int value;

    HttpStatus(int value) {
        this.value = value;
    }

    /**
     * @return the numeric status code
     */
    public int value() {
        return value;
    }

    /**
     * @param value a numeric status code
     * @return the status with this code, or null when the code is not one of these
     */
    public static HttpStatus fromValue(int value) {
        for (HttpStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
