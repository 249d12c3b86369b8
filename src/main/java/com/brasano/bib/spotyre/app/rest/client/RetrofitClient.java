package com.brasano.bib.spotyre.app.rest.client;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brasano.tid_api_rest_interface.adapter.DateAdapter;
import com.brasano.tid_api_rest_interface.adapter.DoubleAdapter;
import com.brasano.tid_api_rest_interface.adapter.ObservationAdapter;
import com.brasano.tid_api_rest_interface.a.k.VehicleBase;
import com.brasano.tid_api_rest_interface.json.adapters.GsonFactory;
import com.brasano.tid_api_rest_interface.rest.RetrofitBuilder;
import com.brasano.tid_api_rest_interface.rest.retrofit.CallbackExecutorFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * Rest client configuration class
 *
 */
public final class RetrofitClient {
    /**
     * Holder class
     */
    public static final class Holder {

        /**
         * Instance variable
         */
        public static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    /**
     * Gson instance
     */
    private Gson gson;

    /**
     * Service cache
     */
    private Map<Class<?>, Object> serviceCache = new HashMap<>();

    /**
     * Retrofit instance
     */
    private Retrofit retrofit;

    /**
     * Constructor
     */
    private RetrofitClient() {
        // The base URL and token provider are fixed for the process; the token itself is read from
        // preferences on each provider call. The system property "spotyre.rest.url" points the
        // client at another server.
        RetrofitBuilder builder = new RetrofitBuilder(System.getProperty("spotyre.rest.url", "https://api.tyre-service.example"), new SessionTokenProvider());

        // Callbacks are delivered on the main thread
        CallbackExecutorFactory callbackExecutorGenerator = new CallbackExecutorFactory(new MainThreadExecutor());
        // Set before build() so the built Retrofit uses it.
        builder.callbackExecutorFactory = callbackExecutorGenerator;

        retrofit = builder.build();
    }

    /**
     * Gets the gson parser instance
     *
     * @return Gson instance
     */
    public final Gson getGson() {
        // Built on first use and reused afterwards. Only @Expose fields are handled;
        // List<VehicleBase>, Date and Double use custom adapters.
        if (gson == null) {
            gson = GsonFactory.createGson(new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(new TypeToken<List<VehicleBase>>(){}.getType(), new ObservationAdapter())
                    .registerTypeAdapter(new TypeToken<Date>(){}.getType(), new DateAdapter())
                    .registerTypeAdapter(new TypeToken<Double>(){}.getType(), new DoubleAdapter()));
        }

        return gson;
    }

    /**
     * Gets the service of provided type
     *
     * @param serviceClass Service class
     * @param <ServiceT> Service Class type
     * @return ServiceT instance
     */
    public final <ServiceT> ServiceT getService(@NonNull Class<ServiceT> serviceClass) {
        // One service instance per interface, created on the first request and returned from the
        // cache afterwards.
        if (!serviceCache.containsKey(serviceClass)) {
            serviceCache.put(serviceClass, retrofit.create(serviceClass));
        }

        // The unchecked cast holds because the value stored under a class key is always
        // retrofit.create of that same class.
        return (ServiceT) serviceCache.get(serviceClass);
    }
}
