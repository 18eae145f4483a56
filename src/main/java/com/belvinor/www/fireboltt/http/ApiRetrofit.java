/*
 * Builds and holds one shared Retrofit client for Api. init stores the Application and creates the
 * instance, and getInstance refuses to run before that, because the constructor reads the
 * Application for the cache directory and the network interceptor. The constructor builds OkHttp
 * first, then Retrofit on that client, then the Api proxy, so those three steps must stay in that
 * order.
 */
package com.belvinor.www.fireboltt.http;

import android.app.Application;
import android.text.TextUtils;

import com.belvinor.www.fireboltt.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {

    public static final String BASE_URL = "http://service.example:8089/";
    private static final int TIME_OUT = 15;
    /**
     * Both statics are volatile so the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile ApiRetrofit mInstance;
    private static volatile Application mApplication;
    private OkHttpClient mClient;
    private Retrofit mRetrofit;
    private Api mApi;
    private static String LOOKUP_IP;


    public static ApiRetrofit getInstance() {
        checkInitialized();
        if (null == mInstance) {
            synchronized (ApiRetrofit.class) {
                if (null == mInstance) {
                    mInstance = new ApiRetrofit();
                }
            }
        }
        return mInstance;
    }

    public static void init(Application application) {
        mApplication = application;
        mInstance = getInstance();
    }

    public ApiRetrofit() {
        mClient = initOkHttp();
        mRetrofit = initRetrofit();
        mApi = mRetrofit.create(Api.class);
    }

    private OkHttpClient initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        /**
         * 设置缓存路径
         */
        Cache cache = new Cache(mApplication.getCacheDir(), 10 * 1024 * 1024);
        /**
         * 设置拦截器
         */
        Interceptor commonInterceptor;
        commonInterceptor = chain -> {
            /**
             * 设置请求
             */
            Request request = chain.request();
            // When offline, the request is rewritten to FORCE_CACHE so only a stored response can
            // answer it.
            if (!NetworkUtils.isNetworkAvailable(mApplication)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            // After proceeding, connectivity is checked again, and this second result picks the
            // Cache-Control written onto the response. Online it is max-age=0; offline it is
            // only-if-cached with max-stale of 4*7*24*60*60 = 2,419,200 seconds, which is four
            // weeks.
            Response response = chain.proceed(request);

            /**
             * 判断是否联网
             */
            if (NetworkUtils.isNetworkAvailable(mApplication)) {
                /**
                 * 联网配置
                 */
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + 0)
                        .removeHeader("Pragma")
                        .build();
            } else {
                /**
                 * 没有联网配置
                 */
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 4 * 7 * 24 * 60 * 60)
                        .removeHeader("Pragma")
                        .build();
            }

            return response;

        };
        //设置超时
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        // Read and write, like connect, time out after TIME_OUT, which is 15 seconds.
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);
        builder.addNetworkInterceptor(commonInterceptor);
        builder.addInterceptor(new RequestInterceptor(RequestInterceptor.Level.NONE));
        // The cache built above is 10 * 1024 * 1024 = 10,485,760 bytes, stored in the app's cache
        // directory.
        builder.cache(cache);
        return builder.build();
    }

    private Retrofit initRetrofit() {
        String url;
        if (!TextUtils.isEmpty(LOOKUP_IP)) {
            url = String.format("http://%s:8089/", LOOKUP_IP);
        } else {
            url = System.getProperty("api.base_url", BASE_URL);
        }
        return new Retrofit.Builder().baseUrl(url)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Throws ExceptionInInitializerError, an Error rather than an Exception, when init has not
     * stored an Application.
     */
    private static void checkInitialized() {
        if (mApplication == null) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 ApiRetrofit.init() 初始化！");
        }
    }

    public Api getApi() {
        return mApi;
    }
}
