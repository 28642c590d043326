/*
 * Loads the background-music list in pages of 15 items, optionally filtered by a category id.
 * getBgm restarts at page 1 and remembers the category. loadMore asks for the next page with that
 * same category, but only while the previous response reported more items. Each response updates
 * the more flag, advances the next-page counter when more remain and gives the list to the
 * attached view, first pages through onGetBgmList and later pages through onMoreBgmList.
 */
package cn.prirenia.tools.chatvideo.more;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.chatvideo.api.ChatVideoApiService;
import cn.prirenia.tools.chatvideo.model.CVMusicRes;

import java.util.ArrayList;

public class CVBgmPresenter extends NPBasePresenter<CVBgmPresenter.CVBgmView> {
    private final ChatVideoApiService mApiService = ChatVideoApiService.wwwService();
    private final int mNum = 15;
    private int mPage = 1;
    /**
     * mPage is the page last requested; mNextPage is the page loadMore will ask for next.
     */
    private int mNextPage = 1;
    private String mCateId = null;
    private boolean hasMore = false;

    public CVBgmPresenter(Activity activity) {
        super(activity);
    }

    public void getBgm() {
        getBgm(null);
    }

    public void getBgm(String cateId) {
        mPage = 1;
        mNextPage = 1;
        mCateId = cateId;
        // For example, getBgm("5") asks for page 1 with 15 items; if the response has more,
        // mNextPage becomes 2 and the next loadMore asks for page 2.
        sendRequest(mApiService.getBgmList(mPage, mNum, mCateId), true, Request.GET_BGM);
    }

    public void loadMore() {
        // hasMore starts false, so loadMore does nothing until a response has reported more items.
        if (!hasMore) {
            return;
        }
        mPage = mNextPage;
        sendRequest(mApiService.getBgmList(mPage, mNum, mCateId), true, Request.LOAD_MORE);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == Request.GET_BGM && object instanceof CVMusicRes) {
            CVMusicRes musicRes = (CVMusicRes) object;

            hasMore = musicRes.hasMore();
            if (hasMore) {
                mNextPage++;
            }
            // A null list skips the view, but hasMore and the page counter have already been
            // updated.
            if (musicRes.list != null && hasAttachedView()) {
                getAttachedView().onGetBgmList(musicRes.list, hasMore);
            }
        } else if (requestCode == Request.LOAD_MORE && object instanceof CVMusicRes) {
            CVMusicRes musicRes = (CVMusicRes) object;

            hasMore = musicRes.hasMore();
            if (hasMore) {
                mNextPage++;
            }
            if (musicRes.list != null && hasAttachedView()) {
                getAttachedView().onMoreBgmList(musicRes.list, hasMore);
            }
        }
    }

    private static class Request {
        /**
         * The codes evaluate to 12288 and 12289; they only tell the two request kinds apart in
         * onRequestSuccess.
         */
        public static final int GET_BGM = 3 << 12;
        public static final int LOAD_MORE = GET_BGM + 1;
    }

    public interface CVBgmView extends NPBaseView {
        void onGetBgmList(ArrayList<CVMusicRes.CVMusicItemModel> list, boolean hasMore);

        void onMoreBgmList(ArrayList<CVMusicRes.CVMusicItemModel> list, boolean hasMore);
    }
}
