package cn.prirenia.common.router;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.R;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.uikit.recyclerview.IndexPath;
import cn.prirenia.uikit.tableview.NPTableViewAdapter;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

/**
 * Lists route paths as table rows, showing each path's ARouter group and path. setDataList swaps
 * in the backing list and refreshes the whole table. Each bind builds an ARouter Postcard for the
 * row's path, and the view holder copies its group and path into the row's text views.
 */
public class NPRouterTestAdapter extends NPTableViewAdapter<NPRouterTestAdapter.RouteViewHolder> {

    private ArrayList<String> mDataList = new ArrayList<>();

    public void setDataList(ArrayList<String> dataList) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show after the
        // next notify.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public String getItemData(int row) {
        return NPArrays.getItemData(mDataList, row);
    }

    @Override
    public int numberOfSections() {
        return super.numberOfSections();
    }

    @Override
    public int numberOfRowsInSection(int section) {
        // All rows come from one flat list; the section argument plays no part in the count.
        return mDataList.size();
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_route_item_layout, parent, false);
        return new RouteViewHolder(v);
    }

    @Override
    protected void onBindCellViewHolder(@NonNull RouteViewHolder holder, IndexPath indexPath) {
        String path = mDataList.get(indexPath.row);
        // Building a Postcard only looks up route data; nothing is opened here.
        Postcard post = ARouter.getInstance().build(path);
        holder.setup(post);
    }

    public static class RouteViewHolder extends NPTableViewAdapter.NPViewHolder {

        // 路由名
        TextView mRouteNameTV;

        // 路由地址
        TextView mRoutePathTV;

        // 路由备注
        TextView mRouteCommentTV;

        public RouteViewHolder(View itemView) {
            super(itemView);
            mRouteNameTV = (TextView) itemView.findViewById(R.id.route_name_tv);
            mRoutePathTV = (TextView) itemView.findViewById(R.id.route_path_tv);
            mRouteCommentTV = (TextView) itemView.findViewById(R.id.route_comment_text);
        }

        public void setup(Postcard data) {
            // A null postcard leaves whatever text the recycled row already had.
            if (data == null) {
                return;
            }
            mRouteNameTV.setText(data.getGroup());
            mRoutePathTV.setText(data.getPath());
        }
    }
}
