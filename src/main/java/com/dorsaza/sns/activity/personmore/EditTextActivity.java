/*
 * Edits one field of the signed-in profile, the nickname or the bound mobile number, chosen by an
 * int extra in the launching intent. The mode picks the title, the value prefilled from loginToken
 * and the request parameter name. Both modes post a BaseMap built from the same code string to the
 * same server address. On success the new text is written into loginToken and into SPUtil user
 * data, keeping both in step, and the page closes. A response that is not a success only dismisses
 * the dialog.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.api.BaseMap;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.ToastUtil;

import java.util.Map;

/**
 * 修改昵称、修改绑定手机
 */
public class EditTextActivity extends AppActivity {

    private EditText editText;
    /**
     * Holds to_edit_nick or to_edit_phone and is read by every mode-dependent branch. Any other
     * value matches no case.
     */
    private int toWhat;

    /**
     * The key string differs from the constant's name, so callers must pass this constant rather
     * than a literal that matches the name.
     */
    public static final String extra_todo = "extra_from";
    public static final int to_edit_nick = 0x00;
    public static final int to_edit_phone = 0x01;

    @Override
    protected int getLayoutId() {
        // A launch without the extra falls back to nickname mode.
        toWhat = getIntent().getIntExtra(extra_todo, to_edit_nick);
        return R.layout.activity_edit_text;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
        switch (toWhat) {
            case to_edit_nick:
                setBackwardText("修改昵称");
                break;
            case to_edit_phone:
                setBackwardText("修改绑定手机");
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        editText = (EditText) findViewById(R.id.editText);
        findViewById(R.id.commit).setOnClickListener(this);

        switch (toWhat) {
            case to_edit_nick:
                editText.setText(loginToken.getNickName());
                break;
            case to_edit_phone:
                editText.setText(loginToken.getMobile());
                break;
        }
    }

    @Override
    public void onBackward(View view) {
        super.onBackward(view);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Empty text is ignored without any message. The text is not trimmed, so a value
                // of only spaces is sent as is.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    showProgressDialog();
                    Map<String, String> param = new BaseMap("1009");
                    if (toWhat == to_edit_nick) {
                        param.put("name", editText.getText().toString());
                        doPost(AppConstant.Url.SERVER_DOMAIN, param, new IpiaoRequestListener() {
                            @Override
                            public void onFinish(IpiaoResponse response) {
                                dismissDialog();
                                if (response.isSuccess()) {
                                    ToastUtil.getInstance(EditTextActivity.this).show("修改成功");
                                    // The token and the stored user data are updated only after
                                    // the server accepts the change, using the field's current
                                    // text.
                                    loginToken.setNickName(editText.getText().toString());
                                    SPUtil.setUserData(EditTextActivity.this, "nickname", editText.getText().toString());
                                    defaultFinish();
                                }

                            }
                        }, true);
                    } else if (toWhat == to_edit_phone) {
                        param.put("mobile", editText.getText().toString());
                        doPost(AppConstant.Url.SERVER_DOMAIN, param, new IpiaoRequestListener() {
                            @Override
                            public void onFinish(IpiaoResponse response) {
                                dismissDialog();
                                if (response.isSuccess()) {
                                    ToastUtil.getInstance(EditTextActivity.this).show("修改成功");
                                    // Same order as the nickname branch: update the token, persist
                                    // under the "mobile" key, then close.
                                    loginToken.setMobile(editText.getText().toString());
                                    SPUtil.setUserData(EditTextActivity.this, "mobile", editText.getText().toString());
                                    defaultFinish();
                                }

                            }
                        }, true);
                    }
                }
                break;
        }
    }
}
