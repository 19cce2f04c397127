/*
 * Builds a Me from the JSON user record kept in shared preferences under USER_MESSAGE1.
 */
package com.dravevel.android.panzhihuamanager.util;

import com.dravevel.android.panzhihuamanager.entity.Me;

import java.util.Map;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;

/**
 * @Description 解析本地保存的用户信息
 */
public class UserUtil {

    public static Me parseUserInfo() {
        Me me=new Me();
        Map<String, Object> map = JsonParseUtil.json2Map(PhoneUtils.sharepreDoget("USER_MESSAGE1"));
        // String concatenation turns a missing id into the text "null". Phone, name and account
        // instead fall back to "未知" whenever HelpUtils.isnotNull rejects their value.
        me.setId(map.get("id")+"");
        me.setPhone(HelpUtils.isnotNull(map.get("phone"))?map.get("phone")+"":"未知");
        me.setName(HelpUtils.isnotNull(map.get("name"))?map.get("name")+"":"未知");
        me.setAccount(HelpUtils.isnotNull(map.get("account"))?map.get("account")+"":"未知");
        return me;
    }
}
