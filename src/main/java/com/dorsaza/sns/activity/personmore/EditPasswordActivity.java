/*
 * Lets a signed-in user change their password. initView wires the commit button and the three
 * fields, and onClick checks them in order before posting the old and new password to the server.
 * The listener closes the page on success, or keeps it open with a retry toast. Backing out asks
 * for confirmation only when the first new-password field holds text. The progress dialog shown
 * before the post is dismissed in both the finish and the failure callback, so neither path leaves
 * it open.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.utils.DialogUtil;
import com.dorsaza.sns.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 **/
public class EditPasswordActivity extends AppActivity {

    /**
     * onClick trims each value before checking or sending it, so surrounding spaces never count as
     * part of a password.
     */
    private EditText oldPwd;
    private EditText newPwd1;
    private EditText newPwd2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pwd;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
        setBackwardText("修改密码");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.commit).setOnClickListener(this);
        oldPwd = (EditText) findViewById(R.id.oldPwd);
        newPwd1 = (EditText) findViewById(R.id.newPwd1);
        newPwd2 = (EditText) findViewById(R.id.newPwd2);
    }

    @Override
    public void onBackward(View view) {
        super.onBackward(view);
        // The check uses the untrimmed text, so a field holding only spaces still triggers the
        // confirmation dialog.
        if (!TextUtils.isEmpty(newPwd1.getText().toString())) {
            DialogUtil.create(this, getString(R.string.prompt), "确定放弃修改密码？",
                    getString(R.string.Cancel), getString(R.string.Ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the ensure button closes the page; any other button leaves the user on
                            // the form.
                            if (which == DialogUtil.BUTTON_ENSURE) {
                                defaultFinish();
                            }
                        }
                    });
        } else {
            defaultFinish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each check returns early with a toast, so only the first failing rule is reported. For
        // example, with the old password filled and the new one empty, the new-password prompt
        // shows and the two new fields are not compared.
        switch (v.getId()) {
            case R.id.commit:
                if (TextUtils.isEmpty(oldPwd.getText().toString().trim())) {
                    ToastUtil.getInstance(EditPasswordActivity.this).show("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd1.getText().toString().trim())) {
                    ToastUtil.getInstance(EditPasswordActivity.this).show("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd2.getText().toString().trim())) {
                    ToastUtil.getInstance(EditPasswordActivity.this).show("请确认密码");
                    return;
                }
                // Only newPwd1 is sent; newPwd2 serves only for this comparison. Both are trimmed
                // first, so "abc " and "abc" count as equal.
                if (!newPwd1.getText().toString().trim().equals(newPwd2.getText().toString().trim())) {
                    ToastUtil.getInstance(EditPasswordActivity.this).show(getString(R.string.t_password_match));
                    return;
                }
                showProgressDialog();

                Map<String, String> parms = new HashMap<String, String>();
                parms.put("op", "edit_pwd");
                parms.put("old_pwd", oldPwd.getText().toString().trim());
                parms.put("new_pwd", newPwd1.getText().toString().trim());

                // The result arrives in onFinish, where isSuccess decides between closing and a
                // retry toast; a request failure goes to onRequestFail instead.
                doPost("https://www.app.example/api/app/mine.php", parms, new IpiaoRequestListener() {
                    @Override
                    public void onFinish(IpiaoResponse response) {
                        dismissDialog();
                        if (response.isSuccess()) {
                            ToastUtil.getInstance(EditPasswordActivity.this).show("修改密码成功");
                            defaultFinish();
                        } else {
                            ToastUtil.getInstance(EditPasswordActivity.this).show("修改密码失败，请重试");
                        }
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        // The base handler runs first. This page then dismisses the dialog and
                        // shows the same retry toast as for a rejected response.
                        super.onRequestFail(errorCode, errorMsg);
                        dismissDialog();
                        ToastUtil.getInstance(EditPasswordActivity.this).show("修改密码失败，请重试");

                    }
                });

                break;
        }
    }
}
