/*
 * Retrofit interface for the record and save-action GET endpoints, with a static factory that
 * builds the proxy from the host builder NPApiService provides.
 */
package cn.prirenia.tools.triptych.analytics;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.triptych.model.TCRecordRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TCApiService {
    /**
     * Each call creates a new proxy through Retrofit.create, so the presenter builds one per
     * instance and keeps it.
     */
    static TCApiService wwwService() {
        return NPApiService.buildHostWww().create(TCApiService.class);
    }

    @GET("/Small/SanlianCover/append_record")
    Call<NPBaseResponse<TCRecordRes>> addRecord();

    /**
     * @param recordId  记录ID（record_id）
     * @param saveType  保存类型     0-视频；1-图片
     */
    @GET("/Small/SanlianCover/local_save")
    Call<NPBaseResponse<Object>> addSaveAction(@Query("record_id") String recordId, @Query("save_type") String saveType);
}
