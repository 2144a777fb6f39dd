/*
 * Static helpers for strings. They test or strip digits with regular expressions, mark the first
 * match of a substring in a SpannableString so it is colored and clickable, build a login result
 * JSONObject and turn a color resource into a hex string. The format helpers load a format string
 * resource and fill its placeholder with a second string resource. getString and every format
 * helper resolve resources through the context returned by ScanImageHelper.getContext(), so that
 * context must be available before they are called.
 */
package cn.evledex.cloudscanner.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ScanImageHelper;
import unnamed.StringResourceIds;

/**
 * @Description :字符串工具
 **/

public class StringUtil {
    /**
     * 是否是数字组成
     * @param str String
     */
    public static boolean isNumeric(String str){
        // The pattern "[0-9]*" is checked against the whole string with matches(), so "123" gives
        // true and "12a" gives false; the empty string also gives true because the pattern allows
        // zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * 从字符串中过滤出数字
     * @param content String
     * @return String
     */
    public static String getNumbers(String content) {
        // Every character that is not an ASCII digit is replaced with nothing, so "a1-b2 3"
        // becomes "123"; input with no digits returns "".
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        return m.replaceAll("").trim();
    }

    /**
     * 字符串着色
     * @param str 字符串
     * @param subStr 标记位置
     * @param color 颜色
     * @param onClickListener 点击事件
     * @return SpannableString
     */
    public static SpannableString str2span(String str, String subStr, int color, View.OnClickListener onClickListener) {
        SpannableString spanText = new SpannableString(str);
        if (TextUtils.isEmpty(subStr)) {
            return spanText;
        }
        // Only the first occurrence of subStr is marked; if subStr does not occur in str, indexOf
        // gives -1 and the text is returned unmarked.
        int start = str.indexOf(subStr);
        if (start < 0) {
            return spanText;
        }
        // The click is forwarded only when a listener was given; with a null listener the span
        // still exists but clicking does nothing.
        spanText.setSpan(new ClickableSpan() {
                             @Override
                             public void onClick(View v) {
                                 if (onClickListener != null) {
                                     onClickListener.onClick(v);
                                 }
                             }

                             // Not calling super leaves out the default link styling, so no
                             // underline or link color is applied and the ForegroundColorSpan
                             // below decides the color.
                             @Override
                             public void updateDrawState(TextPaint ds) {
                                 //no super
                             }
                         },
                start, start + subStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The color span covers the same range as the click span; INCLUSIVE_EXCLUSIVE means text
        // inserted at the start of the range takes the span, while text inserted at its end does
        // not.
        spanText.setSpan(new ForegroundColorSpan(color), start, start + subStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * 获取登录返回值
     *
     * @param resultCode 返回码
     * @param resultDesc 返回描述
     * @return 合并后JSONObject
     */
    public static JSONObject getLoginResult(String resultCode, String resultDesc) {
        // authType and authTypeDes are always set to empty strings; only the code and description
        // vary.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("authType", "");
            jsonObject.put("authTypeDes", "");
            jsonObject.put("resultDesc", resultDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取颜色资源的HEX字符串
     * @param colorId 颜色资源ID
     */
    public static String getColorStringFromColorId(Context context, int colorId) {
        // getColor gives an ARGB int and toHexString drops leading zeros, so opaque red 0xFFFF0000
        // becomes "#ffff0000", while a transparent 0x00112233 becomes "#112233" with the alpha
        // digits lost.
        String mColorString = Integer.toHexString(context.getResources().getColor(colorId));
        return "#" + mColorString;
    }

    //==================================================根据格式动态组成字符串===============================================================

    public static String getString(int stringId) {
        // Resolution goes through ScanImageHelper's context, so a null context there fails every
        // format helper below.
        return ScanImageHelper.getContext().getResources().getString(stringId);
    }

    /**
     * 拼装字符串---权限说明
     *
     * @param permissionNameId
     * @return
     */
    public static String getPermissionFormatString(int permissionNameId) {
        // The permission rationale format takes one argument, the resolved permission name; any
        // other argument count in that resource would make String.format throw or ignore values.
        return String.format(getString(StringResourceIds.permission_rationale), getString(permissionNameId));
    }

    /**
     * 拼装字符串---请输入XXX
     *
     * @param inputHintId
     * @return
     */
    public static String getPleaseInputFormatString(int inputHintId) {
        // Same pattern as above: the hint text is loaded first and then placed into the "please
        // input" format.
        return String.format(getString(StringResourceIds.plealse_input_operate), getString(inputHintId));
    }

    /**
     * 拼装字符串---请选择XXX
     *
     * @param inputHintId
     * @return
     */
    public static String getPleaseSelectFormatString(int inputHintId) {
        return String.format(getString(StringResourceIds.plealse_select_operate), getString(inputHintId));
    }

    /**
     * 拼装字符串---是否确定XXX
     *
     * @param inputHintId
     * @return
     */
    public static String getConfirmFormatString(int inputHintId) {
        return String.format(getString(StringResourceIds.confirm_operate), getString(inputHintId));
    }

    /**
     * 拼装字符串---操作是否成功
     *
     * @param inputHintId
     * @return
     */
    public static String getWhetherOrNotFormatString(int inputHintId) {
        return String.format(getString(StringResourceIds.whether_or_not_operate), getString(inputHintId));
    }
    /**
     * 拼装字符串---操作失败
     *
     * @param operateId
     * @return
     */
    public static String getOperateFailFormatString(int operateId) {
        // The operate_fail format is filled with the operation's own name string, and
        // operate_success below does the same.
        return String.format(getString(StringResourceIds.operate_fail), getString(operateId));
    }

    /**
     * 拼装字符串---操作成功
     *
     * @param operateId
     * @return
     */
    public static String getOperateSuccessFormatString(int operateId) {
        return String.format(getString(StringResourceIds.operate_success), getString(operateId));

    }

}
