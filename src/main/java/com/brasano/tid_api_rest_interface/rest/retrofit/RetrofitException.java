package com.brasano.tid_api_rest_interface.rest.retrofit;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Failure of a REST call: an HTTP answer outside 2xx, a network failure, or any other error while
 * the call ran.
 */
public class RetrofitException extends RuntimeException {

    /**
     * What made the call fail.
     */
    public enum Kind {
        /** The server answered with a status outside 2xx; {@link #response} holds the answer. */
        HTTP,
        /** The request or its answer could not be sent or read. */
        NETWORK,
        /** Any other error while the call ran. */
        UNEXPECTED
    }

    public final Kind kind;

    /** The server's answer, for {@link Kind#HTTP} only. */
    public final Response<?> response;

    /** The Retrofit that made the call, whose converters read the error body. */
    public final Retrofit retrofit;

    RetrofitException(String message, Response<?> response, Kind kind, Throwable cause, Retrofit retrofit) {
        super(message, cause);
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    static RetrofitException httpError(Response<?> response, Retrofit retrofit) {
        return new RetrofitException(response.code() + " " + response.message(), response, Kind.HTTP, null, retrofit);
    }

    static RetrofitException networkError(IOException exception, Retrofit retrofit) {
        return new RetrofitException(exception.getMessage(), null, Kind.NETWORK, exception, retrofit);
    }

    static RetrofitException unexpectedError(Throwable exception, Retrofit retrofit) {
        return new RetrofitException(exception.getMessage(), null, Kind.UNEXPECTED, exception, retrofit);
    }
}
