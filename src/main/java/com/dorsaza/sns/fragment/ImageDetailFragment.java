/*
 * Shows one full-size image whose URL arrives through the fragment arguments, inside the
 * ImagePagerActivity host. newInstance stores the URL under the key "url", and initView reads it
 * back, binds the PhotoView and progress bar, and starts loading through ImgLoader. A listener
 * shows the progress bar while loading and hides it when loading ends; on failure it also shows a
 * toast chosen by the failure type. Tapping the photo asks the host activity to finish.
 */
package com.dorsaza.sns.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.ImagePagerActivity;
import com.dorsaza.sns.others.ImgLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图详情 fragment
 */
public class ImageDetailFragment extends BaseFragment<ImagePagerActivity> {

    private PhotoView pvImage;

    private ProgressBar pbLoading;

    /**
     * Creates the fragment this way so the URL survives in the arguments Bundle when the system
     * recreates the fragment, rather than in a field.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment fragment = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_detail;
    }

    @Override
    protected void initView(final View contentView, @Nullable Bundle savedInstanceState) {
        // Both views must be bound before showImg below, because the listener callbacks use
        // pbLoading.
        pvImage = getViewById(R.id.sdv_image);
        pbLoading = getViewById(R.id.pb_loading);

        // Image url
        String imageUrl = getArguments() != null ? getArguments().getString("url") : null;

        // A tap anywhere on the photo closes the host activity through its defaultFinish.
        pvImage.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getBaseActivity()
                        .defaultFinish();
            }
        });

        // A null URL reaches ImgLoader unchanged when the fragment was created without arguments.
        ImgLoader.showImg(imageUrl, pvImage,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pbLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // The generic unknown-error text is the starting value, so failure types
                        // that no case lists, through the default branch, still produce a message.
                        String message = "未知的错误";
                        switch (failReason.getType()) {
                            // Each failure type picks its own text: download error, image cannot
                            // be displayed, network problem, or image too large.
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                            default:
                                break;
                        }

                        // The try block keeps a failure that arrives after the fragment has left
                        // its activity, when getActivity() can return null, from propagating.
                        try {
                            Toast.makeText(getActivity(), message,
                                    Toast.LENGTH_SHORT).show();
                            pbLoading.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }


                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        // Hiding the progress bar here and on failure means it is visible only
                        // while a load is running.
                        pbLoading.setVisibility(View.GONE);
                    }
                });
    }
}
