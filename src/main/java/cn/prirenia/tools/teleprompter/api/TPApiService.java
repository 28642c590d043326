/*
 * Declares the Retrofit endpoints for teleprompter membership: VIP info, the product list, order
 * creation and the NUI sign config. All of them use GET, and the two that take arguments pass a
 * map of query parameters. wwwService binds them to the "www" host.
 */
package cn.prirenia.tools.teleprompter.api;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.teleprompter.model.TPNuiConfigRes;
import cn.prirenia.tools.teleprompter.model.TPVipInfoRes;
import cn.prirenia.tools.teleprompter.model.TPVipPayRes;
import cn.prirenia.tools.teleprompter.model.TPVipProductRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 网络请求接口
 **/
public interface TPApiService {

    /**
     * 获取会员中心信息
     */
    @GET("/Small/Teleprompter/user_vip_info")
    Call<NPBaseResponse<TPVipInfoRes>> getVipInfo(@QueryMap Map<String, Object> data);

    /**
     * 获取会员商品列表
     */
    @GET("/Small/Teleprompter/get_package")
    Call<NPBaseResponse<TPVipProductRes>> getVipProductList();

    /**
     * 提交购买的商品，生成订单
     */
    @GET("/Small/FaceChange/pre_order")
    Call<NPBaseResponse<TPVipPayRes>> buyVipProduct(@QueryMap Map<String, Object> data);

    /**
     * 获取 NUI Config
     */
    @GET("/Small/Teleprompter/app_get_sign")
    Call<NPBaseResponse<TPNuiConfigRes>> getNuiConfig();

    /**
     * Each call builds a new service instance.
     */
    static TPApiService wwwService() {
        return NPApiService.buildHostWww().create(TPApiService.class);
    }

}
