package com.belvinor.www.fireboltt.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Application interceptor of the HTTP client; at level NONE, the only level the client uses, it
 * passes each call through unchanged.
 */
public class RequestInterceptor implements Interceptor {

    public enum Level {
        NONE
    }

    private final Level level;

    public RequestInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
