package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotifyPrefs {
    private NotifyPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("LIBNOTIFY", 0);
    }

    // Nội dung danh sách kênh đã lưu (chuỗi tải về, chưa giải mã)
    public static String getContent(Context context) {
        return prefs(context).getString("lib_content", "");
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString("lib_token", token).commit();
    }

    // Số thông báo đã xác nhận
    public static void setKycNotify(Context context, int ntf) {
        prefs(context).edit().putInt("lib_kyc_notify", ntf).commit();
    }

    public static String getAdsNotify(Context context) {
        return prefs(context).getString("lib_ads_notify", "");
    }

    // Kênh quảng cáo: "1" là AdMob
    public static void setTvG2Ads(Context context, String ads) {
        prefs(context).edit().putString("tv_g2_v1_ads", ads).commit();
    }

    // Link lịch chiếu TV lưu từ lần tải danh sách kênh
    public static String getTvUrl(Context context) {
        return prefs(context).getString("tv_g2_v1_tv", "");
    }

    public static String getTvG2(Context context) {
        return getTvUrl(context);
    }
}
