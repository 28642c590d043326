/*
 * Holds one teleprompter script (id, title, content and add time) as a Serializable value. Scripts
 * are built from response models one at a time or as a list, and makeTestScript gives a built-in
 * sample script.
 */
package cn.prirenia.tools.teleprompter.data;

import cn.prirenia.tools.teleprompter.model.TPScriptRes;

import java.io.Serializable;
import java.util.ArrayList;

public class TPScriptData implements Serializable {

    public boolean isTest = false;
    public String id;
    public String title;
    public String content;
    public String addTime;

    /**
     * Builds the built-in sample script with fixed title and content text. isTest is set to true
     * and id is empty, while scripts from wrapFrom keep isTest at its default of false.
     */
    public static TPScriptData makeTestScript() {
        TPScriptData data = new TPScriptData();
        data.isTest = true;
        data.id = "";
        data.title = "牛片提词器使用教程";
        data.content = "欢迎使用牛片提词器，这是一款众多用户翘首以盼的神器。您是否有遇到在拍摄口播视频的时候，经常记错台词，导致录制时常中断？导致严重拖慢视频拍摄进度？现在有了牛片提词器，即可告别背词和忘词，让口播录制也可以做到一镜到底！\n        点击右上角可以添加自定义台本内容，添加完成后，台本下方会有三个小标签。\n        “提词板”即把手机变成了提词器，在直播时可以让主播看着提词板念出台词，达到直视镜头的亲切感。\n        “悬浮窗”功能可以使提词文字悬浮于抖音、快手、美颜相机等APP之上，借助这些APP强大的美颜拍摄能力完成题词拍摄。\n        “拍摄提词”是使用牛片APP直接拍摄，优点是保留系统相机的高像素进行拍摄，台词内嵌在窗口中，可以边读边拍，享受拍摄的乐趣，拍摄完后文件自动保存在系统相册中。\n        牛片希望每个人都能在镜头前轻松自在的表达自己，展现最佳的一面。让自媒体人更高效的创作！让直播、口播更加便捷。添加客服微信demo_helper产品建议任您提！";
        return data;
    }

    /**
     * Wraps each model in list order, giving one result per input. An empty list gives an empty
     * list, and a null list throws NullPointerException.
     */
    public static ArrayList<TPScriptData> wrapFromList(ArrayList<TPScriptRes.TPScriptModel> list) {
        ArrayList<TPScriptData> resultList = new ArrayList<>();

        for (TPScriptRes.TPScriptModel model : list) {
            resultList.add(wrapFrom(model));
        }

        return resultList;
    }

    public static TPScriptData wrapFrom(TPScriptRes.TPScriptModel model) {
        TPScriptData data = new TPScriptData();
        data.id = model.id;
        data.title = model.title;
        data.content = model.content;
        // The model's field is named time but lands in addTime; no reformatting is applied.
        data.addTime = model.time;
        return data;
    }
}
