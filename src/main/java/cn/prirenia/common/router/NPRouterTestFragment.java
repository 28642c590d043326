/*
 * Debug screen that lists route paths and opens the one tapped. Paths are collected through
 * addRoutePath, handed to the adapter when the view is created, and each tap reads the row's path
 * and pushes it with the two-argument NPRouterExt.pushFragmentPage.
 */
package cn.prirenia.common.router;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 路由测试页容器
 */
public class NPRouterTestFragment extends BaseFragment {

    private final NPRouterTestAdapter mRouterTestAdapter = new NPRouterTestAdapter();

    private ArrayList<String> routePathList = new ArrayList<>();

    public void addRoutePath(String[] pathList) {
        // Call before the view is created; the adapter shares this same list, so later additions
        // are not shown until the adapter is notified.
        routePathList.addAll(Arrays.asList(pathList));
    }

    @Override
    protected int layoutId() {
        return R.layout.common_fragment_router_test;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.router_path_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());

        mRouterTestAdapter.setDataList(routePathList);
        recyclerView.setAdapter(mRouterTestAdapter);
        mRouterTestAdapter.setTableViewDelegate((v, indexPath) -> {
            String routePath = mRouterTestAdapter.getItemData(indexPath.row);
            Logger.e("test route : " + routePath);
            // That helper pushes only when this fragment is attached to a navigation fragment, and
            // logs an error if the path resolves to no page.
            NPRouterExt.pushFragmentPage(self(), routePath);
        });
    }
}
