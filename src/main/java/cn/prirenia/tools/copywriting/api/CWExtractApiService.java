/*
 * Declares the Retrofit endpoints for the copywriting tool, covering VIP packages, orders,
 * purchase, VIP status, link parsing, task creation and text extraction. The two static factories
 * build the same interface against two different hosts, and the interface does not tie an endpoint
 * to a host, so callers choose. The presenter here uses the zimu host for parseVideo and
 * copyWritingExtract and the www host for addTask.
 */
package cn.prirenia.tools.copywriting.api;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.copywriting.model.CWExtractRes;
import cn.prirenia.tools.copywriting.model.CWOrderRes;
import cn.prirenia.tools.copywriting.model.CWParseRes;
import cn.prirenia.tools.copywriting.model.CWVipInfoRes;
import cn.prirenia.tools.copywriting.model.CWVipProductRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CWExtractApiService {

    static CWExtractApiService wwwService() {
        return NPApiService.buildHostWww().create(CWExtractApiService.class);
    }

    static CWExtractApiService zimuService() {
        return NPApiService.buildHostZimu().create(CWExtractApiService.class);
    }

    @GET("/Small/TextExtraction/get_package")
    Call<NPBaseResponse<CWVipProductRes>> getCwVipProductList();


    @GET("/Small/TextExtraction/order_list")
    Call<NPBaseResponse<CWOrderRes>> getOrderList(@QueryMap Map<String, Object> params);

    /**
     * Sits under the FaceChange path and returns AFVipPayRes, the pay response model from the
     * aiface package.
     */
    @GET("/Small/FaceChange/pre_order")
    Call<NPBaseResponse<AFVipPayRes>> buyCwVipProduct(@QueryMap Map<String, Object> params);

    @GET("/Small/TextExtraction/user_vip_info")
    Call<NPBaseResponse<CWVipInfoRes>> getCwVipInfo(@QueryMap Map<String, Object> params);
    /**
     * 网页解析
     */
    @GET("/api/video_analysis")
    Call<NPBaseResponse<CWParseRes>> parseVideo(
            @Query("kan_token") String kan_token,
            @Query("video_url") String videoUrl
    );

    /**
     * POST /Small/TextExtraction/video_extraction
     * 新建转换
     */
    @FormUrlEncoded
    @POST("/Small/TextExtraction/video_extraction")
    Call<NPBaseResponse<Object>> addTask(@FieldMap Map<String, Object> params);


    /**
     * 文案提取
     */
    @GET("/api/extract_copywriting")
    Call<NPBaseResponse<CWExtractRes>> copyWritingExtract(@QueryMap Map<String, Object> params);
}
