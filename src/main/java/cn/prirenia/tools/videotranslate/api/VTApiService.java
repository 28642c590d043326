/*
 * Declares the Retrofit endpoints for video translation: the language list, the anchor templates
 * for a language, the background music list, the paged task list and task creation. Each method
 * returns an unexecuted Call whose body is wrapped in NPBaseResponse.
 */
package cn.prirenia.tools.videotranslate.api;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.videotranslate.viewmodel.VTLanguageRes;
import cn.prirenia.tools.videotranslate.viewmodel.VTPickerRes;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VTApiService {

    /**
     * All endpoints go to the www host configured by NPApiService; get the service through
     * this factory.
     */
    static VTApiService wwwService() {
        return NPApiService.buildHostWww().create(VTApiService.class);
    }

    @GET("/Small/VideoTranslate/get_langue")
    Call<NPBaseResponse<VTLanguageRes>> getLanguageList();

    /**
     * The anchor list is filtered on the server by the language_id query parameter.
     */
    @GET("/Small/VideoTranslate/get_template")
    Call<NPBaseResponse<VTPickerRes>> getAnchorList(@Query("language_id") String languageId);

    @GET("/Small/VideoTranslate/get_bgm")
    Call<NPBaseResponse<VTPickerRes>> getBgmList();

    /**
     * Every map entry becomes one query parameter; Retrofit rejects null keys or values.
     */
    @GET("/Small/VideoTranslate/order_list")
    Call<NPBaseResponse<VTTaskRes>> getTaskList(@QueryMap Map<String, Object> map);

    /**
     * Each map entry is sent as one form field in the POST body, and null keys or values are
     * rejected.
     */
    @FormUrlEncoded
    @POST("/Small/VideoTranslate/add_order")
    Call<NPBaseResponse<Object>> addTask(@FieldMap Map<String, Object> map);

}
