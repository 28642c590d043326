/*
 * Declares Retrofit endpoints on the www host for the video MD5 record and save calls and the
 * picture-to-text lookup; callers get an instance from wwwService and must execute or enqueue each
 * returned Call themselves.
 */
package cn.prirenia.tools.api;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.md5.MD5Res;
import cn.prirenia.tools.ocr.OCRExtractRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ToolsApiService {

    static ToolsApiService wwwService() {
        return NPApiService.buildHostWww().create(ToolsApiService.class);
    }

    ////////////////// MD5修改 ///////////////////////

    @FormUrlEncoded
    @POST("/Small/VideoEncrypt/record")
    Call<NPBaseResponse<MD5Res>> md5Record(
            @Field("result") int result
    );

    /**
     * Form-encoded like md5Record, so record_id travels in the request body rather than the query
     * string; the response payload is left untyped.
     */
    @FormUrlEncoded
    @POST("/Small/VideoEncrypt/save")
    Call<NPBaseResponse<Object>> md5SaveEvent(
            @Field("record_id") String record_id
    );

    ///////////////文案提取/////////////////

    @GET("/Small/PictureToText/get_text")
    Call<NPBaseResponse<OCRExtractRes>> ocrExtract(@QueryMap Map<String, Object> params);
}
