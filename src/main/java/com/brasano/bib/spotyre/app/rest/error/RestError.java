package com.brasano.bib.spotyre.app.rest.error;

import android.support.annotation.NonNull;

import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_api_rest_interface.a.h.ErrorResponse;
import com.brasano.tid_api_rest_interface.rest.retrofit.RetrofitException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Error holder
 *
 */
public class RestError implements Serializable {


    private static final String TAG = "a";

    /**
     * Error kind
     */
    public enum ErrorKind {
        /**
         * Network error due to communication failure.
         */
        NETWORK,
        /**
         * Network error due to network unavailability.
         */
        NETWORK_UNREACHABLE,
        /**
         * Error HTTP status returned by the server.
         */
        HTTP,
        /**
         * HTTP 404 answered with an HTML page whose body could not be parsed.
         */
        HTTP_URL_NOT_FOUND,
        /**
         * Internal error : an exception occurred during the handling of the
         * response.
         */
        UNKNOWN
    }

    /**
     * Error description kind
     */
    public final ErrorKind kind;

    /**
     * Eventual HTTP status
     */
    public final HttpStatus httpStatus;

    /**
     * Exception that led to API error, if it exists
     */
    public final Throwable cause;

    /**
     * Optional error message
     */
    public List<String> messages;

    /**
     * Constructor
     *
     * @param kind Kind of error
     */
    public RestError(@NonNull final ErrorKind kind) {
        // Used when there is no response or exception, such as NETWORK_UNREACHABLE; httpStatus and
        // cause stay null.
        this.kind = kind;
        this.httpStatus = null;
        this.cause = null;
    }

    /**
     * Constructor
     *
     * @param exception Raised exception
     */
    public RestError(final Throwable exception) {
        // Any Throwable that is not a RetrofitException, including null, gives UNKNOWN with no
        // status.
        this.cause = exception;

        ErrorKind localKind = ErrorKind.UNKNOWN;
        HttpStatus localStatus = null;
        if (exception instanceof RetrofitException) {
            RetrofitException retrofitException = (RetrofitException) exception;

            // We have a Retrofit error
            if (retrofitException.kind == RetrofitException.Kind.HTTP) {
                localKind = ErrorKind.HTTP;
                // The status comes from the response code even when the error body later fails to
                // convert.
                localStatus = HttpStatus.fromValue(retrofitException.response.code());

                try {
                    // Converts the error body with Retrofit's registered converter; a null
                    // response, body or retrofit gives a null errorResponse.
                    ErrorResponse errorResponse = retrofitException.response == null || retrofitException.response.errorBody() == null
                            || retrofitException.retrofit == null ? null : (ErrorResponse) retrofitException.retrofit.responseBodyConverter(ErrorResponse.class, new Annotation[0]).convert(retrofitException.response.errorBody());
                    messages = errorResponse == null ? null : errorResponse.errors;
                } catch (IOException e) {
                    // If cannot parse response, it could be an http not found response
                    String contentType = retrofitException.response.headers().get("Content-Type");
                    // Only an HTML 404 whose body could not be converted becomes
                    // HTTP_URL_NOT_FOUND; any other unconvertible error stays HTTP with messages
                    // left null.
                    if (contentType != null
                            && contentType.contains("text/html")
                            && retrofitException.response.code() == 404) {
                        localKind = ErrorKind.HTTP_URL_NOT_FOUND;
                    }
                }
            } else if (retrofitException.kind == RetrofitException.Kind.NETWORK) {
                // NETWORK covers communication failures; NETWORK_UNREACHABLE is only produced by
                // the kind-only constructor.
                localKind = ErrorKind.NETWORK;
            } else {
                localKind = ErrorKind.UNKNOWN;
            }
        }

        // The final fields are assigned once here, from locals, because the branches above set
        // them conditionally.
        kind = localKind;
        httpStatus = localStatus;
    }
}
