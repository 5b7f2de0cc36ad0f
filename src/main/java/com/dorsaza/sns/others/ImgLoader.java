/*
 * Wraps the Universal Image Loader singleton in static helpers that each pick one of four prebuilt
 * display-option sets for an image view. initImageLoader must run once before any show method. It
 * fills the option fields, which are null until then, and initializes the singleton with a
 * downloader that asks for gzip, follows up to five redirects and buffers the response. Most
 * helpers pass one shared listener that fades an image in the first time its URI finishes loading.
 * That listener remembers each URI in a static list for the life of the process.
 */
package com.dorsaza.sns.others;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 初始化图片 加载类
 */
public class ImgLoader extends ImageLoader {

    /**
     * One instance serves every helper that does not take its own listener, so its memory of shown
     * URIs spans all views and screens.
     */
    private static AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

    /**
     * 用户头像的显示
     *
     * @param uri
     * @param imageView
     */
    public static void showUserHead(String uri, ImageView imageView) {
        // Uses the head options: a placeholder while loading, for an empty URI and on failure,
        // memory and disk caching, no fade from the displayer, and exact scaling to the view size.
        ImageLoader.getInstance().displayImage(uri, imageView, option_head, animateFirstDisplayListener);
    }

    /**
     * Behaves exactly like showUserHead; the URI is passed on unchanged.
     */
    public static void showUserHeadWholeUrl(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, option_head, animateFirstDisplayListener);
    }

    /**
     * 列表图片的显示
     *
     * @param uri
     * @param imageView
     */
    public static void showImg(String uri, ImageView imageView) {
        // The img options cache on disk only, so each display decodes the file again, then fades
        // it in over 1000 ms without scaling the bitmap.
        ImageLoader.getInstance().displayImage(uri, imageView, option_img, animateFirstDisplayListener);
    }

    /**
     * 列表图片的显示,可以监听加载过程
     *
     * @param uri
     * @param imageView
     */
    public static void showImg(String uri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        // The caller's listener replaces the shared one, so the 500 ms first-display fade is
        // skipped, though the 1000 ms fade of the displayer still runs.
        ImageLoader.getInstance().displayImage(uri, imageView, option_img, imageLoadingListener);
    }

    /**
     * 列表图片的显示,同时缓存到内存
     *
     * @param uri
     * @param imageView
     */
    public static void showImgCachedInMemory(String uri, ImageView imageView) {
        // Same as showImg except that option_img_load also keeps the decoded bitmap in memory, so
        // showing the same URI again avoids decoding it again.
        ImageLoader.getInstance().displayImage(uri, imageView, option_img_load, animateFirstDisplayListener);
    }

    /**
     * 从内存卡或文件夹加载图片
     *
     * @param uri
     * @param imageView
     */
    public static void showFromSDCard(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage("file://" + uri, imageView, option_sub, animateFirstDisplayListener);
    }

    /**
     * Behaves exactly like the two-argument showImg.
     */
    public static void showImgWholeUrl(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, option_img, animateFirstDisplayListener);
    }

    /**
     * Null until initImageLoader runs; a display call made before then passes null options to the
     * loader.
     */
    private static DisplayImageOptions option_head;
    private static DisplayImageOptions option_img;
    private static DisplayImageOptions option_img_load;
    private static DisplayImageOptions option_sub;

    /**
     * 初始化图片加载
     */
    public static void initImageLoader() {
        // resetViewBeforeLoading clears a recycled view before its new image arrives, so a list
        // row does not show the previous row's picture while loading.
        option_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_ipiao_def)
                .showImageForEmptyUri(R.drawable.ic_ipiao_def)
                .showImageOnFail(R.drawable.ic_ipiao_def)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        option_img = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_ipiao_def)
                .showImageForEmptyUri(R.drawable.ic_ipiao_def)
                .showImageOnFail(R.drawable.ic_ipiao_def)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();

        option_img_load = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_ipiao_def)
                .showImageForEmptyUri(R.drawable.ic_ipiao_def)
                .showImageOnFail(R.drawable.ic_ipiao_def)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();

        // Matches option_head in every setting listed here; only its caller, showFromSDCard,
        // differs.
        option_sub = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_ipiao_def)
                .showImageForEmptyUri(R.drawable.ic_ipiao_def)
                .showImageOnFail(R.drawable.ic_ipiao_def)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Builds the loader with the application instance as its context. Denying multiple sizes
        // keeps one decoded size per URI in memory, and LIFO order serves the most recently
        // requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SnsApp.getInstance())
                .threadPriority(Thread.NORM_PRIORITY) // 线程优先级
                .denyCacheImageMultipleSizesInMemory()  // 同一图片在内存中只缓存一种尺寸
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 加载图片的顺序
                .imageDownloader(new BaseImageDownloader(SnsApp.getInstance()) {
                    // Adds nothing to the base behaviour; the base downloader still routes each
                    // URI by its scheme, and network URIs reach the override below.
                    @Override
                    public InputStream getStream(String imageUri, Object extra) throws IOException {
                        return super.getStream(imageUri, extra);
                    }

                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        HttpURLConnection conn = createConnection(imageUri, extra);
                        // Asks the server for a gzip-compressed body on the first request.
                        conn.setRequestProperty("accept-encoding", "gzip");

                        int redirectCount = 0;
                        // Integer division maps any 3xx code to 3, e.g. 302 / 100 = 3. Each pass
                        // opens a new connection to the Location header, and after five such hops
                        // the loop stops with whatever the last connection returned.
                        while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
                            conn = createConnection(conn.getHeaderField("Location"), extra);
                            redirectCount++;
                        }

                        InputStream imageStream = null;
                        try {
                            imageStream = conn.getInputStream();
                        } catch (IOException e) {
                            // Read all data to allow reuse connection
                            IoUtils.readAndCloseStream(conn.getErrorStream());
                            // Rethrows after draining the error body so the loader still sees the
                            // failure and shows the fail placeholder.
                            throw e;
                        }

                        // Wraps the body in a 32 KB buffer and reports the Content-Length header,
                        // which HttpURLConnection gives as -1 when the server sends none.
                        return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32768), conn.getContentLength());
                    }
                })
                .build();

        ImageLoader.getInstance().init(config);
    }


    /**
     * 图片动态显示监听类
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized because load callbacks can come from any display call; it is
         * only added to, one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was shown, so nothing is faded or recorded.
            if (loadedImage != null) {
                // Every helper in this class passes an ImageView, which this cast relies on.
                ImageView imageView = (ImageView) view;
                // Keyed by URI, so the same URI shown in a second view, or again after scrolling
                // back, appears without the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
