/*
 * Initializes a scanning engine after a license check and reports the result as an SDK status
 * code. initSdk reads the app signature MD5 and a cached or newly built device id, then branches
 * on the key. A key with a dash is checked offline and may schedule an update query on a
 * background thread. Any other key must start with newAuth and is checked against an authorization
 * reply that is cached in preferences, fetched over HTTP when stale, and refreshed again by an
 * AuthorizationTask. The singleton's fields carry this state between initSdk, parseAuthInfo and
 * the request helpers, so initSdk must run first to set prefs.
 */
package com.pelrofen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.scanner.CommonUtil;
import com.pelrofen.scanner.ScannerEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IdCardSdk {
    /**
     * Sent URL-encoded as the ID query parameter by requestUpdate.
     */
    public String clientId;

    /**
     * Returns the holder's single instance, which the class-holder idiom builds on first access;
     * the result is also kept in sharedInstance so the constructor can refuse any later
     * construction.
     */
    public static IdCardSdk getInstance() {
        if (sharedInstance == null) {
            sharedInstance = InstanceHolder.INSTANCE;
        }
        return sharedInstance;
    }

    /**
     * Taken from the digit just before the key's last dash: 1 queries for updates on every init, 2
     * queries only after a delay from first install, and -1 marks an unparsable digit.
     */
    public int reportType = 0; //上报的类型
    public static String productName = "Acmesoft";
    public String deviceId = "";
    public String appKey;
    public String signatureMd5;
    public String packageName;
    /**
     * Deadline from the authorization reply, in seconds, compared against the current time in
     * seconds to decide whether the cached reply is stale.
     */
    public long expireTime = 0;
    /**
     * Starts at 203 and becomes the reply's error value in parseAuthInfo, or -1 when that field is
     * absent; an online init continues to the engine only when it is 0.
     */
    public int status = 203;

    public String onlineKey = "";
    public SharedPreferences prefs;
    public static volatile IdCardSdk sharedInstance = null;

    /**
     * Throws once sharedInstance is set, so a second instance cannot be made by reflection after
     * getInstance has run.
     */
    private IdCardSdk() {
        if (null != sharedInstance) {
            throw new RuntimeException("反射");
        }
    }

    public static class InstanceHolder {
        public static IdCardSdk INSTANCE = new IdCardSdk();
    }

    /**
     * Sends the update query and discards its result; always returns null.
     */
    public static String triggerUpdateCheck(IdCardSdk self) {
        self.requestUpdate();
        return null;
    }

    public static String fetchAuthorization(IdCardSdk self, Context context) {
        return self.applyAuthorization(context);
    }

    public static SharedPreferences getPrefs(IdCardSdk self) {
        return self.prefs;
    }


    /**
     * Reads five hex digits from a fixed spot in the key, adds 20002000 and returns the sum as
     * text, or null when the sum is below 20150000. With a dash past index 0, the digits end two
     * places before the last dash; otherwise they are characters 20 to 24.
     */
    public static String parseDateFromKey(String appKey) {
        int sn = appKey.lastIndexOf('-');
        try {
            if (sn > 0) {
                // For example, digits 2B000 give 176128 + 20002000 = 20178128, which is returned
                // as "20178128".
                int date = Integer.parseInt(appKey.substring(sn - 6, sn - 1), 16) + 20002000;
                if (date < 20150000) {
                    return null;
                } else {
                    return "" + date;
                }
            } else {
                int date = Integer.parseInt(appKey.substring(20, 25), 16) + 20002000;
                if (date < 20150000) {
                    return null;
                } else {
                    return "" + date;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "error";
    }

    @SuppressLint("HardwareIds")
    public int initSdk(final Context context, String appKey, String ls, String yz) {
        this.appKey = appKey;
        // Must be set before getPrefs or any other method that uses prefs is called.
        prefs = context.getSharedPreferences("ImageSDKPDF", Context.MODE_PRIVATE);
        packageName = context.getPackageName();
        String sha1 = null;
        try {
            PackageManager pm = context.getPackageManager();
            //GET_SIGNATURES是signatures
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 64);
            Signature[] sigs = packageInfo.signatures;
            if (sigs.length > 0) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(sigs[0].toByteArray());
                sha1 = toHexString(md5.digest());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // toHexString yields uppercase digits, so the stored signature hash is lowercased here.
        signatureMd5 = sha1.toLowerCase();
        String di = prefs.getString("DEVICEID_CBC_ID", null);
        // 缓存的设备号长度为 64 时直接使用，否则重新生成并保存
        if (di == null || di.length() != 64) {
            // Rebuilds the id from the first non-empty value among the system serial number,
            // ANDROID_ID and the current time in milliseconds, then encrypts it before caching.
            di = null;

            boolean canUse = !TextUtils.isEmpty(di);
            if (canUse) {
                boolean manyZeros;
                if (di == null) {
                    manyZeros = true;
                } else {
                    char[] cs = di.toCharArray();
                    int zeros = 0;
                    for (char c : cs) {
                        if (c == '0') {
                            zeros++;
                        }
                    }
                    manyZeros = zeros > 10;
                }
                if (manyZeros) {
                    canUse = false;
                }
            }
            if (!canUse) {
                try {
                    Class<?> properties = Class.forName("android.os.SystemProperties");
                    Method get = properties.getMethod("get", new Class[]{String.class});
                    di = (String) get.invoke(properties, "ro.serialno");
                } catch (Exception e) {
                    Log.d("ro.serialno", "ro.serialno error");
                }
            }
            if (TextUtils.isEmpty(di)) {
                di = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(di)) {
                di = "" + System.currentTimeMillis();
            }
            try {
                di = DeviceIdCipher.encrypt(di, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cached so later inits reuse it while its length stays 64.
            prefs.edit().putString("DEVICEID_CBC_ID", di).commit();
        }
        deviceId = di;

        Log.e("SDK", "initIDCard: appKey0 ***,signature " + signatureMd5);
        Log.e("SDK", "initIDCard: pkg " + packageName);

        int initSdk;

        if (appKey.contains("-")) {
            // Keys with a dash are checked without a device id, so the engine gets an empty one on
            // this path.
            deviceId = "";
            try {
                int sn = appKey.lastIndexOf('-');
                if (sn > 0) {
                    // For a key such as ab1-xyz, sn is 3 and the digit at index 2 gives report
                    // type 1.
                    reportType = Integer.parseInt(appKey.substring(sn - 1, sn));
                } else {
                    reportType = Integer.parseInt(appKey.substring(appKey.length() - 1, appKey.length()));
                }
            } catch (NumberFormatException e) {
                reportType = -1;
                e.printStackTrace();
            }

            Log.d("Test---type_of_report", "" + reportType);

            String idcardsdk = null;
            try {
                int sn = appKey.lastIndexOf('-');
                if (sn > 0) {
                    String content = appKey.substring(sn + 1);
                    char[] chars = content.toCharArray();
                    // Shifts each letter after the last dash 13 places within its own case,
                    // wrapping past z or Z. For n, 110 + 13 = 123 is past z, so 123 - 122 + 97 - 1
                    // = 97 gives a. Other characters pass through.
                    for (int i = 0; i < chars.length; i++) {
                        int c = chars[i];
                        if (c >= 'a' && c <= 'z') {
                            c += 13;
                            if (c > 'z') {
                                c -= 'z';
                                c += 'a';
                                c -= 1;
                            }
                            chars[i] = (char) c;
                        } else if (c >= 'A' && c <= 'Z') {
                            c += 13;
                            if (c > 'Z') {
                                c -= 'Z';
                                c += 'A';
                                c -= 1;
                            }
                        }
                        chars[i] = (char) c;
                    }
                    String sdkName = new String(chars);
                    idcardsdk = sdkName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // productName is static and is sent as VE in the update query.
            if (idcardsdk != null) {
                productName = idcardsdk;
            }
            if (reportType == 1) {
                //每次都上报
                scheduleUpdateCheck();
            } else if (reportType == 2) {
                //延后上报
                long time = 0;
                // The first init stores the current time, and later inits keep measuring from that
                // stored value.
                long installTime = prefs.getLong("PELROFEN-SDK-INSTALL-TIME", -1);
                if (installTime == -1) {
                    time = System.currentTimeMillis();
                    prefs.edit().putLong("PELROFEN-SDK-INSTALL-TIME", time).commit();
                } else {
                    time = installTime;
                }

                // An update query runs only once the current time in milliseconds exceeds the
                // install time plus 1471228928.
                long beforeTime = time + 1471228928L;
                long Time = System.currentTimeMillis();
                if (Time > beforeTime) {
                    scheduleUpdateCheck();
                }
            }
        } else {
            long currentTime = System.currentTimeMillis() / 1000;
            onlineKey = appKey;
            // Any other key without a dash is rejected with 303 before the network is touched.
            if (!onlineKey.startsWith("newAuth")) {
                return 303;
            }
            String authInfo = prefs.getString("AUTHINFOOPENNEW", "");
            if (!"".equals(authInfo)) {
                parseAuthInfo(authInfo);
                String oak = deviceId + onlineKey + packageName + signatureMd5;
                String cacheoak = prefs.getString("DEVICEID_ONLINEKEY", "");
                // Refetches synchronously when the deadline has passed or when the stored
                // fingerprint of device id, online key, package and signature differs. Clearing
                // first drops every cached key, including the device id and install time.
                if (currentTime > expireTime || !oak.equals(cacheoak)) {
                    prefs.edit().clear().commit();
                    authInfo = fetchAuthorization(this, context);
                    parseAuthInfo(authInfo);
                }
            } else {
                // With nothing cached, init blocks on the network request.
                authInfo = fetchAuthorization(this, context);
                parseAuthInfo(authInfo);
            }
            prefs.getLong("APP_KEY_CACHE_TIME", 0);
            // Runs on every online init, so the cache is renewed in the background even when a
            // fresh reply was just fetched.
            new Thread(new AuthorizationTask(this, context)).start();
            // Any status other than 0 is returned as is and the engine is not started; if no reply
            // parsed, this is the earlier value, initially 203.
            if (status != 0) {
                return status;
            }
        }


        // Both extra arguments must be non-null to choose the other engine entry point.
        if (ls != null && yz != null) {
            initSdk = ScannerEngine.InitEngineAndAttack(context, this.appKey, deviceId, ls, yz);
        } else {
            initSdk = ScannerEngine.InitEngine(context, this.appKey, deviceId);
        }

        // 将引擎返回值转换为 SDK 的返回码
        switch (initSdk) {
            // For example, -3 becomes 103 and engine success 1 becomes 0; any unlisted value is
            // returned unchanged.
            case -1:
                initSdk = 102;
                break;
            case -2:
                initSdk = 101;
                break;
            case -3:
                initSdk = 103;
                break;
            case -4:
                initSdk = 302;
                break;
            case 1:
                initSdk = 0;
                break;
            default:
                break;
        }


        // Publishes the final code in a static field of CommonUtil.
        CommonUtil.code = initSdk;

        Log.e("acmesoftlog:", CommonUtil.getPkgSigKeyLog(context, this.appKey));


        Log.e("SDK", "initIDCard: InitEngine " + initSdk);
        return initSdk;
    }

    /**
     * Stores the fingerprint that initSdk later compares, then posts the device id, online key,
     * package, signature hash and an engine-made signature as JSON. Returns the raw reply, or an
     * empty string when building the JSON fails.
     */
    public final String applyAuthorization(Context context) {
        try {
            prefs.edit().putString("DEVICEID_ONLINEKEY", deviceId + onlineKey + packageName + signatureMd5).commit();

            JSONObject authInfoReqObj = new JSONObject();
            authInfoReqObj.put("deviceid", deviceId);
            authInfoReqObj.put("online_key", onlineKey);
            authInfoReqObj.put("package_id", packageName);
            authInfoReqObj.put("secret_id", signatureMd5);
            String signature = ScannerEngine.GenerateSignature(context, deviceId, onlineKey);
            authInfoReqObj.put("signature_md5", signature);
            String localAuthInfo = httpPost("https://api.scanly.example/boss/sdk/authorization/apply", authInfoReqObj.toString());
            return localAuthInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Posts param as the JSON body and returns the response body. Any exception is logged and
     * whatever was read so far, possibly nothing, is returned, so callers must cope with text that
     * is not JSON.
     */
    public final String httpPost(String urlPath, String param) {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        OutputStreamWriter out = null;
        try {
            URL httpurl = new URL(urlPath);
            HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("connection", "keep-alive");
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.connect();
            out = new OutputStreamWriter(httpConn.getOutputStream());
            out.write(param);
            out.flush();
            reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String line;
            // Lines are joined without separators, which is harmless for a JSON reply.
            while ((line = reader.readLine()) != null) {
                result.append(new String(line.getBytes(), "UTF_8"));
            }
            reader.close();

            httpConn.disconnect();
        } catch (Exception e) {
            Log.e("SDK", "sendPost: " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                Log.e("SDK", "sendPost: " + ex);
            }
        }
        return result.toString();
    }

    /**
     * Writes two uppercase hex digits per byte; masking after the shift undoes sign extension, so
     * byte -89 (0xA7) gives A then 7.
     */
    public final String toHexString(byte[] bytes) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'
        }; // 用来将字节转换成 16 进制表示的字符
        StringBuilder str = new StringBuilder();
        for (byte aByte : bytes) {
            str.append(hexDigits[(aByte >> 4) & 0x0F]);
            str.append(hexDigits[aByte & 0x0F]);
        }
        return str.toString();
    }

    /**
     * Copies the reply's deadline, app key and error into expireTime, appKey and status. Missing
     * keys give 0, an empty string and -1, and text that is not JSON leaves all three unchanged.
     */
    public final void parseAuthInfo(String authInfo) {
        try {
            JSONObject authInfoLocalAuthInfoObj = new JSONObject(authInfo);
            int authInfoLocalAuthInfoCredit = authInfoLocalAuthInfoObj.has("credit") ? authInfoLocalAuthInfoObj.getInt("credit") : -1;
            expireTime = authInfoLocalAuthInfoObj.has("deadLine") ? authInfoLocalAuthInfoObj.getLong("deadLine") : 0;
            String authInfoLocalAuthInfoMsg = authInfoLocalAuthInfoObj.has("msg") ? authInfoLocalAuthInfoObj.getString("msg") : "";
            String authInfoLocalSecretId = authInfoLocalAuthInfoObj.has("secret_id") ? authInfoLocalAuthInfoObj.getString("secret_id") : "";
            String authInfoLocalAuthInfoPackageId = authInfoLocalAuthInfoObj.has("package_id") ? authInfoLocalAuthInfoObj.getString("package_id") : "";
            // Replaces the key passed to initSdk, so the engine is initialized with the server's
            // app key.
            appKey = authInfoLocalAuthInfoObj.has("appkey") ? authInfoLocalAuthInfoObj.getString("appkey") : "";
            status = authInfoLocalAuthInfoObj.has("error") ? authInfoLocalAuthInfoObj.getInt("error") : -1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the product, OS version, device model, country and language to the update endpoint as
     * a GET query. Only the response code is requested, the body is ignored, failures are printed,
     * and the method always returns null.
     */
    public final String requestUpdate() {
        try {
            String product = productName;
            String osname = "Android" + android.os.Build.VERSION.RELEASE;
            String model = android.os.Build.MODEL;
            Locale locale = Locale.getDefault();
            String language = locale.toString().toLowerCase();
            language.subSequence(0, language.length() > 5 ? 5 : language.length());
            String APP_VERSION = "1.0.10.20170505";
            String url = "https://download.acmesoft.example/app/query_updates2?" + "ID=" + urlEncode(clientId) +
                    "&PL=" + urlEncode(osname) + "&PV=" + APP_VERSION + "&P=" + "IDCardSDK" + "&VE=" + product + "&M=" + urlEncode(model) +
                    "&L=" + locale.getCountry() + "&LANG=" + language;

            URL obj = new URL(url);
            HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
            // Connect and read each give up after 3000 ms, so a slow server cannot hold the
            // calling thread long.
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.getResponseCode();
            con.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return null;

    }

    /**
     * UTF-8 encodes a query value; the fallback returns it unencoded.
     */
    public final String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * The query runs on its own thread so initSdk does not wait for it.
     */
    public final void scheduleUpdateCheck() {
        new Thread(new UpdateCheckTask(this)).start();
    }
}
