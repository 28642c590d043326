/*
 * Reports AI face usage events over two channels. Template clicks go to the feature's own server
 * endpoint as asynchronous Retrofit calls. Album saves are logged to Umeng with an empty attribute
 * map. Neither method returns a result or reports an outcome to the caller.
 */
package cn.prirenia.tools.aiface.analytics;

import android.content.Context;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.tools.aiface.api.AFApiService;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AFAnalytics {

    private static AFApiService apiService() {
        return AFApiService.wwwService();
    }

    /**
     * 上报AI换脸模板的点击事件
     */
    public static void onTemplateClickEvent(String templateId) {
        // enqueue runs off the caller's thread, and IgnoredCallback drops both the response and
        // any failure, so a lost report is neither retried nor surfaced.
        apiService().templateClickEvent(templateId).enqueue(new IgnoredCallback());
    }

    /**
     * 上报保存到相册事件
     */
    public static void onSaveToAlbum(Context context) {
        MobclickAgent.onEventObject(context, "af_event_save_to_album", new HashMap<>());
    }

    private static class IgnoredCallback implements Callback<NPBaseResponse<Object>> {
        @Override
        public void onResponse(Call<NPBaseResponse<Object>> call, Response<NPBaseResponse<Object>> response) {
        }

        @Override
        public void onFailure(Call<NPBaseResponse<Object>> call, Throwable t) {
        }
    }

}
