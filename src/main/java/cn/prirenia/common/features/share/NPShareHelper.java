/*
 * Turns an NPShareContent into a share action from the Umeng share SDK and starts it for one
 * target. The concrete subclass decides the form: plain text, a web link with title, description
 * and thumbnail, or an image with the title as accompanying text.
 */
package cn.prirenia.common.features.share;

import androidx.fragment.app.Fragment;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.InvalidPropertiesFormatException;

public class NPShareHelper {
    /**
     * 分享
     * 负责将 ShareContent 对象转化为 ShareAction 进行真正的分享
     */
    public static void share(Fragment fragment,
                             SHARE_MEDIA shareMedia,
                             NPShareContent sharedModel,
                             UMShareListener shareListener) {
        // Dispatch is by subclass. A plain NPShareContent matches no branch, so nothing is shared
        // and the listener is never called.
        if (sharedModel instanceof NPShareTextContent) {
            // 纯文本内容 分享
            NPShareTextContent model = (NPShareTextContent) sharedModel;
            new ShareAction(fragment.getActivity())
                    .withText(model.textContent)
                    .setCallback(shareListener)
                    .setPlatform(shareMedia)
                    .share();

        } else if (sharedModel instanceof NPShareUrlContent) {
            // 图文内容 分享（带 URL 跳转）
            NPShareUrlContent model = (NPShareUrlContent) sharedModel;
            // The link becomes the target of the web card, and a thumbnail is attached only when
            // getThumb finds a bitmap or a URL.
            UMWeb web = new UMWeb(model.shareUrl);
            web.setTitle(model.title);
            web.setDescription(model.description);

            // 缩略图
            UMImage image = model.getThumb(fragment.getContext());
            if (image != null) {
                web.setThumb(image);
            }

            new ShareAction(fragment.getActivity())
                    .withMedia(web)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();

        } else if (sharedModel instanceof NPShareImageContent) {
            // 图片内容 分享
            NPShareImageContent model = (NPShareImageContent) sharedModel;
            // getShareImage tries a bitmap, then a URL, then a file path. When all are absent, the
            // listener gets onError and no share starts.
            UMImage image = model.getShareImage(fragment.getContext());
            if (image == null) {
                shareListener.onError(shareMedia, new InvalidPropertiesFormatException("分享图片为空"));
                return;
            }

            // 缩略图
            UMImage thumb = model.getThumb(fragment.getContext());
            if (thumb != null) {
                // The image's thumbnail comes from the base class fields, independent of where the
                // main image came from.
                image.setThumb(thumb);
            }
            new ShareAction(fragment.getActivity())
                    .withText(model.title)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .setPlatform(shareMedia)
                    .share();
        }
    }
}
