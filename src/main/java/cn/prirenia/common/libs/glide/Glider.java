/*
 * Static helpers that load images into ImageViews with Glide. The setImage and setRoundImage
 * variants return early when the view's context is null or a finishing Activity. They apply the
 * shared disk-cache options and catch any exception. setImage passes the path through
 * NPApiService.standin first. loadCornerImage has none of these guards and instead applies a
 * CornerTransform with a caller-supplied listener.
 */
package cn.prirenia.common.libs.glide;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import cn.prirenia.common.R;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.uikit.logger.ExceptionProxy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class Glider {

    /**
     * RESOURCE caches the decoded, transformed result rather than the source data. One instance is
     * shared by setImage and setRoundImage.
     */
    private static final RequestOptions sRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * 加载图片
     */
    public static void setImage(ImageView imageView, String imgPath) {
        try {
            Context context = imageView.getContext();
            if (context == null) {
                return;
            }
            // A finishing Activity gets no load. Other failures from Glide.with are left to the
            // catch below.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // asBitmap decodes a static Bitmap, so an animated image shows as a single frame.
            Glide.with(context).asBitmap().load(NPApiService.standin(imgPath)).apply(sRequestOptions).into(imageView);
        } catch (Exception e) {
            ExceptionProxy.catchException(e);
        }
    }

    /**
     * 加载图片，加载中和加载失败时显示指定的占位图
     */
    public static void setImage(ImageView imageView, String imgPath, int drawable) {
        try {
            Context context = imageView.getContext();
            if (context == null) {
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // The same drawable is shown while loading and after a failed load.
            Glide.with(context).asBitmap().load(NPApiService.standin(imgPath)).apply(sRequestOptions).
                    placeholder(drawable).error(drawable).into(imageView);
        } catch (Exception e) {
            ExceptionProxy.catchException(e);
            // When an exception stops the request before Glide can show the placeholder, the
            // drawable is set directly.
            imageView.setImageResource(drawable);
        }
    }

    /**
     * 以指定的圆角角度将传入的图片进行裁剪展示
     *
     * @param imageView    要展示图片加载后的 ImageView
     * @param iconUrl      图片路径
     * @param cornerRadius 圆角大小，单位：Px
     */
    public static void setRoundImage(ImageView imageView, String iconUrl, int cornerRadius) {
        try {
            Context context = imageView.getContext();
            if (context == null) {
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // A new transform is built per call, and its disk key depends only on cornerRadius.
            // iconUrl is loaded as given, without the standin call used by setImage.
            GlideRoundTransform transform = new GlideRoundTransform(cornerRadius);
            Glide.with(context)
                    .load(iconUrl)
                    .apply(sRequestOptions)
                    .placeholder(R.drawable.common_plh_ic_image)
                    .error(R.drawable.common_plh_ic_image)
                    .transform(transform)
                    .into(imageView);
        } catch (Exception e) {
            // Failures here are only printed, not passed to ExceptionProxy as in setImage.
            e.printStackTrace();
        }

    }

    /**
     * There are no context checks or try block, so exceptions reach the caller. The file path is
     * loaded as given, and the listener receives Glide's load callbacks. The options call
     * centerCrop before setting the corner transform.
     */
    public static void loadCornerImage(ImageView imageView, String filePath, RequestListener listener, float corner) {
        CornerTransform transform = new CornerTransform(imageView.getContext(), corner);
        RequestOptions options = new RequestOptions()
                .centerCrop().transform(transform);
        Glide.with(imageView.getContext())
                .load(filePath).apply(options).listener(listener)
                .into(imageView);
    }

    /**
     * Same as the file-path overload but for a Uri. The options hold only the corner transform.
     */
    public static void loadCornerImage(ImageView imageView, Uri uri, RequestListener listener, float corner) {
        CornerTransform transform = new CornerTransform(imageView.getContext(), corner);
        RequestOptions options = new RequestOptions().transform(transform);
        Glide.with(imageView.getContext()).load(uri).apply(options).listener(listener).into(imageView);
    }
}
