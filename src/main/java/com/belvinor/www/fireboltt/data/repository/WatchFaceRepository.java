/*
 * Adds a watch-face list request to the inherited health-data repository, posting a JSON body to
 * the remote API.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.WatchFaceListModel;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchFaceRepository extends HealthDataRepository implements WatchFaceListModel
{

    //构造函数
    public WatchFaceRepository(Context context)
    {
        super(context);
    }


    @Override
    public Flowable<BaseEntity<List<WatchFaceBean>>> queryWatchFaces(String performType, int packageId)
    {
        // packageId goes out under the appType key as a string, so 3 is sent as "3". A
        // JSONException is only printed, and the request still goes out.
        JSONObject object = new JSONObject();
        try
        {
            object.put("performType", performType);
            object.put("appType", String.valueOf(packageId));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());
        // Returns the API's Flowable unchanged, so no request is made here and any network error
        // reaches the subscriber.
        return getApi().getWatchFaceBeanList(body);
    }

}
