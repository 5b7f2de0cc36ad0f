/*
 * Shows the logged-in user's avatar, nickname and mobile from the inherited loginToken, and lets
 * each be changed. Tapping the head row opens the image picker for a result; the returned Base64
 * image is previewed at once and posted to the server. On success the server's result string
 * becomes the token's face value; on any failure the old face is reloaded from the token. Nickname
 * and phone are edited in EditTextActivity, which returns no result, so onResume re-reads the
 * token to show changes.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.api.BaseMap;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.imgclip.PicSicPickerActivity;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.utils.ImageUtil;
import com.dorsaza.sns.utils.Log;
import com.dorsaza.sns.utils.ToastUtil;
import com.dorsaza.sns.widget.RoundImageView;

import java.util.Map;

/**
 * 类描述  个人信息界面
 */
public class UserInfoActivity extends AppActivity {
    /**
     * The avatar is updated from the picked image before the upload finishes, and reloaded from
     * loginToken if the upload fails.
     */
    private RoundImageView iv_face;
    private TextView tvNick;
    private TextView tvPhone;
    /**
     * Request code that onActivityResult uses to recognise the picker's result.
     */
    private int request_pic = 11;
    /**
     * Base64 text of the last picked image; it is decoded for the preview and also sent as the
     * "img" field.
     */
    private String imgBase64Str;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
        setBackwardText("个人资料");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All three rows use this activity as listener, and onClick tells them apart by view id.
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.ll_nick).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        tvNick = (TextView) findViewById(R.id.tvNick);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        iv_face = (RoundImageView) findViewById(R.id.iv_face);
        tvNick.setText(loginToken.getNickName());
        tvPhone.setText(loginToken.getMobile());
        ImgLoader.showUserHead(loginToken.getFace(), iv_face);
    }

    @Override
    public void onBackward(View view) {
        super.onBackward(view);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                // The picker's answer comes back through onActivityResult under request_pic.
                startActivityForResult(new Intent(this, PicSicPickerActivity.class), request_pic);
                break;
            case R.id.ll_nick:
                // Only the kind of edit is passed and no result is requested, so the new value
                // shows through onResume, not through a callback.
                startActivity(new Intent(this, EditTextActivity.class).putExtra(EditTextActivity.extra_todo, EditTextActivity.to_edit_nick));
                break;
            case R.id.ll_phone:
                startActivity(new Intent(this, EditTextActivity.class).putExtra(EditTextActivity.extra_todo, EditTextActivity.to_edit_phone));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs after initView on first start as well, and again on each return from
            // EditTextActivity. Any change made to loginToken meanwhile is then shown.
            tvNick.setText(loginToken.getNickName());
            tvPhone.setText(loginToken.getMobile());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //确定
        if (resultCode == RESULT_OK && requestCode == request_pic) {
            // On RESULT_OK the picker gives the clipped image as a Base64 string under its extra
            // key.
            imgBase64Str = data.getStringExtra(PicSicPickerActivity.extra_base64string);
            iv_face.setImageBitmap(ImageUtil.getBitmapFromBase64String(imgBase64Str));
            //上传服务器
            showProgressDialog();
            // BaseMap is seeded with the shown code, and the image is added to it as the "img"
            // field.
            Map<String, String> param = new BaseMap("1010");
            param.put("img", imgBase64Str);
            doPost(AppConstant.Url.SERVER_DOMAIN, param, new IpiaoRequestListener() {
                @Override
                public void onFinish(IpiaoResponse response) {
                    // On success the server's result text is stored as the new face. Otherwise the
                    // preview is reverted to the face loginToken still holds.
                    if (response.isSuccess()){
                        ToastUtil.getInstance(UserInfoActivity.this).show("修改成功");
                        Log.e("url",response.getResult());
                        loginToken.setFace(response.getResult());
                    } else {
                        ToastUtil.getInstance(UserInfoActivity.this).show(response.getMessage());
                        ImgLoader.showUserHead(loginToken.getFace(), iv_face);
                    }
                    // Reached in both branches of onFinish.
                    dismissDialog();
                }

                @Override
                public void onRequestFail(int errorCode, String errorMsg) {
                    super.onRequestFail(errorCode, errorMsg);
                    ToastUtil.getInstance(UserInfoActivity.this).show(errorMsg);
                    // The token was not changed, so this restores the previous avatar over the
                    // preview.
                    ImgLoader.showUserHead(loginToken.getFace(), iv_face);
                }
            }, true);
        }
    }
}
