/*
 * Declares Retrofit GET endpoints on the www host for the chat video feature: previewing and
 * saving a result keyed by kan_token, and paging background music by category.
 */
package cn.prirenia.tools.chatvideo.api;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.chatvideo.model.CVMusicRes;
import cn.prirenia.tools.chatvideo.model.CVPreviewRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChatVideoApiService {

    static ChatVideoApiService wwwService() {
        return NPApiService.buildHostWww().create(ChatVideoApiService.class);
    }

    /**
     * 预览
     * 传递一个变量：kan_token
     */
    @GET("/Small/WechatDialogue/preview")
    Call<NPBaseResponse<CVPreviewRes>> preview(@Query("kan_token") String kan_token);

    /**
     * Both values go out as query parameters; Retrofit leaves a null argument out of the URL.
     */
    @GET("/Small/WechatDialogue/video_save")
    Call<NPBaseResponse<Object>> saveAction(@Query("kan_token") String kan_token, @Query("record_id") String record_id);

    ///////////// 对话视频背景音乐 /////////////
    @GET("/Small/Voice/get_music")
    Call<NPBaseResponse<CVMusicRes>> getBgmList(@Query("p") int page, @Query("num") int num, @Query("cate") String cate);
}
