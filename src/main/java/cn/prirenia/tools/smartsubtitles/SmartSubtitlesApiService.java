/*
 * Declares the Retrofit endpoints for the smart subtitle feature. create builds the interface on
 * the "www" host. Callers wrap each Call in the presenter's sendRequest and tell the results apart
 * by request code. Each response type is parsed inside an NPBaseResponse envelope.
 */
package cn.prirenia.tools.smartsubtitles;

import cn.prirenia.common.libs.oss.NPOSSConfigRes;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.smartsubtitles.model.SBBalanceRes;
import cn.prirenia.tools.smartsubtitles.model.SBOrderRes;
import cn.prirenia.tools.smartsubtitles.model.SBOssEngineRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SmartSubtitlesApiService {

    /**
     * Builds a new proxy on each call; SBUploadPresenter calls it once and keeps the result in a
     * field.
     */
    static SmartSubtitlesApiService create() {
        return NPApiService.buildHostWww().create(SmartSubtitlesApiService.class);
    }

    /* ========== 智能字幕相关接口 ========== */

    /**
     * 获取 OSS Config 的配置，用于做视频上传等操作
     */
    @GET("/Small/subtitle/get_oss_sign")
    Call<NPBaseResponse<NPOSSConfigRes>> getOSSConfig(@Query("kan_token") String token);

    /**
     * 提交上传的信息，生成字幕订单
     */
    @FormUrlEncoded
    @POST("/Small/subtitle/add_order")
    Call<NPBaseResponse<Object>> commitSubtitleOrder(@FieldMap Map<String, Object> data);

    /**
     * Takes no token. It returns engines, each with its own list of languages.
     */
    @GET("/Small/subtitle/get_langue")
    Call<NPBaseResponse<SBOssEngineRes>> getEngineList();

    /**
     * Pages are chosen by the p query parameter.
     */
    @GET("/Small/subtitle/get_user_order")
    Call<NPBaseResponse<SBOrderRes>> getSubtitleOrders(@Query("kan_token") String token,
                                                       @Query("p") int page);


    /**
     * The path capitalises Subtitle, unlike the other paths; the response maps to SBBalanceRes.
     */
    @GET("/Small/Subtitle/get_time")
    Call<NPBaseResponse<SBBalanceRes>> getBalance(@Query("kan_token") String token);
}
