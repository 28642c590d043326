/*
 * Wraps the batch dewatermark API as a paged request: parseUrl fetches the first page at cursor 0,
 * and parseMore asks for the next page using the cursor the server last returned. mReq, mHasMore
 * and mNextPage persist across calls, so parseMore only sends after a successful page reports
 * more, and each parseUrl resets them. Responses are routed by request code to onGetResult,
 * onMoreResult or onParseFailed on the attached WMMultiView.
 */
package cn.prirenia.tools.watermark.v2;

import android.app.Activity;

import androidx.annotation.Nullable;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.common.network.ResponseCode;
import cn.prirenia.tools.watermark.WatermarkApiService;
import cn.prirenia.tools.watermark.data.WMResultItemData;
import cn.prirenia.tools.watermark.model.WMMultiReq;
import cn.prirenia.tools.watermark.model.WMMultiRes;

import java.util.ArrayList;

public class WMMultiPresenter extends NPBasePresenter<WMMultiPresenter.WMMultiView> {
    public interface WMMultiView extends NPBaseView {
        void onGetResult(ArrayList<WMResultItemData> list, boolean hasMore);

        void onMoreResult(ArrayList<WMResultItemData> list, boolean hasMore);

        void onParseFailed(int errorCode, @Nullable String errorDesc);
    }

    private WatermarkApiService mApiService;
    private final WMMultiReq mReq = new WMMultiReq();
    private boolean mHasMore = false;
    private long mNextPage = 0;

    public WMMultiPresenter(Activity activity) {
        super(activity);
        this.mApiService = WatermarkApiService.wwwService();
    }

    // request codes: 12288 first page, 12289 next page
    public void parseUrl(String url) {
        // The token is reread on every new parse, so a login change applies to the next request.
        mReq.kan_token = NPAccountManager.token();
        mReq.url = url;
        mReq.max_cursor = 0;
        mHasMore = false;
        mNextPage = 0;

        this.sendRequest(mApiService.dewatermarkMulti(mReq.getFiledMap2()), true, sREQUEST_CODE_GET);
    }

    public void parseMore() {
        // Without a successful page reporting more data, this sends nothing.
        if (!mHasMore) return;

        mReq.max_cursor = mNextPage;
        this.sendRequest(mApiService.dewatermarkMulti(mReq.getFiledMap2()), true, sREQUEST_CODE_MORE);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Checks run in order: a missing list body goes to the base failure path, a detached view
        // drops the response without touching paging state, and a non-success code is reported
        // before any cursor update.
        if (requestCode == sREQUEST_CODE_GET && object instanceof WMMultiRes) {
            WMMultiRes res = (WMMultiRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }
            if (!this.hasAttachedView()) return;
            if (res.list.code != ResponseCode.SUCCESS) {
                this.getAttachedView().onParseFailed(res.list.code, res.list.message);
                return;
            }
            mHasMore = res.list.has_more;
            mNextPage = res.list.max_cursor;

            // A successful response with a null item list updates paging but notifies the view of
            // nothing.
            if (res.list.list != null) {
                ArrayList<WMResultItemData> itemList = WMResultItemData.fromList(res.list.list);
                this.getAttachedView().onGetResult(itemList, mHasMore);
            }
        } else if (requestCode == sREQUEST_CODE_MORE && object instanceof WMMultiRes) {
            WMMultiRes res = (WMMultiRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }
            if (!this.hasAttachedView()) return;
            if (res.list.code != ResponseCode.SUCCESS) {
                this.getAttachedView().onParseFailed(res.list.code, res.list.message);
                return;
            }
            mHasMore = res.list.has_more;
            mNextPage = res.list.max_cursor;

            if (res.list.list != null) {
                ArrayList<WMResultItemData> itemList = WMResultItemData.fromList(res.list.list);
                this.getAttachedView().onMoreResult(itemList, mHasMore);
            }
        }
    }
}
