/*
 * Retrofit interface for shared endpoints on the www host. wwwService builds a new Retrofit and
 * client on every call. getBalance sends the token as the kan_token query parameter in addition to
 * the header.
 */
package cn.prirenia.common.network;

import cn.prirenia.common.model.NPBalanceRes;
import cn.prirenia.common.model.NPBaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 公共的接口放在这里
 */
public interface NPCommonApiService {

    static NPCommonApiService wwwService() {
        return NPApiService.buildHostWww().create(NPCommonApiService.class);
    }

    /**
     * 获取钱包余额
     * @param kanToken String
     * @return Call
     */
    @GET("/Small/SmallComment/get_my_money")
    Call<NPBaseResponse<NPBalanceRes>> getBalance(@Query("kan_token") String kanToken);
}
