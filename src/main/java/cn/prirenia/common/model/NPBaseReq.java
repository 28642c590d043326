/*
 * Base request model that captures the current token when built and flattens its public fields
 * into a string-keyed map through a Gson JSON round trip.
 */
package cn.prirenia.common.model;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.libs.gson.NPObjectTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * 公共请求基类
 *
 */
@SuppressWarnings("all")
public class NPBaseReq extends NPModel {
    /**
     * token
     */
    public String kan_token;

    public NPBaseReq() {
        // The token is read once per instance, so a request object keeps whatever token was
        // current when it was constructed.
        kan_token = NPAccountManager.token();
    }

    public Map<String, String> getFiledMap() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Map.class, new NPObjectTypeAdapter());
        Gson gson = builder.create();
        // Serializes this object to JSON, then parses it back as a Map using the registered
        // adapter; getFiledMap2 does the same and differs only in its declared value type.
        return gson.fromJson(gson.toJson(this), Map.class);
    }

    public Map<String, Object> getFiledMap2() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Map.class, new NPObjectTypeAdapter());
        Gson gson = builder.create();
        return gson.fromJson(gson.toJson(this), Map.class);
    }
}
