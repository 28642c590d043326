/*
 * Retrofit interface for the watermark removal tool's endpoints. Submitting a task is a
 * form-encoded POST, while listing tasks, VIP packages, the user's VIP info and placing a VIP
 * order are GET requests with query maps. Each method returns an unexecuted Call whose body is
 * wrapped in NPBaseResponse; the purchase call uses the FaceChange path, and the rest use
 * WatermarkRemoval.
 */
package cn.prirenia.tools.videoremover.api;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.copywriting.model.CWVipInfoRes;
import cn.prirenia.tools.copywriting.model.CWVipProductRes;
import cn.prirenia.tools.videoremover.model.VROrderRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface VRApiService {
    /**
     * Builds the service from the Retrofit instance returned by NPApiService.buildHostWww, so the
     * relative paths resolve against that host.
     */
    static VRApiService wwwService() {
        return NPApiService.buildHostWww().create(VRApiService.class);
    }

    /**
     * 发布解析视频任务
     */
    @FormUrlEncoded
    @POST("/Small/WatermarkRemoval/add_order_v2")
    Call<NPBaseResponse<Void>> addManualTask(@FieldMap Map<String, Object> params);

    /**
     * 任务列表
     */
    @GET("/Small/WatermarkRemoval/order_list")
    Call<NPBaseResponse<VROrderRes>> getTaskList(@QueryMap Map<String, Object> params);

    /**
     * 获取VIP配置列表
     */
    @GET("/Small/WatermarkRemoval/get_package")
    Call<NPBaseResponse<CWVipProductRes>> getVipProductList();

    /**
     * 获取用户会员相关信息
     */
    @GET("/Small/WatermarkRemoval/user_vip_info")
    Call<NPBaseResponse<CWVipInfoRes>> getVipInfo(@QueryMap Map<String, Object> params);

    /**
     * 购买VIP商品
     */
    @GET("/Small/FaceChange/pre_order")
    Call<NPBaseResponse<AFVipPayRes>> buyVipProduct(@QueryMap Map<String, Object> params);
}
