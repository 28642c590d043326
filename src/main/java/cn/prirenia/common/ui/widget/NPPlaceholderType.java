/*
 * Kinds of empty or error state, each mapped to a message and a drawable resource for a
 * placeholder view. showDrawable resolves that resource against a Context.
 */
package cn.prirenia.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.prirenia.common.R;

public enum NPPlaceholderType {
    /**
     * 网络异常
     */
    NET_ERROR,
    /**
     * 没有数据
     */
    NO_DATA,
    /**
     * 没有搜索结果
     */
    NO_SEARCH_RESULT,
    /**
     * 没有通知
     */
    NO_NOTIFICATIONS,
    ;

    public String showMessage(){
        switch (this){
            case NET_ERROR:
                return "网络异常，请检查网络后重新刷新";
            case NO_SEARCH_RESULT:
                return "没有搜索到相关结果，换个关键词试试";
            case NO_NOTIFICATIONS:
                return "暂无消息通知";
            // NO_DATA has no case of its own and takes this default message.
            default:
                return "暂无数据";
        }
    }

    public int showDrawableRes(){
        switch (this){
            case NET_ERROR:
                return R.drawable.common_plh_ic_net_error;
            case NO_DATA:
                return R.drawable.common_plh_ic_no_data;
            case NO_SEARCH_RESULT:
                return R.drawable.common_plh_ic_search_no_result;
            case NO_NOTIFICATIONS:
                return R.drawable.common_plh_ic_no_message;
            // Any constant without its own case gets the no-data image here.
            default:
                return R.drawable.common_plh_ic_no_data;
        }
    }

    public Drawable showDrawable(Context context){
        return ContextCompat.getDrawable(context, showDrawableRes());
    }
}
