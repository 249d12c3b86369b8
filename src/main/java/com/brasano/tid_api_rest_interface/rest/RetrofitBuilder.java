package com.brasano.tid_api_rest_interface.rest;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brasano.tid_api_rest_interface.a.k.VehicleBase;
import com.brasano.tid_api_rest_interface.adapter.DateAdapter;
import com.brasano.tid_api_rest_interface.adapter.DoubleAdapter;
import com.brasano.tid_api_rest_interface.adapter.ObservationAdapter;
import com.brasano.tid_api_rest_interface.json.adapters.GsonFactory;
import com.brasano.tid_api_rest_interface.rest.retrofit.CallbackExecutorFactory;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of the REST services for a base URL. Each request carries the token of the
 * provider, bodies are read and written with {@link GsonFactory}'s Gson, and failed calls end in a
 * {@link com.brasano.tid_api_rest_interface.rest.retrofit.RetrofitException}.
 */
public final class RetrofitBuilder {

    /**
     * Supplies the session token sent with each request.
     */
    public interface TokenProvider {

        /** @return the token type written before the token (e.g. "Bearer"), or null */
        String getTokenType();

        /** @return the token, or null when there is no session */
        String getToken();
    }

    /** Adapts the calls; its executor, when set, runs the callbacks. Set before {@link #build()}. */
    public CallbackExecutorFactory callbackExecutorFactory = new CallbackExecutorFactory(null);

    private final String baseUrl;

    private final TokenProvider tokenProvider;

    public RetrofitBuilder(String baseUrl, TokenProvider tokenProvider) {
        this.baseUrl = baseUrl;
        this.tokenProvider = tokenProvider;
    }

    public Retrofit build() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Read on each request, so a new session token is used at once.
                String token = tokenProvider != null ? tokenProvider.getToken() : null;
                if (token != null) {
                    String type = tokenProvider.getTokenType();
                    request = request.newBuilder()
                            .header("Authorization", type != null ? type + " " + token : token)
                            .build();
                }
                return chain.proceed(request);
            }
        }).build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(callbackExecutorFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.createGson(new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapter(new TypeToken<List<VehicleBase>>(){}.getType(), new ObservationAdapter())
                        .registerTypeAdapter(Date.class, new DateAdapter())
                        .registerTypeAdapter(Double.class, new DoubleAdapter()))));
        if (callbackExecutorFactory.callbackExecutor != null) {
            builder.callbackExecutor(callbackExecutorFactory.callbackExecutor);
        }
        return builder.build();
    }
}
