/*
 * Adds nothing to ErrorList; it inherits the single "errors" field.
 */
package com.brasano.tid_api_rest_interface.model.response;

public final class ErrorResponse extends ErrorList {
}
