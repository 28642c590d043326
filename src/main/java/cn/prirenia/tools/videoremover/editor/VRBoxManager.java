/*
 * Tracks removal boxes on a video timeline, spread over three parallel sections so that at most
 * three boxes can cover the same moment. addNewBox places a one-second box in the first section
 * that is free at its start time, keeping each section's list ordered by start time. The edit
 * screen moves the playhead with setCurrentTime, and getEditingBoxs and getPreNextBoxs read the
 * shared section lists. getResolveBoxes turns all boxes into a JSON request, converting times from
 * milliseconds to seconds and scaling rectangles from crop-layout pixels to video pixels.
 */
package cn.prirenia.tools.videoremover.editor;

import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.videoremover.model.CGRect;
import cn.prirenia.tools.videoremover.model.VRManualReq;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.utils.ToastUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class VRBoxManager implements NPProguardKeepType {
    /**
     * Key under which postRemoveBoxNotification posts the deleted box to NotificationCenter.
     */
    public final static String REMOVE_BOX_NOTIFICATION = "REMOVE_BOX_NOTIFICATION";

    private int mVideoDuration = 0;
    private int mCurrentTime = 0;
    /**
     * Number of sections created in the constructor, which is also the largest number of boxes
     * allowed to overlap one moment.
     */
    private final int mSectionMax = 3;
    /**
     * Counter for box ids; it is incremented before use, so the first box gets 1001, and
     * removeAllBoxs does not reset it.
     */
    private int mBoxId = 1000;
    private final ArrayList<VRBoxSection> mBoxSections;

    public VRBoxManager(){
        mBoxSections = new ArrayList<>();
        for(int i = 0; i < mSectionMax; ++i){
            mBoxSections.add(new VRBoxSection(i));
        }
    }

    public void setVideoDuration(int videoDuration) {
        mVideoDuration = videoDuration;
    }

    public void setCurrentTime(int currentTime) {
        mCurrentTime = currentTime;
    }

    public int getCurrentTime() {
        return mCurrentTime;
    }

    // boxes of all sections that contain the current time.
    public ArrayList<VRBoxItemModel> getEditingBoxs(){
        ArrayList<VRBoxItemModel> editingBoxItemModels = new ArrayList<>();
        for(VRBoxSection section : mBoxSections){
            for(VRBoxItemModel boxItemModel : section.boxList){
                if(boxItemModel.containsTime(mCurrentTime)){
                    editingBoxItemModels.add(boxItemModel);
                }
            }
        }
        return editingBoxItemModels;
    }

    /**
     * Returns null if either crop-layout size is below 1, which also prevents dividing by zero;
     * otherwise there is one entry per section, including empty ones, so index i matches section
     * i.
     */
    public String getResolveBoxes(int videoWidth, int videoHeight, int cropLayoutWidth, int cropLayoutHeight) {
        if(cropLayoutWidth < 1 || cropLayoutHeight < 1) return null;

        float scaleX = videoWidth / (float)cropLayoutWidth;
        float scaleY = videoHeight / (float)cropLayoutHeight;
        ArrayList<VRManualReq.VRManualSection> manual_sections = new ArrayList<>();
        for(int i = 0; i < mBoxSections.size(); ++i ){
            VRManualReq.VRManualSection manualSection = new VRManualReq.VRManualSection();
            manual_sections.add(manualSection);
            manualSection.index = i;
            List<VRBoxItemModel> boxList = mBoxSections.get(i).boxList;
            for(VRBoxItemModel boxItemModel : boxList){
                VRManualReq.VRManualBox manualBox = new VRManualReq.VRManualBox();
                // Start times are floored and end times are rounded up, so 1500–2500 ms becomes
                // 1–3 s and the box is never shortened.
                manualBox.begin_time = boxItemModel.startTime / 1000;
                manualBox.end_time = (long)Math.ceil(boxItemModel.endTime / 1000f);  // round up.
                CGRect rect = boxItemModel.locationIn(scaleX, scaleY);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                manualBox.ox     = (int)(rect.x + 0.5f );
                manualBox.oy     = (int)(rect.y + 0.5f );
                manualBox.width  = (int)(rect.width + 0.5f);
                manualBox.height = (int)(rect.height + 0.5f);
                manualSection.box_list.add(manualBox);
            }
        }

        return JSONArray.toJSONString(manual_sections);
    }

    /**
     * Neighbours are the boxes just before and after this one in its own section's list, which is
     * ordered by start time; the box is found by boxId, not by reference.
     */
    public VRBoxAround getPreNextBoxs(VRBoxItemModel box){
        VRBoxAround boxAround = new VRBoxAround();
        VRBoxSection section = mBoxSections.get(box.sectionIndex);

        int position = -1;
        for(int i = 0; i < section.boxList.size(); ++i){
            if(section.boxList.get(i).boxId == box.boxId){
                position = i;
                break;
            }
        }

        // When the box is not in its section, an empty VRBoxAround is returned without preBox or
        // nextBox being set.
        if(position < 0){
            return boxAround;
        }

        VRBoxItemModel preBox  = NPArrays.getItemData(section.boxList, position-1);
        VRBoxItemModel nextBox = NPArrays.getItemData(section.boxList, position+1);
        boxAround.preBox = preBox;
        boxAround.nextBox = nextBox;
        return boxAround;
    }

    /**
     * The box's sectionIndex picks the list, so the box must still carry the index it was added
     * with.
     */
    public void removeBox(VRBoxItemModel boxItem) {
        final int section = boxItem.sectionIndex;
        mBoxSections.get(section).remove(boxItem);
    }

    public void removeAllBoxs() {
        for(VRBoxSection boxSection : mBoxSections){
            boxSection.boxList.clear();
        }
    }

    /**
     * A new box spans one second from the current time, moved earlier so that it ends by the end of
     * the video. Videos shorter than 1000 ms are rejected,
     * and a toast is shown instead of returning a box.
     */
    public VRBoxItemModel addNewBox() {
        final int videoDuration = mVideoDuration;
        if(videoDuration < 1000){
            ToastUtils.toast("视频时长小于1秒");
            return null;
        }

        // The start is pulled back so the box ends by the end of the video: with a duration of
        // 5000 and current time 4600, the box is 4000–5000.
        final int startTime = Math.min(mCurrentTime, videoDuration - 1000);
        final int endTime  = startTime + 1000;
        SupportResult supportResult = checkBoxSupport2(startTime, endTime);
        if(!supportResult.support){
            ToastUtils.toast(supportResult.message);
            return null;
        }

        mBoxId += 1;
        final VRBoxItemModel newBox = new VRBoxItemModel();
        newBox.boxId = mBoxId;
        newBox.sectionIndex = supportResult.section;
        newBox.videoDuration = videoDuration;
        newBox.startTime = startTime;
        newBox.endTime = endTime;
        // Fractions of the whole video, for example 4000/5000 = 0.8 and 5000/5000 = 1.0.
        newBox.startProgress = startTime / (float)videoDuration;
        newBox.endProgress = endTime / (float)videoDuration;

        addNewBox(supportResult.section, supportResult.row, newBox);

        return newBox;
    }

    /**
     * Walks the sections in order and skips each one already holding a box at startTime;
     * newSection therefore equals i when it is used.
     */
    private SupportResult checkBoxSupport2(int startTime, int endTime) {
        // check time support.
        SupportResult supportResult = new SupportResult();
        int newSection = 0;
        int newPosition = -1;
        for(int i = 0; i < mBoxSections.size(); ++i){
            if(mBoxSections.get(i).containsTime(startTime) )
            {
                newSection += 1;
                continue;
            }

            // Only the first section that is free at startTime is tried; if the box would run into
            // that section's next box, the add fails rather than trying later sections.
            newPosition = mBoxSections.get(i).getInsertPosition(startTime, endTime);
            if(newPosition >= 0){
                supportResult.support = true;
                supportResult.section = newSection;
                supportResult.row = newPosition;
            }else{
                supportResult.support = false;
                supportResult.message = "当前区间时长太短，请调整后再试";
            }
            return supportResult;
        }
        // Reached only when all three sections hold a box at startTime.
        supportResult.support = false;
        supportResult.message = "同一时间内最多只能添加3个选区";
        return supportResult;
    }

    private void addNewBox(int section, int row, VRBoxItemModel newBox) {
        // row comes from getInsertPosition, so inserting there keeps the list ordered by start
        // time.
        mBoxSections.get(section).boxList.add(row, newBox);
    }

    /**
     * Static, so any screen can announce a deletion; listeners receive the deleted item as the
     * notification object.
     */
    public static void postRemoveBoxNotification(VRBoxItemModel deletedItem){
        NotificationCenter.postNotification(REMOVE_BOX_NOTIFICATION, deletedItem);
    }

    /**
     * Outcome of checkBoxSupport2: section and row are meaningful only when support is true, and
     * message is only for the failure toast.
     */
    private static class SupportResult{
        boolean support = false;
        String message  = "success";
        int section;
        int row;
    }
    public static class VRBoxSection implements NPProguardKeepType{
        ArrayList<VRBoxItemModel> boxList = new ArrayList<>();
        int section = 0;

        public VRBoxSection(int section) {
            this.section = section;
        }

        void add(VRBoxItemModel box){
            boxList.add(box);
        }

        void remove(VRBoxItemModel box){
            boxList.remove(box);
        }

        boolean containsTime(int time){
            for(VRBoxItemModel boxItemModel : boxList){
                if(boxItemModel.containsTime(time)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the index of the first box starting after startTime if the new box ends by that
         * box's start, -1 if it would overlap it, or the list size to append; for example, with
         * boxes starting at 2000 and 5000, a 3000–4000 box gets 1 and a 4500–5500 box gets -1.
         */
        int getInsertPosition(int startTime, int endTime){
            for(int i = 0; i < boxList.size(); ++i){
                VRBoxItemModel boxItemModel = boxList.get(i);
                if(startTime < boxItemModel.startTime){
                    return endTime <= boxItemModel.startTime ? i : -1;
                }
            }
            return boxList.size();
        }
    }
}
