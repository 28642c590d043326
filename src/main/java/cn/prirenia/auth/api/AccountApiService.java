/*
 * Declares the Retrofit endpoints for account work: sign-up, login by password, SMS code, one-key
 * token, QQ or WeChat, profile and password changes, third-party binding, points, wallet, orders
 * and identity verification. Each method only builds a Call; nothing is sent until the caller
 * executes or enqueues it. The three static factories bind the same interface to different hosts
 * built by NPApiService, and each relative path resolves against whichever host was chosen. Every
 * reply except the two recognition calls is wrapped in NPBaseResponse. Many calls take a kan_token
 * value as a field or query on each request, and the interface itself keeps no state.
 */
package cn.prirenia.auth.api;

import cn.prirenia.auth.model.ACAccountSecurityRes;
import cn.prirenia.auth.model.ACAuthorizedInfoRes;
import cn.prirenia.auth.model.ACCompanyAuthEditingRes;
import cn.prirenia.auth.model.ACIdCardResponse;
import cn.prirenia.auth.model.ACIntegralRecordRes;
import cn.prirenia.auth.model.ACIntegralsInfoRes;
import cn.prirenia.auth.model.ACLicenseRecoResponse;
import cn.prirenia.auth.model.ACLoginRes;
import cn.prirenia.auth.model.ACMemberOrderRes;
import cn.prirenia.auth.model.ACPersonalAuthEditingRes;
import cn.prirenia.auth.model.ACProfileRes;
import cn.prirenia.auth.model.ACSimpleUserinfoRes;
import cn.prirenia.auth.model.ACTransactionRes;
import cn.prirenia.auth.model.ACWalletBalanceRes;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AccountApiService {

    /**
     * Each call creates a new proxy. The paths below begin with a slash, so Retrofit resolves them
     * from the root of the chosen host and drops any path part of its base URL.
     */
    static AccountApiService createWww() {
        return NPApiService.buildHostWww().create(AccountApiService.class);
    }

    static AccountApiService createApi() {
        return NPApiService.buildHostApi().create(AccountApiService.class);
    }

    static AccountApiService createImgUpload() {
        return NPApiService.buildHostImgUpload().create(AccountApiService.class);
    }

    /**
     * Allows to get verification code by phone number.
     */
    @GET("/Client/Index/sen_v_code")
    Call<NPBaseResponse<Object>> sendSmsCode(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/Client/Index/check_code")
    Call<NPBaseResponse<Object>> checkSmsCode(@Field("phone") String account, @Field("code") String code);

    /**
     * The SMS code goes in the vcode field here and in loginBySmsCode, while checkSmsCode names
     * the same value code.
     */
    @FormUrlEncoded
    @POST("/Client/Index/new_register_user")
    Call<NPBaseResponse<ACLoginRes>> register(@Field("phone") String account, @Field("vcode") String smsCode, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/Client/Index/set_password")
    Call<NPBaseResponse<Object>> setupPassword(@Field("kan_token") String token, @Field("pwd") String password);

    @FormUrlEncoded
    @POST("/Client/Index/login")
    Call<NPBaseResponse<ACLoginRes>> loginByPwd(@Field("user") String account, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/Client/Index/code_do_login")
    Call<NPBaseResponse<ACLoginRes>> loginBySmsCode(@Field("phone") String account, @Field("vcode") String code);

    /**
     * The fixed from_type=3 query written in the path is sent along with the form body; Retrofit
     * keeps query parts that appear in the relative URL.
     */
    @FormUrlEncoded
    @POST("/Client/Index/bind_new_user?from_type=3")
    Call<NPBaseResponse<ACLoginRes>> bindNewAccount(@Field("phone") String account, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/Client/index/bind_old_user?c_type=1")
    Call<NPBaseResponse<ACLoginRes>> bindExitsAccount(@Field("user_login") String account, @Field("pwd") String pwd);

    /**
     * As a GET, the token and both int values travel in the URL query string, written with their
     * string form.
     */
    @GET("/Client/index/one_phone_login")
    Call<NPBaseResponse<ACLoginRes>> loginByOneKey(@Query("token") String token, @Query("type") int type, @Query("from_type") int from_type);

    // Account login
    @FormUrlEncoded
    @POST("/Client/Index/qq_login")
    Call<NPBaseResponse<ACLoginRes>> loginByQQ(@Field("openid") String openid, @Field("access_token") String token);

    @GET("/Client/index/app_wx_login")
    Call<NPBaseResponse<ACLoginRes>> loginByWeChat(@Query("code") String code, @Query("source") int source);

    /**
     * Modify user information
     */
    @FormUrlEncoded
    @POST("/Small/SmallComment/edit_user_info")
    Call<NPBaseResponse<Object>> modifyProfile(@FieldMap Map<String, Object> params);

    /**
     * Modify phone number API
     */
    @GET("/Client/Index/set_phone")
    Call<NPBaseResponse<Object>> modifyPhone(@Query("kan_token") String kanToken, @Query("mobile") String mobile, @Query("vcode") String vcode, @Query("country_code") int countryCode);

    /**
     * The old and new passwords go in one form body together with kan_token.
     */
    @FormUrlEncoded
    @POST("/Client/Index/edit_password")
    Call<NPBaseResponse<Object>> modifyPassword(@Field("kan_token") String kanToken, @Field("old_pwd") String oldPwd, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/Small/UserInfo/cancel_account")
    Call<NPBaseResponse<Object>> cancelAccount(@Field("kan_token") String kanToken);

    @FormUrlEncoded
    @POST("/Small/SmallComment/cancel_band")
    Call<NPBaseResponse<Object>> unbindThirdAccount(@Field("kan_token") String kanToken, @Field("type") String type);

    @FormUrlEncoded
    @POST("/Small/ThirdAccountBinding/bind_qq")
    Call<NPBaseResponse<Object>> bindLoginAccountQQ(@Field("openid") String openid, @Field("access_token") String token);

    @FormUrlEncoded
    @POST("/Small/ThirdAccountBinding/bind_wx")
    Call<NPBaseResponse<Object>> bindLoginAccountWx(@Field("code") String code);

    @FormUrlEncoded
    @POST("/Small/SmallComment/get_money_flow")
    Call<NPBaseResponse<ACTransactionRes>> getTransActions(@FieldMap Map<String, Object> params);

    /**
     * Takes only the kan_token query, so the request carries no other exchange parameters.
     */
    @GET("/Small/SmallComment/my_score_exchange")
    Call<NPBaseResponse<Object>> commitPointsExchange(@Query("kan_token") String kanToken);

    @FormUrlEncoded
    @POST("/Small/SmallComment/money_out")
    Call<NPBaseResponse<Object>> commitWithdraw(@FieldMap Map<String, Object> params);

    /**
     * page and numPerPg are sent as the p and num query ints.
     */
    @GET("/Small/SmallComment/my_score_detail")
    Call<NPBaseResponse<ACIntegralRecordRes>> getPointsRecords(@Query("kan_token") String kanToken, @Query("p") int page, @Query("num") int numPerPg);

    @GET("/Small/SmallComment/my_score")
    Call<NPBaseResponse<ACIntegralsInfoRes>> getIntegralInfo(@Query("kan_token") String kanToken);

    @GET("/Small/SmallComment/get_my_money")
    Call<NPBaseResponse<ACWalletBalanceRes>> getBalance(@Query("kan_token") String kanToken);

    @GET("/Small/SmallComment/get_user_info")
    Call<NPBaseResponse<ACProfileRes>> getProfileData(@Query("kan_token") String kanToken);

    @GET("/Small/SmallComment/get_my_info")
    Call<NPBaseResponse<ACSimpleUserinfoRes>> getSimpleUserinfo(@Query("kan_token") String kanToken);

    @GET("/Small/SmallComment/account_security")
    Call<NPBaseResponse<ACAccountSecurityRes>> getSecurityInfo(@Query("kan_token") String kanToken);

    /**
     * type is sent as a String query, and the reply body is parsed into ACMemberOrderRes.
     */
    @GET("/Small/Alipay/get_member_order")
    Call<NPBaseResponse<ACMemberOrderRes>> makeMemberOrder(@Query("kan_token") String kanToken, @Query("type") String type);

    /**
     * Identify information (personal/company) API
     */
    @GET("/Client/Authentication/get_user_info")
    Call<NPBaseResponse<ACAuthorizedInfoRes>> getAuthorizedInfo(@Query("kan_token") String kanToken);

    /**
     * The form fields come entirely from the caller's map, so its keys must match the field names
     * the server reads.
     */
    @FormUrlEncoded
    @POST("/Client/Authentication/add_company")
    Call<NPBaseResponse<Object>> commitCompanyAuth(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/Client/Authentication/add_people")
    Call<NPBaseResponse<Object>> commitPersonalAuth(@FieldMap Map<String, Object> params);

    /**
     * Identify information to edit pre-filled API
     */
    @GET("/Client/Authentication/get_company")
    Call<NPBaseResponse<ACCompanyAuthEditingRes>> getCompanyAuthEditingData(@Query("kan_token") String kanToken);

    @GET("/Client/Authentication/people")
    Call<NPBaseResponse<ACPersonalAuthEditingRes>> getPersonalAuthEditingData(@Query("kan_token") String kanToken);

    /**
     * The reply is not wrapped in NPBaseResponse and is parsed straight into ACIdCardResponse. The
     * image travels as a Base64 string in the imgs form field, so the body grows with the image
     * size.
     */
    @FormUrlEncoded
    @POST("/index.php/Api/Smallauth/niu_pian_distinguish")
    Call<ACIdCardResponse> recognizeIdCard(@Field("kan_token") String kan_token, @Field("imgs") String imgBase64, @Field("type") String face, @Field("auth_type") String interapi);

    /**
     * Uses the same path as recognizeIdCard; only the value passed as type and the reply type
     * ACLicenseRecoResponse differ.
     */
    @FormUrlEncoded
    @POST("/index.php/Api/Smallauth/niu_pian_distinguish")
    Call<ACLicenseRecoResponse> recognizeLicense(@Field("kan_token") String kan_token, @Field("imgs") String imgBase64, @Field("type") String license, @Field("auth_type") String interapi);
}
