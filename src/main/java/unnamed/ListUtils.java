package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helpers of the scanner's tasks: copies and sizes of page lists, task names, the crop corners a
 * page stores as text, saving a task with its pages, and the A4 page of an identity task.
 */
public final class ListUtils {
    /** A4 at 150 dpi. */
    public static final int A4_WIDTH = 1240;
    public static final int A4_HEIGHT = 1754;

    private ListUtils() {
    }

    /** A copy of the list without the add tile a task's page list starts with. */
    public static <T> ArrayList<T> copyOf(List<T> list) {
        ArrayList<T> copy = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (!(item instanceof BitmapBean && ((BitmapBean) item).isAddButton())) {
                    copy.add(item);
                }
            }
        }
        return copy;
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Default name of a task of the type: 1 document, 2 identity card, 3 bank card, 4 household
     * register, 5 certificate, 6 text recognition.
     */
    public static String getTaskTypeName(int type) {
        switch (type) {
            case 2:
                return AppContext.get().getString(R.string.identity);
            case 3:
                return AppContext.get().getString(R.string.bank_identity);
            case 4:
                return AppContext.get().getString(R.string.household);
            case 5:
                return "证件扫描";
            case 6:
                return "文字识别";
            default:
                return AppContext.get().getString(R.string.cls_scanner_document);
        }
    }

    // ---- crop corners: "x0,y0,x1,y1,x2,y2,x3,y3" in pixels of the original picture ----

    public static int[] toIntArray(String bounds) {
        String[] parts = bounds.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Math.round(Float.parseFloat(parts[i].trim()));
        }
        return values;
    }

    public static String toFloatList(float[] corners) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < corners.length; i++) {
            sb.append(i == 0 ? "" : ",").append(Math.round(corners[i]));
        }
        return sb.toString();
    }

    private static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(values[i]);
        }
        return sb.toString();
    }

    /**
     * The crop region kept inside the picture of the given size (width, height); the rotation is
     * stored on the page itself.
     */
    public static String formatBounds(int[] region, int[] size, int rotation) {
        int[] clamped = new int[region.length];
        for (int i = 0; i < region.length; i++) {
            int max = size == null ? Integer.MAX_VALUE : size[i % 2];
            clamped[i] = Math.max(0, Math.min(region[i], max));
        }
        return join(clamped);
    }

    /**
     * The corners of a picture of the given size (width, height) after the picture is turned
     * clockwise by rotate degrees (a multiple of 90).
     */
    public static String rotateCropBounds(int[] corners, int[] size, int rotate) {
        int w = size[0];
        int h = size[1];
        int[] out = corners.clone();
        int turns = ((rotate % 360) + 360) % 360 / 90;
        for (int t = 0; t < turns; t++) {
            for (int i = 0; i + 1 < out.length; i += 2) {
                int x = out[i];
                int y = out[i + 1];
                out[i] = h - y;
                out[i + 1] = x;
            }
            int swap = w;
            w = h;
            h = swap;
        }
        return join(out);
    }

    // ---- tasks ----

    /**
     * Saves the pages of a task (local id = the first page's task id) in their order, and the task
     * itself with the type, page count, cover and date, marked for upload. A null task is read
     * from the database by local id, or made new.
     */
    public static void saveBitmaps(List<BitmapBean> beans, int type, ScannerResultEntity task) {
        String localId = beans.get(0).getTaskId();
        if (task == null) {
            task = ScannerDbHelper.getResultByLocalId(localId);
        }
        if (task == null) {
            task = new ScannerResultEntity();
        }
        String user = CommonUtil.getLoginUserId();
        List<BitmapBean> pages = new ArrayList<>();
        for (BitmapBean bean : beans) {
            if (!bean.isAddButton()) {
                pages.add(bean);
            }
        }
        for (int i = 0; i < pages.size(); i++) {
            BitmapBean bean = pages.get(i);
            bean.setUser(user);
            bean.setTaskId(localId);
            bean.setSortNum(i + 1);
        }
        ScannerDbHelper.saveBitmaps(pages);
        task.setUser(user);
        task.setLocal_id(localId);
        task.setType(type);
        if (task.getName() == null) {
            task.setName(getTaskTypeName(type));
        }
        task.setNum(pages.size());
        task.setDeleted(false);
        task.setUpdate(true);
        task.setEditAble(true);
        if (!pages.isEmpty()) {
            BitmapBean cover = pages.get(0);
            task.setImageUrl(cover.getEnhancePath() != null ? cover.getEnhancePath() : cover.getTrimPath());
        }
        task.setSortNum(buildSortOrder(localId));
        task.setDate(CommonUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        task.setTime_stamp_local(System.currentTimeMillis());
        ScannerDbHelper.daoSession.scannerResultEntityDao.insertOrReplace(task);
    }

    /** The task's pages in their order, as the comma-joined local ids of the pages. */
    public static String buildSortOrder(String localId) {
        List<BitmapBean> pages = ScannerDbHelper.getSortedBitmapsByTaskId(localId);
        StringBuilder sb = new StringBuilder();
        if (pages != null) {
            for (BitmapBean page : pages) {
                sb.append(sb.length() == 0 ? "" : ",").append(page.getLocalId());
            }
        }
        return sb.toString();
    }

    /** The file name a page is uploaded under. */
    public static String getFileName(BitmapBean bean) {
        String name = bean.getName();
        if ("A4合成图".equals(name)) {
            name = "A4Composite";
        }
        return (name == null || name.isEmpty() ? bean.getLocalId() : name) + ".jpg";
    }

    /**
     * The A4 page of an identity task: the sides one under the other on white, each scaled to
     * fit its half of the page and centred in it. The sides are read from the pages' enhanced images.
     */
    public static Bitmap composeBitmap(int mode, BitmapBean... pages) {
        Bitmap[] sides = new Bitmap[pages.length];
        for (int i = 0; i < pages.length; i++) {
            sides[i] = BitmapFactory.decodeFile(pages[i].getEnhancePath());
        }
        Bitmap page = Bitmap.createBitmap(A4_WIDTH, A4_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        float slotHeight = (float) A4_HEIGHT / Math.max(2, sides.length);
        float maxWidth = A4_WIDTH * 0.7f;
        float maxHeight = slotHeight * 0.8f;
        for (int i = 0; i < sides.length; i++) {
            Bitmap side = sides[i];
            float scale = Math.min(maxWidth / side.getWidth(), maxHeight / side.getHeight());
            float w = side.getWidth() * scale;
            float h = side.getHeight() * scale;
            float left = (A4_WIDTH - w) / 2;
            float top = slotHeight * i + (slotHeight - h) / 2;
            canvas.drawBitmap(side, null, new RectF(left, top, left + w, top + h), paint);
            side.recycle();
        }
        return page;
    }
}
