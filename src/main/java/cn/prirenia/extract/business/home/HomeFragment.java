package cn.prirenia.extract.business.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.extract.R;
import cn.prirenia.tools.aiface.NPAIFaceRouter;
import cn.prirenia.tools.router.NPToolsRouter;

/**
 首页：各个工具的入口
 <p>
 */
public class HomeFragment extends BaseFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every cell in the list shares onCellClick, which dispatches on the view id.
        ViewGroup toolsLayout = view.findViewById(R.id.home_tools_layout);
        for (int i = 0; i < toolsLayout.getChildCount(); i++) {
            toolsLayout.getChildAt(i).setOnClickListener(this::onCellClick);
        }
    }

    private void onCellClick(View view) {
        switch (view.getId()) {
            case R.id.home_copywriting_cell:
                NPToolsRouter.gotoCopyWritingPage(self());
                break;
            case R.id.home_copywriting1_cell:
                NPToolsRouter.gotoCopyWritingPage1(self());
                break;
            case R.id.home_ocr_cell:
                NPToolsRouter.gotoOcrHomePage(self());
                break;
            case R.id.home_watermark_cell:
                NPToolsRouter.gotoDewateringPage(self());
                break;
            case R.id.home_subtitles_cell:
                NPToolsRouter.openUploadSubtitles(self());
                break;
            case R.id.home_teleprompter_cell:
                NPToolsRouter.gotoTeleprompterPage(self());
                break;
            case R.id.home_ai_face_cell:
                NPAIFaceRouter.pushAIFaceTemplatesPage(self());
                break;
            case R.id.home_chat_video_cell:
                NPToolsRouter.gotoChatVideoPage(self());
                break;
            case R.id.home_triptych_cell:
                NPToolsRouter.gotoTriptychTemplatesPage(self());
                break;
            case R.id.home_video_remover_cell:
                NPToolsRouter.gotoVideoRemoverPage(self());
                break;
            case R.id.home_video_translate_cell:
                NPToolsRouter.gotoVideoTranslatePage(self());
                break;
            case R.id.home_video_md5_cell:
                NPToolsRouter.gotoVideoMD5(self());
                break;
            case R.id.home_title_recommend_cell:
                NPToolsRouter.gotoTitleRecommendPage(self());
                break;
            case R.id.home_content_check_cell:
                NPToolsRouter.gotoContentCheckPage(self());
                break;
            case R.id.home_rewrite_cell:
                NPToolsRouter.gotoRewritePage(self());
                break;
        }
    }
}
