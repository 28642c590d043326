/*
 * Retrofit endpoints for watermark removal, save reporting and reward reporting on the www host.
 * wwwService creates a new service from NPApiService.buildHostWww on each call.
 */
package cn.prirenia.tools.watermark;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.watermark.model.WMMultiRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface WatermarkApiService {

    static WatermarkApiService wwwService() {
        return NPApiService.buildHostWww().create(WatermarkApiService.class);
    }

    //去水印
    @GET("/Small/WaterMarkVideo/analysis_url?request_type=1")
    Call<NPBaseResponse<WMDeletionRes>> dewatermark(@Query("kan_token") String kan_token, @Query("url") String url);

    //去水印
    @GET("/Small/WaterMarkVideo/analysis_url?request_type=0")
    Call<NPBaseResponse<WMDeletionRes>> dewatermark2(@Query("kan_token") String kan_token, @Query("url") String url);

    /**
     * Uses the same path as dewatermark and dewatermark2, which differ only in the fixed
     * request_type value, 1 or 0; here all query parameters come from the map.
     */
    @GET("/Small/WaterMarkVideo/analysis_url")
    Call<NPBaseResponse<WMMultiRes>> dewatermarkMulti(@QueryMap Map<String, Object> map);

    /**
     * kan_token carries the account token, and record_id carries the id from a successful removal
     * result.
     */
    @GET("/Small/WaterMarkVideo/video_save")
    Call<NPBaseResponse<Object>> saveAction(@Query("kan_token") String kan_token, @Query("record_id") String record_id);

    @GET("/Small/WaterMarkVideo/analysis_adv")
    Call<NPBaseResponse<Object>> reportRewardEffective();

}
