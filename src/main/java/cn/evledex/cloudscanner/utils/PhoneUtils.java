/*
 * Lists the device's supported ABIs in priority order, using SUPPORTED_ABIS on API 21 and later
 * and the two legacy CPU_ABI fields before that.
 */
package cn.evledex.cloudscanner.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class PhoneUtils {

    /**
     * 获取当前手机支持的abi
     *
     * @return
     */
    public static List<String> getSupportABIS() {
        // 逗号分隔的ABI列表，按优先级顺序排列，用于运行此设备上的应用。此字段出现在 API 级别 21（Build.VERSION_CODES.LOLLIPOP）。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
            return Arrays.asList(Build.SUPPORTED_ABIS);
        } else {
            // 此设备支持的第一个ABI（应用二进制接口）。此字段已弃用，推荐使用SUPPORTED_ABIS。
            // 等同于SUPPORTED_ABIS[0]。
            // 此设备支持的第二个ABI（应用二进制接口）。此字段已弃用，推荐使用SUPPORTED_ABIS。
            String abi = Build.CPU_ABI;
            String abi2 = Build.CPU_ABI2;
            return Arrays.asList(abi, abi2);
        }
    }
}
