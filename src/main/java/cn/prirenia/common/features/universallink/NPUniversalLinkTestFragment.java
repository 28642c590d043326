/*
 * Debug screen that lists the adapter's built-in sample links. Tapping a row sends that row's url
 * through NPUniversalLinkHandler, with this fragment as the source, so each kind of link can be
 * tried by hand.
 */
package cn.prirenia.common.features.universallink;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;

/**
 * 通用链接测试页面
 * <p/>
 * 网页跳转：prirenia://weburl?title=&url=
 * 小程序：prirenia://miniprogram?target=&path=
 */
public class NPUniversalLinkTestFragment extends BaseFragment {

    /**
     * Created with the fragment, so its nine sample entries exist before the view is built.
     */
    private NPUniversalLinkAdapter mLinkAdapter = new NPUniversalLinkAdapter();

    @Override
    protected int layoutId() {
        return R.layout.common_fragment_universal_link;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.universal_link_recycler_view);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());
        recyclerView.setAdapter(mLinkAdapter);
        mLinkAdapter.setAdapterDelegate(this::onItemClick);
    }

    /**
     * The fragment itself is the source passed to the handler, which uses it for the alert's
     * context and for pushing pages.
     */
    private void onItemClick(NPUniversalLinkItemData itemData) {
        NPUniversalLinkHandler.handleUniversalLink(this, itemData.url);
    }
}
