/*
 * Wraps each Retrofit service method that returns Call so that failures arrive as
 * RetrofitException. get asks Retrofit for the adapter that comes after this factory and lets it
 * adapt the raw call. It then wraps the result in ErrorHandlingCall, which passes status, cancel,
 * request and timeout straight to the adapted call. Only the outcomes of execute and enqueue are
 * reshaped. execute throws the mapped exception, while enqueue reports it through onFailure, so
 * both paths see HTTP, network and other errors the same way.
 */
package com.brasano.tid_api_rest_interface.rest.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts the calls of the REST services: their callbacks run on the given executor, and a call
 * that fails, by an HTTP answer outside 2xx included, ends in a {@link RetrofitException}.
 */
public final class CallbackExecutorFactory extends CallAdapter.Factory {

    /** Runs the callbacks of enqueued calls; null leaves them on Retrofit's default. */
    public final Executor callbackExecutor;

    public CallbackExecutorFactory(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, final Retrofit retrofit) {
        // Returning null tells Retrofit to ask the factories after this one, so a method returning
        // some other type, such as an Observable, is left to whichever later factory accepts it.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // The next adapter is Retrofit's own, which hands callbacks to the callback executor.
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Call<Object>> delegate =
                (CallAdapter<Object, Call<Object>>) retrofit.nextCallAdapter(this, returnType, annotations);
        // The delegate's response type is kept, so wrapping does not change which converter reads
        // the body.
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                // The wrapper sits outside the delegate's adapted call, so the mapped callbacks
                // below run on whatever thread that call delivers on.
                return new ErrorHandlingCall<>(delegate.adapt(call), retrofit);
            }
        };
    }

    /** A call whose failures are {@link RetrofitException}s. */
    private static final class ErrorHandlingCall<T> implements Call<T> {

        private final Call<T> delegate;
        private final Retrofit retrofit;

        ErrorHandlingCall(Call<T> delegate, Retrofit retrofit) {
            this.delegate = delegate;
            this.retrofit = retrofit;
        }

        @Override
        public Response<T> execute() {
            Response<T> response;
            try {
                response = delegate.execute();
            } catch (IOException e) {
                // Subclasses such as SocketTimeoutException also end up here as NETWORK, with the
                // IOException kept as the cause.
                throw RetrofitException.networkError(e, retrofit);
            } catch (RuntimeException e) {
                // Any other runtime error becomes UNEXPECTED, with the original as the cause and
                // its message as the new message.
                throw RetrofitException.unexpectedError(e, retrofit);
            }
            // Retrofit returns a non-2xx answer as an ordinary response, so this check is what
            // turns it into a failure. isSuccessful accepts 200 through 299, so a 404 with reason
            // Not Found throws an HTTP-kind exception whose message is "404 Not Found".
            if (!response.isSuccessful()) {
                throw RetrofitException.httpError(response, retrofit);
            }
            return response;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful()) {
                        // The wrapper is passed back, not the inner call, so a caller that clones
                        // it from the callback to retry keeps this error mapping.
                        callback.onResponse(ErrorHandlingCall.this, response);
                    } else {
                        callback.onFailure(ErrorHandlingCall.this, RetrofitException.httpError(response, retrofit));
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // This is the same split as in execute: IOException and its subclasses map to
                    // NETWORK, and every other Throwable, Errors included, maps to UNEXPECTED.
                    callback.onFailure(ErrorHandlingCall.this, t instanceof IOException
                            ? RetrofitException.networkError((IOException) t, retrofit)
                            : RetrofitException.unexpectedError(t, retrofit));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @SuppressWarnings("CloneDoesntCallSuperClone")
        @Override
        public Call<T> clone() {
            // A Retrofit call runs only once, so a retry needs a clone, and wrapping the clone
            // keeps the mapping on the copy.
            return new ErrorHandlingCall<>(delegate.clone(), retrofit);
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
