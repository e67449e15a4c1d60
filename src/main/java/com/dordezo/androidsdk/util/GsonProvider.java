/*
 * Lazily builds one Gson instance with a fixed date format and SdkJsonAdapter registered for five
 * SDK types, then reuses it for every serialization. toJson is the shortcut the request calls use
 * to turn DTOs into request bodies.
 */
package com.dordezo.androidsdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordezo.androidsdk.task.BaseRequestCall;
import com.dordezo.androidsdk.util.json.SdkJsonAdapter;
import com.dordezo.wap.dto.sdk.entities.GameAnswerDto;
import com.dordezo.wap.dto.sdk.entities.GameDto;
import com.dordezo.wap.dto.sdk.request.AbstractSdkRequest;
import com.dordezo.wap.dto.sdk.response.AbstractSdkResponse;

/**
 * Utility class to get gson object.
 */
public class GsonProvider {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Dates are written with milliseconds and a time-zone suffix from the z pattern
            // letter, and are parsed with the same pattern.
            gsonBuilder = gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
            // registerTypeAdapter matches exactly these declared types, not their subclasses.
            gsonBuilder.registerTypeAdapter(GameDto.class, new SdkJsonAdapter())
                    .registerTypeAdapter(GameAnswerDto.class, new SdkJsonAdapter())
                    .registerTypeAdapter(BaseRequestCall.class, new SdkJsonAdapter())
                    .registerTypeAdapter(AbstractSdkRequest.class, new SdkJsonAdapter())
                    .registerTypeAdapter(AbstractSdkResponse.class, new SdkJsonAdapter());

            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }
}
