/*
 * Tests the services RetrofitBuilder makes against an in-process HttpServer on a free loopback
 * port, started before each test and stopped after it. The handler stores each request's
 * Authorization header and answers according to the path. service builds a TyreService with a
 * Bearer token provider and a callback executor. The tests check that a 404 becomes a
 * RetrofitException of kind HTTP whose error body converts to ErrorResponse, and that a 200 reads
 * into a Tyre. They also check that an enqueued failure is delivered through the executor and that
 * a stopped server gives kind NETWORK.
 */
package com.brasano.tid_api_rest_interface.rest;

import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.a.h.ErrorResponse;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_api_rest_interface.rest.interfaces.TyreService;
import com.brasano.tid_api_rest_interface.rest.retrofit.CallbackExecutorFactory;
import com.brasano.tid_api_rest_interface.rest.retrofit.RetrofitException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Calls of the REST services against a local server: tokens, answers and failures. */
public class RetrofitBuilderTest {

    private static final Map<String, String> NO_OPTIONS = Collections.emptyMap();

    private HttpServer server;
    /**
     * The field is volatile because the server thread writes it and the test thread reads it after
     * the call returns. Each request overwrites it, so it holds the last request's header, or null
     * when that request sent none.
     */
    private volatile String authorization;

    /** Answers /tpms/known/tyres with a tyre, /tpms/html/tyres with an HTML 404, anything else with a JSON 404. */
    @Before
    public void startServer() throws IOException {
        // Port 0 takes any free port, which service reads back through getAddress; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                authorization = exchange.getRequestHeaders().getFirst("Authorization");
                String path = exchange.getRequestURI().getPath();
                boolean known = path.equals("/tpms/known/tyres");
                boolean html = path.equals("/tpms/html/tyres");
                // The tpms argument selects the answer: "known" gets a tyre with status 200,
                // "html" gets an HTML 404, and any other value, such as "t-9", gets a JSON 404
                // with an error list.
                byte[] body = (known ? "{\"id\":\"t-1\"}" : html ? "<html>Not Found</html>" : "{\"error\":[\"Tyre not found\"]}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", html ? "text/html" : "application/json");
                // Passing the exact body length sends a fixed Content-Length instead of a chunked
                // body.
                exchange.sendResponseHeaders(known ? 200 : 404, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    private TyreService service(final String token, Executor callbackExecutor) {
        RetrofitBuilder builder = new RetrofitBuilder("http://127.0.0.1:" + server.getAddress().getPort(), new RetrofitBuilder.TokenProvider() {
            @Override
            public String getTokenType() {
                return "Bearer";
            }

            @Override
            public String getToken() {
                return token;
            }
        });
        // The factory wraps the given executor; the tests pass null where they only make
        // synchronous execute calls.
        builder.callbackExecutorFactory = new CallbackExecutorFactory(callbackExecutor);
        return builder.build().create(TyreService.class);
    }

    @Test
    public void notFoundAnswerIsHttpRetrofitException() throws IOException {
        try {
            // execute must throw on the 404 instead of returning a Response, so reaching fail()
            // means the error was not raised.
            service("tok", null).getTyreByTpms("t-9", NO_OPTIONS).execute();
            fail();
        } catch (RetrofitException e) {
            assertEquals(RetrofitException.Kind.HTTP, e.kind);
            assertEquals(HttpStatus.NOT_FOUND, HttpStatus.fromValue(e.response.code()));
            // The exception carries the Retrofit instance, whose converter reads the raw error
            // body into an ErrorResponse.
            ErrorResponse error = (ErrorResponse) e.retrofit.responseBodyConverter(ErrorResponse.class, new Annotation[0])
                    .convert(e.response.errorBody());
            assertEquals(Collections.singletonList("Tyre not found"), error.errors);
        }
        // The header is built as the token type, a space, then the token.
        assertEquals("Bearer tok", authorization);
    }

    @Test
    public void answerWithoutTokenIsReadAsDto() throws IOException {
        Response<Tyre> response = service(null, null).getTyreByTpms("known", NO_OPTIONS).execute();
        assertEquals("t-1", response.body().tyreId);
        // A null token sends no Authorization header. fromValue gives null for 500, so its callers
        // must expect a null status.
        assertNull(authorization);
        assertNull(HttpStatus.fromValue(500));
    }

    @Test
    public void enqueuedFailureIsReportedOnCallbackExecutor() throws InterruptedException {
        final AtomicInteger executed = new AtomicInteger();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The executor counts each command and runs it on the calling thread, so the count shows
        // the callback passed through it exactly once.
        service("tok", new Executor() {
            @Override
            public void execute(Runnable command) {
                executed.incrementAndGet();
                command.run();
            }
        }).getTyreByTpms("t-9", NO_OPTIONS).enqueue(new Callback<Tyre>() {
            @Override
            public void onResponse(Call<Tyre> call, Response<Tyre> response) {
                done.countDown();
            }

            @Override
            public void onFailure(Call<Tyre> call, Throwable t) {
                failure.set(t);
                done.countDown();
            }
        });
        // enqueue returns at once, and the latch waits up to 10 seconds for either callback.
        // onResponse also counts down, so an unexpected success ends the wait and leaves failure
        // null, which makes the cast below fail instead of the test hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(1, executed.get());
        assertEquals(RetrofitException.Kind.HTTP, ((RetrofitException) failure.get()).kind);
    }

    @Test
    public void htmlNotFoundBodyFailsToConvertAndUnreachableServerIsNetworkError() throws IOException {
        TyreService service = service(null, null);
        try {
            service.getTyreByTpms("html", NO_OPTIONS).execute();
            fail();
        } catch (RetrofitException e) {
            try {
                // The HTML body cannot be read as an ErrorResponse, so the converter must throw an
                // IOException.
                e.retrofit.responseBodyConverter(ErrorResponse.class, new Annotation[0]).convert(e.response.errorBody());
                fail();
            } catch (IOException expected) {
                // RestError reads this as a URL that the server does not know.
            }
        }
        // With the server stopped, nothing listens on the port, so the same service's next call
        // fails before any HTTP answer and is reported as NETWORK.
        server.stop(0);
        try {
            service.getTyreByTpms("t-9", NO_OPTIONS).execute();
            fail();
        } catch (RetrofitException e) {
            assertEquals(RetrofitException.Kind.NETWORK, e.kind);
        }
    }
}
