/*
 * Declares one Retrofit call that fetches captcha start data as GeeCaptchaResponse, with two
 * factories binding it to the API or www host from NPApiService.
 */
package cn.prirenia.auth.api;

import cn.prirenia.auth.model.GeeCaptchaResponse;
import cn.prirenia.common.network.NPApiService;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GeeTestApiService {
    static GeeTestApiService createApis() {
        return NPApiService.buildHostApi().create(GeeTestApiService.class);
    }

    static GeeTestApiService createWww() {
        return NPApiService.buildHostWww().create(GeeTestApiService.class);
    }

    /**
     * type=1 is fixed in the path, so the call takes no arguments.
     */
    @GET("/Client/Index/startCaptcha?type=1")
    Call<GeeCaptchaResponse> startCaptcha();
}
