package com.belvinor.www.fireboltt.mvp.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.contract.FeedbackModel;
import com.belvinor.www.fireboltt.http.BaseEntity;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model of QrCodePresenter: asks the server for the WeChat sport binding code of the watch
 * (both arguments are the watch's address without colons); data is the code's URL.
 */
public class FeedbackRepository extends BaseModel implements FeedbackModel
{

    public FeedbackRepository(Context context)
    {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<String>> submitFeedback(String mac, String deviceId)
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("mac", mac);
            object.put("deviceId", deviceId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());
        return getApi().getWeChatSportQRCodeBean(body);
    }
}
