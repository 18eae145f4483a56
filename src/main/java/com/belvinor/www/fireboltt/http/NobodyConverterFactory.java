/*
 * Wraps the next response converter in the chain so that a body whose declared length is exactly
 * zero yields null instead of being parsed. An unknown length of -1 still reaches the delegate.
 */
package com.belvinor.www.fireboltt.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NobodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter<ResponseBody, ?> converter = retrofit.nextResponseBodyConverter(this, type, annotations);

        return (ResponseBody responseBody) -> {
            if (responseBody.contentLength() == 0) {
                return null;
            }
            return converter.convert(responseBody);
        };
    }
}
