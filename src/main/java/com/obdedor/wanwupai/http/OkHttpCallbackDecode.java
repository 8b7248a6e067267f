/*
 * Turns an OkHttp response carrying a JSON envelope of code, msg and data into a typed result for
 * the subclass. A code other than 200 goes to onFailure, and empty data goes to
 * onDataSuccess(null). Otherwise data is parsed with Gson, after AuthCodeUtil decoding and an RSA
 * signature check when an auth key is set. The target type is the constructor's Type if one was
 * given, or else the subclass's generic argument. onFinish follows every onFailure and onResponse
 * path, so subclasses override onDataSuccess and may also override onFailure and onFinish.
 */
package com.obdedor.wanwupai.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.AuthCodeUtil;
import com.obdedor.wanwupai.utils.RSAUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OkHttpCallbackDecode<E> implements Callback {

    private static final String TAG = "LetoOKHttp";

    /**
     * When null or empty, the data field is parsed as plain JSON with no decoding or signature
     * check.
     */
    private String authkey;
    /**
     * Overrides getTClass when set; this is needed for generic targets such as a list of items,
     * which a single Class cannot express.
     */
    private Type _resultType;

    public OkHttpCallbackDecode() {
        this(null, null);
    }

    public OkHttpCallbackDecode(String key) {
        this(key, null);
    }

    public OkHttpCallbackDecode(Type resultType) {
        this(null, resultType);
    }

    public OkHttpCallbackDecode(String key, Type resultType) {
        this.authkey = key;
        this._resultType = resultType;
    }

    /**
     * Only affects responses processed after the call, since onResponse reads the field each time.
     */
    public void setAuthkey(String key) {
        this.authkey = key;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        WWPTrace.d(TAG, "IOException =" + e.getLocalizedMessage());
        try {
            // Transport errors use code "-1", the same code as a missing or empty response body.
            onFailure("-1", (e != null ? e.getMessage() : "server exception"));
        } catch (Throwable e2) {
            e2.printStackTrace();
        } finally {
            try {
                onFinish();
            } catch (Throwable e3) {
            }
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Set once the data is handed to onDataSuccess: what it throws then is not a failure.
        boolean handedOn = false;
        try {
            if (response == null) {
                onFailure("-1", "server response is null");
                return;
            }

            if (response.body() == null) {
                onFailure("-1", "server response is null");
                return;
            }

            // string() reads the whole body into memory, and a body can be read only once, so the
            // text is kept in this local.
            String responseString = response.body().string();
            if (TextUtils.isEmpty(responseString) || responseString.equalsIgnoreCase("null")) {
                onFailure("-1", "server response body is null");
                return;
            }

            // The text is already in memory, so the body is closed here; an error while closing is
            // only printed and does not end processing.
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            WWPTrace.d(TAG, "onResponse =" + responseString);

            // Non-object text such as an HTML error page throws JSONException here and is reported
            // as "-2".
            JSONObject responseJson = new JSONObject(responseString);

            String data = responseJson.optString("data");
            // optInt gives 0 when "code" is missing or not numeric, so such an envelope fails with
            // code "0".
            Integer code = responseJson.optInt("code");
            String msg = responseJson.optString("msg");

            // For example, {"code":401,"msg":"expired"} leads to onFailure("401", "expired") and
            // then onFinish.
            if (code.intValue() != 200) {
                onFailure(code + "", msg);
                return;
            }

            // optString returns "" for a missing key and "null" for JSON null, so both cases count
            // as no data.
            if (TextUtils.isEmpty(data) || "null".equals(data)) {
                handedOn = true;
                onDataSuccess(null);
                return;
            }
            // With a key, data decodes into a JSON object whose "responcedata" string is checked
            // against its "sign" using RSA_PUBLIC_KEY.
            if (!TextUtils.isEmpty(authkey)) {
                String decodeData = AuthCodeUtil.authcodeDecode(data, authkey);

                JSONObject authJson = new JSONObject(decodeData);
                String sign = authJson.optString("sign");    //对responcedata签名的内容
                String resData = authJson.optString("responcedata");
                WWPTrace.d(TAG, "responcedata=" + resData);

                boolean verify = RSAUtils.verify(resData.getBytes(), SdkConstant.RSA_PUBLIC_KEY, sign);

                // Only a payload whose signature checks out is deserialized; a failed check is
                // reported as "-1".
                if (verify) {
                    Gson gson = new Gson();
                    E datadata;
                    if (_resultType == null) {
                        datadata = gson.fromJson(resData, getTClass());
                    } else {
                        datadata = gson.fromJson(resData, _resultType);
                    }
                    handedOn = true;
                    onDataSuccess(datadata);
                    WWPTrace.d(TAG, "data verify success");
                } else {
                    onFailure("-1", "Data verify failed, please try again later.");
                }
            } else {
                Gson gson = new Gson();
                E datadata = null;
                if (_resultType == null) {
                    datadata = gson.fromJson(data, getTClass());
                } else {
                    datadata = gson.fromJson(data, _resultType);
                }
                handedOn = true;
                onDataSuccess(datadata);
            }

        } catch (JSONException e) {
            // Malformed envelope or decoded JSON maps to -2, Gson mapping errors to -3, and
            // anything else, including decode or verify errors, to -10; nothing is reported once
            // onDataSuccess has the data.
            e.printStackTrace();
            if (!handedOn) onFailure("-2", "Json exception.");
        } catch (JsonParseException e) {
            e.printStackTrace();
            if (!handedOn) onFailure("-3", "Json parse exception.");
        } catch (Throwable e) {
            e.printStackTrace();
            if (!handedOn) onFailure("-10", "Inner error, please try again later.");
        } finally {
            // Runs on every path, including the early returns, and any exception it throws is
            // swallowed.
            try {
                onFinish();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Default does nothing. errCode is "-1", "-2", "-3" or "-10" for local failures, or the
     * server's code as text.
     */
    public void onFailure(String errCode, String errMsg) {
    }

    public abstract void onDataSuccess(final E data);

    /**
     * Reads the first type argument of the direct superclass, so the subclass itself must fix E;
     * for example, new OkHttpCallbackDecode<User>(){...} yields User.class. If the superclass is
     * not parameterized, the cast throws, and onResponse reports that as "-10".
     */
    protected Class<E> getTClass() {
        Type type = getClass().getGenericSuperclass();
        Type trueType = ((ParameterizedType) type).getActualTypeArguments()[0];

        if (trueType instanceof Class) {
            return (Class<E>) (trueType);
        } else {
            try {
                // A non-Class argument has its private "rawTypeName" field read by reflection to
                // load the raw class; any failure falls back to Collection.class.
                Field field = trueType.getClass().getDeclaredField("rawTypeName");
                field.setAccessible(true);
                String typeName = (String) field.get(trueType);
                return (Class<E>) (Class.forName(typeName));
            } catch (Exception e) {
                return (Class<E>) Collection.class;
            }
        }
    }

    public void onFinish() {
    }

}
