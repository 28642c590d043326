/*
 * Declares the Retrofit endpoints for teleprompter scripts on the "www" host: listing, adding,
 * editing and deleting scripts, and checking and applying for AI voice. Listing passes a query
 * map, and add and edit post form field maps. The AI checks, apply and delete send kan_token and
 * id as separate query or form values.
 */
package cn.prirenia.tools.teleprompter.api;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.teleprompter.model.TPScriptRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 网络请求接口
 **/
public interface TeleprompterApiService {

    /**
     * 获取台词稿列表
     */
    @GET("/Small/Teleprompter/teleprompter_list")
    Call<NPBaseResponse<TPScriptRes>> getScriptList(@QueryMap Map<String, Object> data);

    /**
     * 新增台词稿
     */
    @FormUrlEncoded
    @POST("/Small/Teleprompter/teleprompter_edit")
    Call<NPBaseResponse<Object>> addScriptList(@FieldMap Map<String, Object> data);

    /**
     * 编辑台词稿
     */
    @FormUrlEncoded
    @POST("/Small/Teleprompter/teleprompter_edit")
    Call<NPBaseResponse<Object>> editScriptList(@FieldMap Map<String, Object> data);

    /**
     * 检查智能配音
     */
    @GET("/Small/Teleprompter/check_ai_enable")
    Call<NPBaseResponse<BaseRes>> checkAiEnable(@Query("kan_token") String token, @Query("id") String Id);

    /**
     * 申请智能配音
     */
    @POST("/Small/Teleprompter/teleprompter_apply")
    @FormUrlEncoded
    Call<NPBaseResponse<BaseRes>> applyScript(@Field("kan_token") String token, @Field("id") String Id);

    /**
     * 删除提词脚本
     */
    @POST("/Small/Teleprompter/teleprompter_del")
    @FormUrlEncoded
    Call<NPBaseResponse<Object>> deleteScript(@Field("kan_token") String token, @Field("id") String Id);

    /**
     * Builds a new service instance on each call. Add and edit share the teleprompter_edit path,
     * so the map contents passed in are the only difference between the two requests.
     */
    static TeleprompterApiService wwwService() {
        return NPApiService.buildHostWww().create(TeleprompterApiService.class);
    }

}
