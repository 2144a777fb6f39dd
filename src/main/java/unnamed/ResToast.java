package unnamed;

import com.evledex.asrsdk.bean.ast.HignLightHtml;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.List;

/**
 * Toasts and strings by resource id, and the text of a transcription result: plain, or as HTML
 * with the paragraph being played in colour.
 */
public final class ResToast {
    private ResToast() {
    }

    public static void show(int textRes) {
        ToastUtil2.showRes(textRes);
    }

    public static void showToast(int textRes) {
        ToastUtil2.showRes(textRes);
    }

    public static void showRes(int textRes) {
        ToastUtil2.showRes(textRes);
    }

    public static void showTip(int textRes) {
        ToastUtil2.showRes(textRes);
    }

    public static String getString(int textRes) {
        return AppContext.get().getString(textRes);
    }

    /** The words of the result one after another; a "g" word ends a paragraph. */
    public static String buildText(List<ResultVoice.ResultDtoListBean> beans) {
        StringBuilder sb = new StringBuilder();
        if (beans != null) {
            for (ResultVoice.ResultDtoListBean bean : beans) {
                sb.append(bean.getContent());
                if ("g".equals(bean.getWp())) {
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    public static String getResultText(List<ResultVoice.ResultDtoListBean> beans) {
        return buildText(beans);
    }

    public static String joinResult(List<ResultVoice.ResultDtoListBean> beans) {
        return buildText(beans);
    }

    /**
     * The result as HTML, one paragraph per run of words with the same span, the first indented
     * by two full-width spaces and a "g" word adding a line break. The paragraph whose first word
     * spans the time (ms) is coloured; the index is the length of the text before the last
     * paragraph that began at or before the time.
     */
    public static HignLightHtml getHighlightHtml(int time, List<ResultVoice.ResultDtoListBean> beans) {
        StringBuilder builder = new StringBuilder();
        long startTime = 0L;
        long endTime = 0L;
        int highlightIndex = 0;
        int i = 0;
        while (i < beans.size()) {
            ResultVoice.ResultDtoListBean first = beans.get(i);
            StringBuilder paragraph = new StringBuilder(i == 0 ? "\u3000\u3000" : "");
            int j = i;
            while (j < beans.size() && beans.get(j).getSpan() == first.getSpan()) {
                ResultVoice.ResultDtoListBean bean = beans.get(j++);
                paragraph.append(bean.getContent());
                if ("g".equals(bean.getWp())) {
                    paragraph.append("<br />\u3000\u3000");
                }
            }
            if (time >= first.getBg()) {
                highlightIndex = builder.toString().replaceAll("<font color=\"#477BFF\">", "")
                        .replaceAll("</font>", "").length();
            }
            if (time >= first.getBg() && time <= first.getEd()) {
                startTime = first.getBg();
                endTime = first.getEd();
                builder.append("<font color=\"#477BFF\">").append(paragraph).append("</font>");
            } else {
                builder.append(paragraph);
            }
            i = j;
        }
        return new HignLightHtml(builder.toString(), highlightIndex).setTime(startTime, endTime);
    }
}
