/*
 * Shows the registration-completion form with guide licence number, ID card number and real name
 * fields. onCreate inflates the layout, stores the intent parameters, then binds the views and the
 * submit listener. Pressing submit runs validVerify, and only when all three fields are filled
 * does getData collect their values into a map keyed identification, idno and realname. onResume
 * marks this screen as the application's current activity.
 */
package com.dravevel.android.panzhihuamanager.usersecondregist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.android.panzhihuamanager.R;

import java.util.HashMap;
import java.util.Map;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 注册完善页面
 */
public class RegistFirstStep_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen identifier: onResume passes it through HelpUtils.getSfromI to clear the socket count
     * and also stores it in InitMainApplication.nowactivity.
     */
    private String AID = "com.dravevel.android.panzhihuamanager.usersecondregist.Usersecondregist_Activity";
    /**
     * Static, so it is shared by every instance and holds whatever the latest onCreate read from
     * its intent.
     */
    private static String params = "";
    private static String activityname = "注册完善页面";

    private TextView tv_submit;
    private EditText et_real_name, et_id_card, et_guide_code;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usersecondregist_activity);
        params = PhoneUtils.getIntentParams(getIntent());

        // doInit calls initView before setListener because setListener needs tv_submit to be bound
        // first; the reverse order would throw a NullPointerException.
        doInit();
    }

    private void doInit() {
        initView();

        setListener();
    }


    private void setListener() {
        tv_submit.setOnClickListener(this);
    }

    private void initView() {

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_guide_code = (EditText) findViewById(R.id.et_guide_code);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
    }

    /**
     * Checks the guide code, the ID card and the real name in that order and stops at the first
     * empty field, so only one toast is shown. TextUtils.isEmpty is true only for null or zero
     * length, so a field holding only spaces passes.
     */
    private boolean validVerify() {
        if (TextUtils.isEmpty(et_guide_code.getText())) {
            ShowToast.showText("导游证号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_id_card.getText())) {
            ShowToast.showText("身份证号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(et_real_name.getText())) {
            ShowToast.showText("真实姓名不能为空");
            return false;
        }
        return true;
    }


    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        // Keys are identification for the guide code, idno for the ID card number and realname for
        // the name.
        map.put("identification", et_guide_code.getText().toString());
        map.put("idno", et_id_card.getText().toString());
        map.put("realname", et_real_name.getText().toString());
    }

    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
    }

    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only the submit view is registered with this listener; any other id falls to default and
     * does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if (validVerify()) {
                    getData();
                }
                break;
            default:
                break;
        }

    }

    private final class Onclickaction implements View.OnClickListener {
        public void onClick(final View v) {

        }
    }

}
