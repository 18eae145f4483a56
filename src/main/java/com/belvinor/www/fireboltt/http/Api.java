/*
 * Declares the Retrofit endpoints of the app's backend. ApiRetrofit builds the implementation, and
 * each call returns a Flowable that emits the BaseEntity-wrapped reply parsed by Gson. Most
 * endpoints take one prebuilt RequestBody as the POST body, while the two log uploads send
 * multipart parts instead.
 */
package com.belvinor.www.fireboltt.http;

import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.belvinor.www.fireboltt.http.bean.WeatherDetailBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface Api {

    /**
     * 上传日志
     *
     * @param fileInfo 文件信息
     * @param file     文件
     * @return 结果
     */
    @Multipart
    @POST("/app/log/upload")
    Flowable<BaseEntity<String>> uploadLogToServer(@Part("description") RequestBody fileInfo, @Part MultipartBody.Part file);

    /**
     * 上传多个日志文件
     *
     * @param maps 文件信息map
     * @return 结果
     */
    @Multipart
    @POST("/app/log/multi/upload")
    Flowable<BaseEntity<String>> uploadLogToServer(@PartMap Map<String, RequestBody> maps);

    /**
     * Retrofit resolves paths with a leading slash from the host root and paths without one from
     * the base URL's path. Since every base URL built in ApiRetrofit has the path "/", both forms
     * reach the same address.
     */
    @POST("user/getLastAppUpgradeLog")
    Flowable<BaseEntity<UpgradeFirmwareBean>> getFirmwareServerBean(@Body RequestBody body);

    @POST("app/weather/getHeFengLiveWeather")
    Flowable<BaseEntity<WeatherBean>> getWeatherServerBean(@Body RequestBody body);

    @POST("app/weather/getHeFengForecastWeather")
    Flowable<BaseEntity<List<WeatherDetailBean>>> getWeatherServerDetailBean(@Body RequestBody body);

    @POST("/device/getDeviceFunByBrandCode")
    Flowable<BaseEntity<List<DeviceFunBean>>> getDeviceFunByBrandCode(@Body RequestBody body);

    @POST("/wechat/getCode")
    Flowable<BaseEntity<String>> getWeChatSportQRCodeBean(@Body RequestBody body);

    @POST("/app/package/select/list")
    Flowable<BaseEntity<List<WatchFaceBean>>> getWatchFaceBeanList(@Body RequestBody body);
}
