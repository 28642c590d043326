/*
 * Retrofit declaration of the AI face backend. wwwService builds a client on the shared www host.
 * Each method maps to one GET path and sends its parameters in the query string. Every result
 * arrives wrapped in the shared NPBaseResponse type. Callers choose whether to execute or enqueue
 * the returned Call.
 */
package cn.prirenia.tools.aiface.api;

import cn.prirenia.common.libs.oss.NPOSSConfigRes;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.aiface.model.AFCategoryRes;
import cn.prirenia.tools.aiface.model.AFFaceCommitRes;
import cn.prirenia.tools.aiface.model.AFTaskCheckRes;
import cn.prirenia.tools.aiface.model.AFTaskRes;
import cn.prirenia.tools.aiface.model.AFTemplateListRes;
import cn.prirenia.tools.aiface.model.AFVipInfoRes;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.aiface.model.AFVipProductRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AFApiService {

    static AFApiService wwwService() {
        // create is invoked on every call to wwwService, so each caller, such as AFAnalytics per
        // event, gets a new proxy instance.
        return NPApiService.buildHostWww().create(AFApiService.class);
    }

    /**
     * 分类列表
     */
    @GET("/Small/FaceChange/get_cate")
    Call<NPBaseResponse<AFCategoryRes>> getCategoryList();

    /**
     * 模板列表
     */
    @GET("/Small/FaceChange/get_data")
    Call<NPBaseResponse<AFTemplateListRes>> getTemplateList(@QueryMap Map<String, Object> params);

    /**
     * 会员信息
     */
    @GET("/Small/FaceChange/user_vip_info")
    Call<NPBaseResponse<AFVipInfoRes>> getVipInfo(@QueryMap Map<String, Object> params);

    /**
     * VIP商品列表
     */
    @GET("/Small/FaceChange/get_package")
    Call<NPBaseResponse<AFVipProductRes>> getVipProductList();

    /**
     * 购买VIP产品
     */
    @GET("/Small/FaceChange/pre_order")
    Call<NPBaseResponse<AFVipPayRes>> buyVipProduct(@QueryMap Map<String, Object> params);

    /**
     * 提交换脸任务
     */
    @GET("/Small/FaceChange/make_face_change_v2")
    Call<NPBaseResponse<AFFaceCommitRes>> commitFace2(@QueryMap Map<String, Object> params);

    /**
     * 提交换脸任务
     */
    @GET("/Small/FaceChange/make_face_change")
    Call<NPBaseResponse<AFFaceCommitRes>> commitFace(@QueryMap Map<String, Object> params);

    /**
     * 检查任务结果
     */
    @GET("/Small/FaceChange/check_result")
    Call<NPBaseResponse<AFTaskCheckRes>> checkTaskResult(@QueryMap Map<String, Object> params);

    /**
     * 获取OSS配置信息
     */
    @GET("/Small/subtitle/get_oss_sign")
    Call<NPBaseResponse<NPOSSConfigRes>> getOSSConfig(@Query("kan_token") String token);

    /**
     * 任务列表
     */
    @GET("/Small/FaceChange/my_order_list")
    Call<NPBaseResponse<AFTaskRes>> getTaskList(@Query("p") int page, @Query("num") int num);

    /**
     * 上报模板点击
     */
    @GET("/Small/FaceChange/add_hits")
    Call<NPBaseResponse<Object>> templateClickEvent(@Query("id") String templateId);

}
