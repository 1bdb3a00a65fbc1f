/*
 * Collects device, app and network details into a tab-separated record, then injects it, Base64
 * encoded, into a contact form shown in a WebView, together with a phone number and a mail
 * address, as hidden inputs. injectDeviceInfo fills in defaults from NoticeConfig and calls
 * buildDeviceInfo, which uses the carrier, network-type, device-id and local-address helpers. It
 * then runs one script per field. The URL checks let callers decide whether a page is a support or
 * contact page.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import jp.quatenex.common.android.notice.commons.StringUtils2;
import jp.quatenex.common.android.notice.util.codec.StringEncoder;
import lib.notice.common.android.core.NoticeConfig;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class DeviceParameterInjectionUtils {

    private static final String TAG = "DeviceParameterInjectionUtils";

    /**
     * Both patterns must match the whole URL because matcher().matches() is used; the https scheme
     * is required, and anything may follow the listed host and path prefixes.
     */
    @Deprecated
    private static final Pattern BETA_URL_PATTERN = Pattern.compile(
            "^https://((line|line-web)[.]beta[.]naver[.]jp/cs/|contact[.]line-beta[.]me/|beta[.]m[.]help[.]naver[.]com/lineapp/).*");

    @Deprecated
    private static final Pattern LIVE_URL_PATTERN = Pattern.compile(
            "^https://((line|line-web)[.]naver[.]jp/cs/|contact[.]line[.]me/|m[.]help[.]naver[.]com/lineapp/).*");

    private static final Uri BETA_CONTACT_URI =
            Uri.parse("https://contact-cc.line-beta.me/");

    private static final Uri CONTACT_URI =
            Uri.parse("https://contact-cc.line.me/");

    /**
     * On KitKat and later the script runs through evaluateJavascript with no result callback;
     * older versions load it as a javascript: URL, which is why buildInjectionScript adds that
     * prefix.
     */
    private static void runJavascript(WebView webView, String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }

    /**
     * Returns a fixed label when isLineApn holds and the SIM operator name otherwise; if the SIM
     * is not ready or the name is empty, it returns UNKNOWN, so the result is never empty.
     */
    private static String getCarrierName(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String lineApn = null;
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (isLineApn(context)) {
                lineApn = "LINE Mobile";
            } else {
                lineApn = telephonyManager.getSimOperatorName();
            }
        }
        if (TextUtils.isEmpty(lineApn)) {
            lineApn = "UNKNOWN";
        }
        return lineApn;
    }

    enum NetworkType {
        CELLULAR("CELLULAR"),
        WIFI("WIFI"),
        UNKNOWN("UNKNOWN");

        private final String networkType;

        NetworkType(String networkType) {
            this.networkType = networkType;
        }

        String getTypeName() {
            return this.networkType;
        }
    }

    /**
     * Joins nine fields with tabs: app name, OS release, model, app version, device id, phone
     * number, carrier, network type and local IP. The model loses its tabs and the carrier is
     * Base64 encoded, so neither can add an extra separator. For example, an empty phone number
     * gives ...\t<id>\t\t<carrier>\t..., with two adjacent tabs.
     */
    static String buildDeviceInfo(
            Context context,
            String appName,
            String phoneNumber,
            String deviceId) {

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }

        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // A caller-supplied id is used as is; only an empty one calls getDeviceId, which can
        // throw.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(context);
        }
        String appVersion = "";
        // If the package lookup fails, the version field stays empty and the record is still
        // built.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        String carrierName = getCarrierName(context);
        try {
            carrierName = Base64.encodeToString(carrierName.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        NetworkType networkType;
        // Wi-Fi is tested before cellular; any other type, or no active network, becomes UNKNOWN.
        if (isWifi(context)) {
            networkType = NetworkType.WIFI;
        } else if (isCellular(context)) {
            networkType = NetworkType.CELLULAR;
        } else {
            networkType = NetworkType.UNKNOWN;
        }

        String localIpAddress = getLocalIpOrDefault();

        return appName + "\t" +
                osVersion + "\t" +
                model.replaceAll("\t", "") + "\t" +
                appVersion + "\t" +
                deviceId + "\t" +
                phoneNumber + "\t" +
                carrierName + "\t" +
                networkType.getTypeName() + "\t" +
                localIpAddress;
    }

    /**
     * ANDROID_ID を取得する。
     * 取得できなかった場合は RuntimeException を投げる。
     *
     * @param context アプリケーションコンテキスト
     * @return 変換した ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        // A null or empty ANDROID_ID throws; any other value is returned only after
        // StringEncoder.encode.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils2.isNotEmpty(deviceId)) {
            throw new RuntimeException("device id is null...!!!");
        }
        return StringEncoder.encode(deviceId);
    }

    /**
     * Falls back to the IPv4 loopback text when no usable address is found, so the record's last
     * field is never empty.
     */
    private static String getLocalIpOrDefault() {
        String localIpAddress = getLocalIpAddress();
        if (TextUtils.isEmpty(localIpAddress)) {
            localIpAddress = "127.0.0.1";
        }
        return localIpAddress;
    }

    /**
     * Returns the first address, in enumeration order, that is not wildcard, loopback or
     * link-local, whether IPv4 or IPv6. Returns null when no address qualifies or a
     * SocketException occurs, which is logged only when NoticeConfig.isDebug() is true.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();

                    if (!inetAddress.isAnyLocalAddress() && !inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            if (NoticeConfig.isDebug()) {
                Log.w(TAG, ex);
            }
        }
        return null;
    }

    /**
     * ヘルプのお問い合わせフォームに、デバイス情報などを組み込むスクリプトを挿入する。
     *
     * @param webView  お問い合わせページを表示している WebView
     * @param appName  アプリ名
     * @param phoneNum お問い合わせフォームに挿入する電話番号
     * @param mail     お問い合わせフォームに挿入するメールアドレス
     */
    public static void injectDeviceInfo(
            WebView webView,
            String appName,
            String phoneNum,
            String mail,
            String info,
            String deviceId) {

        // With a null WebView the call does nothing: no device lookup or script runs.
        if (webView == null) {
            return;
        }

        String defaultAppName = NoticeConfig.getAppName();
        if (TextUtils.isEmpty(defaultAppName)) {
            defaultAppName = "unknown";
        }
        // set default parameters.
        if (TextUtils.isEmpty(appName)) {
            appName = defaultAppName;
        }
        String phoneNumber;
        // The record's phone field comes from info, or from NoticeConfig.getUserInfo() when info
        // is empty; phoneNum is injected separately as the phone input.
        if (TextUtils.isEmpty(info)) {
            phoneNumber = NoticeConfig.getUserInfo();
        } else {
            phoneNumber = info;
        }
        String deviceInfo = DeviceParameterInjectionUtils.buildDeviceInfo(
                webView.getContext(),
                appName,
                phoneNumber,
                deviceId);

        if (NoticeConfig.isDebug()) {
            String debugMessage = "Device Info: " + deviceInfo;
        }

        byte[] deviceInfoBytes;
        try {
            deviceInfoBytes = deviceInfo.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // NO_WRAP keeps line breaks out of the encoded record; the carrier field inside it ends up
        // encoded twice.
        String encodedDeviceInfo = Base64.encodeToString(deviceInfoBytes, Base64.NO_WRAP);

        // Three independent scripts run in turn, each appending one hidden input (lineInfo, phone,
        // mail); an empty phone or mail still yields an input with an empty value.
        runJavascript(webView, buildInjectionScript("lineInfo", encodedDeviceInfo));

        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "";
        }

        if (NoticeConfig.isDebug()) {
            String debugMessage = "Phone number: " + phoneNum;
        }

        runJavascript(webView, buildInjectionScript("phone", phoneNum));

        if (TextUtils.isEmpty(mail)) {
            mail = "";
        }
        if (NoticeConfig.isDebug()) {
            String debugMessage = "Mail address: " + mail;
        }
        runJavascript(webView, buildInjectionScript("mail", mail));
    }

    /**
     * True when scheme and authority equal those of either contact URI; path and query are
     * ignored. The authority includes any port, so the same host with an explicit :443 does not
     * match, and a URL without a scheme gives false.
     */
    public static boolean isContactUrl(String url) {
        Uri uri = Uri.parse(url);
        return (CONTACT_URI.getScheme().equals(uri.getScheme())
                && CONTACT_URI.getAuthority().equals(uri.getAuthority()))
                || (BETA_CONTACT_URI.getScheme().equals(uri.getScheme())
                && BETA_CONTACT_URI.getAuthority().equals(uri.getAuthority()))
                ;
    }

    public static boolean isSupportUrl(String url) {
        return BETA_URL_PATTERN.matcher(url).matches() || LIVE_URL_PATTERN.matcher(url).matches() ||
                isContactUrl(url);
    }

    /**
     * True only for an active mobile or WiMAX connection whose extra info equals the fixed string;
     * no active network gives false.
     */
    private static boolean isLineApn(Context context) {
        NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }
        int activeNetType = activeNetInfo.getType();
        if (activeNetType != ConnectivityManager.TYPE_MOBILE
                && activeNetType != ConnectivityManager.TYPE_WIMAX) {
            return false;
        }

        return "line.me".equals(activeNetInfo.getExtraInfo());
    }

    /**
     * Reads only the active network; a missing ConnectivityManager or no active network yields
     * false, and both mobile and WiMAX count as cellular.
     */
    public static final boolean isCellular(Context context) {
        boolean b = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
            if (networkinfo != null && (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE
                    || networkinfo.getType() == ConnectivityManager.TYPE_WIMAX)) {
                b = true;
            }
        }
        return b;
    }

    public static boolean isWifi(Context context) {
        boolean b = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Backslashes are escaped first, because escaping them later would double the backslashes
     * added for quotes and line breaks. For example, O'Neil becomes O\'Neil and a\b becomes a\\b.
     * The element name is inserted without escaping.
     */
    private static String buildInjectionScript(String elementName, String elementValue) {
        // escape the value so it cannot break out of the single-quoted JavaScript string
        String escapedValue = elementValue.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");

        StringBuilder sb = new StringBuilder();

        sb.append("javascript:");
        sb.append("var i = document.createElement('input');");
        sb.append("i.type='hidden';");
        sb.append("i.name='").append(elementName).append("';");
        sb.append("i.value='").append(escapedValue).append("';");
        // Only the first element named inquiryForm receives the input; if the page has none, f is
        // undefined, appendChild fails and nothing is added.
        sb.append("var f = document.getElementsByName('inquiryForm')[0];");
        sb.append("f.appendChild(i);");

        return sb.toString();
    }
}
