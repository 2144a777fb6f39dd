/*
 * Sends every request through OkHttp with device and app headers and a ticket-based Authorization
 * header, then looks at the reply to decide whether the ticket must be renewed. Binary replies
 * (octet-stream or JPEG) go straight back. Any other reply has its body copied and parsed as JSON.
 * If the reply succeeded and its "code" is one of three ticket codes, refreshTicket fetches a new
 * ticket through a blocking Retrofit call, stores it in CommonUtil, and the request is sent once
 * more with that ticket. The stored login ticket in CommonUtil is the state shared by both methods
 * and by concurrent calls.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import cn.evledex.cloudscanner.bean.TicketBean;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.StringUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;
import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTicketInterceptor implements Interceptor {
    /**
     * Filled lazily on the first intercept call and then reused. Being static, it is shared by
     * every instance of this interceptor.
     */
    public static String appVersion;

    /**
     * Synchronized, so concurrent callers run one after another. Example: threads A and B both saw
     * a ticket code while "t1" was stored. A refreshes and stores "t2". B then finds "t2" differs
     * from "t1" and returns it without another network call.
     */
    public final synchronized String refreshTicket(String oldTicket) {
        // 当前保存的ticket已与旧ticket不同时，说明已刷新过，直接返回当前保存的ticket。
        if (CommonUtil.getLoginTicket() != null && !CommonUtil.getLoginTicket().equals(oldTicket)) {
            return CommonUtil.getLoginTicket();
        }
        // With no app id, key or uid nothing can be requested, so null is returned and intercept
        // hands back the original response.
        if (TextUtils.isEmpty(CommonUtil.getAppId()) || TextUtils.isEmpty(CommonUtil.getAppKey()) || TextUtils.isEmpty(CommonUtil.getSmapUid())) {
            return null;
        }
        String appId = CommonUtil.getAppId();
        String appKey = CommonUtil.getAppKey();
        int userType = CommonUtil.getUserType();
        String smapUId = CommonUtil.getSmapUid();
        // 创建json字符串
        Map<String, Object> dto = WordOcrHelper.buildParams(appId, userType, smapUId);
        // The sign is computed from the same dto map that is serialized here, and it travels
        // beside the body as a separate argument.
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(dto));
        // 拼接sign
        String smapSign = WordOcrHelper.signParams(dto, appKey);

        Call<ResponseBody> responseBodyCall = WordOcrHelper.api.requestTicketCall(smapSign, jsonBody);

        try {
            // execute() blocks the calling thread, which is the OkHttp thread running intercept.
            // Retrofit's body() is null for non-2xx replies, and the resulting exception is caught
            // below, so the method returns null.
            ResponseBody body = responseBodyCall.execute().body();

            String result = body.string();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
                String resultString = jsonObject.getString("result");
                TicketBean ticketBean = new Gson().fromJson(resultString, TicketBean.class);
                // The ticket is stored only when both ticket and userId are non-empty, but it is
                // returned either way. The caller's isEmpty check then stops the retry for an
                // empty ticket.
                if (!TextUtils.isEmpty(ticketBean.getTicket()) && !TextUtils.isEmpty(ticketBean.getUserId())) {
                    CommonUtil.setTicket(ticketBean.getTicket());
                    CommonUtil.setUserId(ticketBean.getUserId());
                }
                return ticketBean.getTicket();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This is thrown before any request is built, and it is a RuntimeException rather than an
        // IOException.
        if (!CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
            throw new RuntimeException(StringUtil.getString(StringResourceIds.no_network_error));
        }
        Request originalRequest = chain.request();

        HttpUrl originalHttpUrl = originalRequest.url();
        HttpUrl httpUrl = originalHttpUrl.newBuilder()
                .build();

        //构造一个订制的请求并发送服务器
        Request.Builder requestBuilder = originalRequest.newBuilder().url(httpUrl);
        // header() replaces any existing value, while addHeader at the Authorization step appends
        // one.
        requestBuilder.header("User-Agent", "ANDROID");

        if (TextUtils.isEmpty(appVersion)) {
            appVersion = CommonUtil.getVerionName(ScanImageHelper.getContext());
        }
        requestBuilder.header("terminalType", "android");
        requestBuilder.header("systemVersion", "android " + android.os.Build.VERSION.RELEASE);
        requestBuilder.header("appVersion", appVersion);
        requestBuilder.header("phoneVersion", Build.MANUFACTURER + " " + Build.MODEL);
        int sdkType = 1;
        String appId = CommonUtil.getAppId();
        String mobileInfo = "AndroidComm";
        requestBuilder.header("sdkDetails", sdkType + ";" + mobileInfo + ";" + appId + ";cloud_scanner_Android_2.5.2.0");
        // An empty stored ticket is sent as "ticket 1".
        requestBuilder.addHeader("Authorization", "ticket " + ("".equals(CommonUtil.getLoginTicket()) ? "1" : CommonUtil.getLoginTicket()));

        //发送经过订制的请求
        Request request = requestBuilder.build();
        Response response = chain.proceed(request);
        String mediaType = response.header("Content-Type");
        // && binds tighter than ||, so either content type, with a non-empty header, returns the
        // response with its body unread.
        if (!TextUtils.isEmpty(mediaType) && mediaType.contains("octet-stream") || !TextUtils.isEmpty(mediaType) && mediaType.contains("image/jpeg")) {
            //直接返回字节流，不再往下走
            return response;
        }


        String header = "";
        try {
            // 读取响应体内容
            ResponseBody responseBody = response.newBuilder().build().body();
            BufferedSource source = responseBody.source();
            // request(Long.MAX_VALUE) loads the whole body into the source buffer. Reading a clone
            // then leaves the original bytes in place for whoever receives the response.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer().clone();

            // Decodes with the platform default charset; any charset in Content-Type is not used.
            Charset charset = Charset.defaultCharset();
            try {
                header = buffer.readString(charset);
            } finally {
                Util.closeQuietly(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseInfo = "url:" + originalHttpUrl + ":::信息:" + header;
        String ticketFlag;
        // 请求成功且响应体不为空
        if (response.isSuccessful() && !TextUtils.isEmpty(header)) {
            try {
                JSONObject jsonObject = new JSONObject(header);
                ticketFlag = jsonObject.getString("code");
                String codeInfo = "originalHttpUrl=" + "getNewTicketInfo" + "前" + ticketFlag;
                if ("10011041".equals(ticketFlag) || "10011039".equals(ticketFlag) || "10011037".equals(ticketFlag)) {
                    // 刷新ticket
                    String ticket = CommonUtil.getLoginTicket();
                    // Passes the ticket stored now, so refreshTicket can tell whether another call
                    // has already replaced it.
                    String newTicket = refreshTicket(ticket);
                    if (!TextUtils.isEmpty(newTicket)) {
                        // 请求增加header
                        HttpUrl olderHttpUrl = request.url();
                        HttpUrl afterHttpUrl = olderHttpUrl.newBuilder().build();
                        String retryInfo = "originalHttpUrl=" + olderHttpUrl;
                        // The retry starts from originalRequest, so it carries only User-Agent and
                        // the new Authorization, not the terminal or version headers added above.
                        Request.Builder newBuilder = originalRequest.newBuilder().url(afterHttpUrl);
                        newBuilder.header("User-Agent", "ANDROID");
                        newBuilder.addHeader("Authorization", "ticket " + newTicket);
                        //重新请求
                        return chain.proceed(newBuilder.build());
                    }
                }
            } catch (JSONException e) {
                // Non-JSON bodies land here and fall through. The original response is still
                // readable because only a clone was consumed.
                e.printStackTrace();
            }
        }
        //不是ticket失效的情况，就直接返回结果
        return response;
    }
}
