/*
 * Turns an integer menu code into a web page and opens it through PhoneUtils.hrefActivityOfWeb.
 * Codes 0 to 7 each select one page, and every URL carries z_isheadback=true plus a z_pagetitle
 * holding the page's title. Any code outside 0 to 7 matches no case and opens nothing.
 */
package com.dravevel.android.panzhihuamanager.util;

import android.content.Context;
import android.os.Bundle;

import com.dravevel.android.panzhihuamanager.MainActivity;

import z.com.systemutils.PhoneUtils;

/**
 * @Description 跳转到h5页面中
 */
public class HrefToWebUtil {

    /**
     * Every case passes the same three leading arguments, a fresh MainActivity, 0 and false, so
     * the only thing that varies between cases is the URL.
     */
    public static void hrefToWeb(Context con, int type) {
        Bundle b = new Bundle();
        switch (type) {
            case 0://附近游客
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_booking.aspx?z_isheadback=true&z_pagetitle=附近游客-列表");
                break;
            case 1://资源选择
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_dzCont.aspx?z_isheadback=true&z_pagetitle=资源选择");
                break;
            case 2://行程订制
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_dzStart.aspx?z_isheadback=true&z_pagetitle=行程订制");
                break;
            case 3://我的评分
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_mycomments.aspx?z_isheadback=true&z_pagetitle=我的评分");
                break;
            case 4://私人定制
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_srdz.aspx?z_isheadback=true&z_pagetitle=私人定制");
                break;
            case 5://定制方案预览
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_preview.aspx?z_isheadback=true&z_pagetitle=定制方案预览");
                break;
            case 6://我的订单
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_mycase.aspx?z_isheadback=true&z_pagetitle=我的订单");
                break;
            case 7://我的方案
                // Code 7 opens the same page as code 4 but with a different title and an extra
                // num=1 query parameter.
                PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                        "http://app.tourism.example/sdy_srdz.aspx?z_isheadback=true&z_pagetitle=我的方案&num=1");
                break;
        }

    }
}
