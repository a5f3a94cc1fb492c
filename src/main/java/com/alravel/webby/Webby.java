/*
 * Turns a WebbyRequest into an HTTP call and a WebbyResponse. send builds a Retrofit RestAdapter
 * for the request's endpoint, adds the request's headers through an interceptor, and calls the
 * Service method that matches the HTTP method with the path. The call blocks the calling thread,
 * and every failure Retrofit reports as a RetrofitError becomes an unsuccessful response.
 */
package com.alravel.webby;

import com.alravel.webby.requests.WebbyRequest;
import com.alravel.webby.requests.WebbyResponse;
import com.google.gson.JsonElement;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Sends WebbyRequests through a Retrofit RestAdapter, on the calling thread.
 */
public final class Webby {

    /**
     * Read at each send, so a change applies to the adapters built after it; NONE logs nothing.
     */
    private static RestAdapter.LogLevel retrofitLoggingLevel = RestAdapter.LogLevel.NONE;

    private Webby() {
    }

    public static void setRetrofitLoggingLevel(RestAdapter.LogLevel logLevel) {
        retrofitLoggingLevel = logLevel;
    }

    /**
     * Never throws: a network error or a non-2xx answer gives an unsuccessful response.
     */
    static WebbyResponse send(final WebbyRequest request) {
        // A new adapter is built per call, since both the endpoint and the headers come from the
        // request.
        Service service = new RestAdapter.Builder()
                .setEndpoint(request.getEndpoint())
                .setLogLevel(retrofitLoggingLevel)
                .setRequestInterceptor(facade -> request.getHeaders().forEach(facade::addHeader))
                .build()
                .create(Service.class);
        // Drops the leading "/" because each Service template already starts with one, so
        // "/ns/schedule_items/9" becomes "ns/schedule_items/9". With encode = false, its inner
        // slashes are kept.
        String path = request.getPath().substring(1);
        try {
            JsonElement body;
            switch (request.getMethod()) {
                case "POST":
                    body = service.post(path, request.getBody());
                    break;
                case "DELETE":
                    body = service.delete(path);
                    break;
                // Every method string other than "POST" and "DELETE" is sent as GET.
                default:
                    body = service.get(path);
            }
            return new WebbyResponse(request.getUri(), true, body);
        } catch (RetrofitError e) {
            return new WebbyResponse(request.getUri(), false, null);
        }
    }

    /**
     * Retrofit builds the implementation, and it converts each JSON answer to a JsonElement.
     */
    interface Service {

        @GET("/{path}")
        JsonElement get(@Path(value = "path", encode = false) String path);

        @POST("/{path}")
        JsonElement post(@Path(value = "path", encode = false) String path, @Body JsonElement body);

        @DELETE("/{path}")
        JsonElement delete(@Path(value = "path", encode = false) String path);
    }
}
