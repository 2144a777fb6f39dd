/*
 * Static helpers for a document scanner: they move page images between task folders, export pages
 * as PDF, JPG or zip files, delete scan results together with their database word records, and
 * open the e-mail and share dialogs. Several entry points, among them processImages,
 * zipFilesAsync, cleanBitmapsAsync and relocateImagesAsync, run the file work on an IO scheduler
 * with RxJava and deliver the result to a callback on the main thread. A second group decodes TIFF
 * pages into iText image objects: it takes strip offsets and byte counts from the TIFF directory
 * and decompresses each strip. It also builds PDF name trees for a PdfWriter. Most paths are built
 * from shared roots in AppConstants plus a task id and a page's local id, and appContext caches
 * the context that getContext finds.
 */
package unnamed;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.evledex.cloudscanner.db.WordRecordEntityDao;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.widget.RotateToast;
import cn.evledex.cloudscanner.utils.AppPathHelp;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.ProgressDialogUtil;
import cn.evledex.cloudscanner.utils.ZipUtil;
import cn.evledex.cloudscanner.utils.executor.SchedulersCompat;
import cn.evledex.imageselector.utils.MD5Utils;

import com.itextpdf.text.Document;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.InvalidImageException;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.TIFFDirectory;
import com.itextpdf.text.pdf.codec.TIFFField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import com.itextpdf.text.error_messages.MessageLocalization;

public class ScanImageHelper {
	
	/**
	 * Cached application context. getContext checks it before ContextHolder and fills it after the
	 * first successful reflective lookup.
	 */
	public static Context appContext;

	/**
	 * Collects the enhanced path of every page and exports the pages through processImages into
	 * the task's export folder. The format argument is passed where processImages expects the base
	 * file name, so the output file is named format plus .pdf. UploadResultTask receives picIds
	 * together with the item and the callback.
	 */
	public static void uploadEnhancedImages(final ScannerResultEntity item, final String format, final List<BitmapBean> list, final ExportCallback callback) {
        final ArrayList<String> enhancePaths = new ArrayList<>();
        for (BitmapBean b : list) {
            enhancePaths.add(b.getEnhancePath());
        }
        // For each page in list order, the key string gets the id, then the front update time,
        // then a comma: ids 7 and 8 with times 100 and 200 give "7100,8200,". Changing any page's
        // id, its update time or its position changes the MD5 below.
        StringBuilder sb = new StringBuilder();
        for (BitmapBean b : list) {
            sb.append(b.getId()).append(b.getFrontUpdateTime()).append(",");
        }
        final String picIds = MD5Utils.md5(sb.toString());
        processImages(enhancePaths, getTaskDir(item.getLocal_id(), item.getTask_id()), format, new UploadResultTask(item, picIds, callback));
    }
	
	/**
	 * Builds a cache folder named by the task's local id, or by its task id when the local id is
	 * null or empty. The enhanced page paths then go through processImagesAsync with a converter
	 * that names the result after the task plus .jpg.
	 */
	public static void mergeToJpg(ScannerResultEntity task, List<BitmapBean> list, ExportCallback callback) {
        String dirPath = AppPathHelp.getExternalCacheDir()
                + File.separator
                + (task.getLocal_id() != null && !"".equals(task.getLocal_id()) ? task.getLocal_id()
                : task.getTask_id()) + File.separator;
        ArrayList<String> paths = new ArrayList<>();
        for (BitmapBean bean : list) {
            paths.add(bean.getEnhancePath());
        }
        final String fileName = task.getName() + ".jpg";
        processImagesAsync(paths, dirPath, callback, new JpgNamedImageTask(fileName, paths));
	}
	
	/**
	 * Shows text on a RotateToast and then fades it out. Any running fade is cancelled and dropped
	 * first, and alpha is reset to 1. A second call during a fade therefore restarts from fully
	 * visible instead of leaving two animators on the same view.
	 */
	public static void showToast(RotateToast toast, int orientation, String text) {
		toast.setOrientation(orientation);
		toast.setDuration(2000);
        toast.setText(text);
        toast.setVisiable(true);
        toast.setVisibility(View.VISIBLE);
        toast.setTextSize(36);

        if (toast.animator != null) {
            toast.animator.cancel();
            toast.animator = null;
        }

        toast.setAlpha(1f);
        toast.invalidate();
        toast.animator = ObjectAnimator.ofFloat(toast, "alpha", 1f, 0f).setDuration(
                toast.animDuration);
        // A negative startDelay falls back to 2000 ms; zero or more is used as given.
        long delay = toast.startDelay < 0 ? 2000L : toast.startDelay;
        toast.animator.setStartDelay(delay);
        toast.animator.start();

	}
	
	/**
	 * Copies each page's origin, trim and enhance files to the canonical names root/taskId/origin,
	 * trim or enhance/localId.jpg and points the bean at them; add-button entries are skipped. The
	 * beans in items are changed in place and list is returned as it came, which lets
	 * relocateImagesAsync pass the emitted list through.
	 */
	public static ArrayList relocateImages(ArrayList items, ArrayList list) {
		for (BitmapBean item : (ArrayList<BitmapBean>) items) {
            if (item.isAddButton()) {
                continue;
            }
            
            String taskId = item.getTaskId();
            // Long.parseLong throws NumberFormatException for a task id that is not numeric, which
            // ends the loop for the remaining items.
            ensureTaskDirs(Long.parseLong(taskId));
            String root = AppConstants.localScanDir;
        	String newOrigin = root + taskId + "/origin/" + item.getLocalId() + ".jpg";
        	String newTrim = root + taskId + "/trim/" + item.getLocalId() + ".jpg";
        	String newEnhance = root + taskId + "/enhance/" + item.getLocalId() + ".jpg";

            // A copy is made only when the current path differs from the canonical one, so a
            // second run does no extra copying. When the target does not exist yet, copyFile
            // creates its parent folder.
            if (!newOrigin.equals(item.getOriginPath())) {
            	copyFile(new File(item.getOriginPath()), newOrigin);
            	item.setOriginPath(newOrigin);
            }
            if (!newTrim.equals(item.getTrimPath())) {
            	copyFile(new File(item.getTrimPath()), newTrim);
            	item.setTrimPath(newTrim);
            }

            if (!newEnhance.equals(item.getEnhancePath())) {
            	copyFile(new File(item.getEnhancePath()), newEnhance);
            	item.setEnhancePath(newEnhance);
            }
        }
		return list;
	}
	
	/**
	 * Reads one page, numbered from 1, of a PDF source and returns its width, height, attributes
	 * and metadata as a PdfPageResult. A number below 1 is rejected before anything is read; every
	 * other failure is wrapped in iText's unchecked ExceptionConverter.
	 */
	public static ImageBase readPdfPage(RandomAccessReader pdf, int pageNum) {
		if (pageNum < 1) {
			throw new IllegalArgumentException(MessageLocalization.getMessage("the.page.number.must.be.gt.eq.1"));
		}
		try {
			PdfPageReader reader = new PdfPageReader(pdf);
			reader.read();
			PdfPageReader.PageInfo info = reader.pages.get(pageNum);
			return new PdfPageResult(info.width, info.height, info.getAttributes(true), reader.getMetadata(true));
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}
	
	/**
	 * For the logged-in user, deletes the files and database rows of every word record linked to
	 * this image. The id "0" is skipped, so no query is run for it.
	 */
	public static void deleteWordRecordsByImage(String imageId) {
		List<WordRecordEntity> all = null;
		if (!"0".equals(imageId)) {
	        all = ScannerDbHelper.daoSession.wordRecordEntityDao.queryBuilder().where(WordRecordEntityDao.Properties.SelImageId.eq(imageId), WordRecordEntityDao.Properties.UserId.eq(CommonUtil.getLoginUserId())).list();
		}
        if (all == null) {
        	return;
        }
        for (WordRecordEntity wre : all) {
        	deleteWordRecord(wre);
        }
	}
	
	
	/**
	 * Decodes one TIFF page, numbered from 1, whose compression is one of the CCITT kinds 2, 3, 4
	 * or 32771; any other compression goes to decodeTiffImage. With direct set and a single strip,
	 * the compressed bytes are embedded as they are; otherwise each strip is decoded to 1-bit rows
	 * and repacked. isTiff makes decoding lenient, for example by accepting truncated Group 4
	 * data.
	 */
	public static ImageBase readTiffPage(RandomAccessReader pdf, boolean isTiff, int pagenum, boolean direct) {
		if (pagenum < 1) {
			throw new IllegalArgumentException(MessageLocalization.getMessage("the.page.number.must.be.gt.eq.1"));
		}
		try {
			// TIFFDirectory counts pages from 0, hence pagenum - 1.
			TIFFDirectory dir = new TIFFDirectory(pdf, pagenum - 1);
			// tiled images
			if (dir.isTagPresent(322)) {
				throw new IllegalArgumentException(MessageLocalization.getMessage("tiles.are.not.supported"));
			}
			// A missing compression tag counts as 1, which the switch below sends to
			// decodeTiffImage.
			int compression = 1;
			if (dir.isTagPresent(259)) {
				compression = (int)dir.getFieldAsLong(259);
			}
			// only the CCITT compressions are decoded here
			switch (compression) {
				case 2:
				case 3:
				case 4:
				case 32771:
					break;
				default:
					return decodeTiffImage(dir, pdf);
			}
			float rotation = 0;
			// Tag 274 values map to a rotation in radians: 3 or 4 give pi, 5 or 8 give pi/2, 6 or
			// 7 give -pi/2, and any other value leaves 0.
			if (dir.isTagPresent(274)) {
				int rot = (int)dir.getFieldAsLong(274);
				if (rot == 3 || rot == 4)
					rotation = (float)Math.PI;
				else if (rot == 5 || rot == 8)
					rotation = (float)(Math.PI / 2);
				else if (rot == 6 || rot == 7)
					rotation = -(float)(Math.PI / 2);
			}
			int h = (int)dir.getFieldAsLong(257);
			int w = (int)dir.getFieldAsLong(256);
			// The resolution unit defaults to 2 when its tag is absent. getResolutionDpi uses the
			// value as it is for units 1 and 2 and multiplies by 2.54 for unit 3.
			int resolutionUnit = 2;
			if (dir.isTagPresent(296))
				resolutionUnit = (int)dir.getFieldAsLong(296);
			int dpi_x = getResolutionDpi(dir.getField(282), resolutionUnit);
			int dpi_y = getResolutionDpi(dir.getField(283), resolutionUnit);
			float aspectRatio = 0;
			// Unit 1 gives no absolute size, so only the x/y ratio is kept and both dpi values are
			// zeroed: 200 by 100 gives an aspect ratio of 2.0. A zero y value leaves the ratio at
			// 0.
			if (resolutionUnit == 1) {
				if (dpi_y != 0)
					aspectRatio = dpi_x / (float)dpi_y;
				dpi_x = 0;
				dpi_y = 0;
			}
			// Rows per strip default to the full height and are set back to it when zero, negative
			// or larger. With h = 100 and 32 rows per strip, the loop below decodes strips of 32,
			// 32, 32 and 4 rows.
			int rowsStrip = h;
			if (dir.isTagPresent(278))
				rowsStrip = (int)dir.getFieldAsLong(278);
			if (rowsStrip <= 0 || rowsStrip > h)
				rowsStrip = h;
			long[] sp = getLongTagArray(dir, 273);
			long[] cc = getLongTagArray(dir, 279);
			// The byte count is rebuilt when the page is a single strip and the counts are
			// missing, or the one count is zero, or offset plus count runs past the end of the
			// source. The new count is everything from the strip offset to the end of the source.
			if ((cc == null || (cc.length == 1 && (cc[0] == 0 || cc[0] + sp[0] > pdf.length()))) && h == rowsStrip) {
				cc = new long[1];
				cc[0] = pdf.length() - (int)sp[0];
			}
			long fillOrder = 1;
			TIFFField fillOrderField = dir.getField(266);
			if (fillOrderField != null) {
				fillOrder = fillOrderField.getAsLong(0);
			}
			// Bit 1 of params records a tag 262 value of 1. It is the only bit passed on when the
			// decoded rows are repacked below.
			int params = 0;
			if (dir.isTagPresent(262) && dir.getFieldAsLong(262) == 1)
				params = 1;
			long tiffT4Options = 0;
			long tiffT6Options = 0;
			int typeCateg;
			// Chooses the typeCateg and params values that ImageBase.create gets on the raw
			// embedding path. Group 3 reads its options from tag 292: bit 1 switches typeCateg to
			// 258 and bit 4 adds flag 2. Group 4 only stores its tag 293 options for the decoder.
			switch (compression) {
				case 2:
				case 32771:
					params |= 10;
					typeCateg = 257;
					break;
				case 3:
					params |= 12;
					typeCateg = 257;
					TIFFField t4OptionsField = dir.getField(292);
					if (t4OptionsField != null) {
						tiffT4Options = t4OptionsField.getAsLong(0);
						if ((tiffT4Options & 1) != 0)
							typeCateg = 258;
						if ((tiffT4Options & 4) != 0)
							params |= 2;
					}
					break;
				case 4:
					typeCateg = 256;
					TIFFField t6OptionsField = dir.getField(293);
					if (t6OptionsField != null) {
						tiffT6Options = t6OptionsField.getAsLong(0);
					}
					break;
				default:
					typeCateg = 0;
			}
			ImageBase imgg;
			// Direct embedding needs a single strip, because ImageBase.create receives one
			// contiguous compressed block read from sp[0].
			if (direct && rowsStrip == h) {
				byte im[] = new byte[(int)cc[0]];
				pdf.seek(sp[0]);
				pdf.readFully(im);
				imgg = ImageBase.create(w, h, false, typeCateg, params, im, null);
				imgg.invert = true;
			} else {
				// BitPacker collects decoded 1-bit rows of width w. Each strip appends bytesPerRow
				// * height bytes, and toByteArray returns the whole page.
				BitPacker packer = new BitPacker(w);
				int linesLeft = h;
				TiffPredictor predictor;
				for (int k = 0; k < sp.length; ++k) {
					byte im[] = new byte[(int)cc[k]];
					pdf.seek(sp[k]);
					pdf.readFully(im);
					// The last strip may be shorter: min(rowsStrip, linesLeft) gives 4 for the
					// final strip of a 100-row page with 32 rows per strip.
					int height = Math.min(rowsStrip, linesLeft);
					predictor = new TiffPredictor(fillOrder, w, height);
					predictor.lenient = isTiff;
					// One bit per pixel, rounded up to whole bytes: w = 1700 needs 213 bytes per
					// row.
					int bytePerRow = (w + 7) / 8;
					byte outbuf[] = new byte[bytePerRow * height];
					switch (compression) {
						case 2:
						case 32771:
							// For kinds 2 and 32771 the predictor's data and pointers are reset
							// for each strip. Rows are decoded one at a time into consecutive
							// bytePerRow slices of outbuf.
							predictor.data = im;
							predictor.bitPointer = 0;
							predictor.bytePointer = 0;
							int rowOffset = 0;
							for (int row = 0; row < height; row++) {
								predictor.decodeScanline(outbuf, rowOffset, 0);
								rowOffset += bytePerRow;
							}
							packer.writeBytes(outbuf, 0, packer.bytesPerRow*height);
							break;
						case 4:
							try {
								// In strict mode a truncated Group 4 strip fails the page. In
								// lenient mode whatever the decoder already wrote into outbuf is
								// kept, and the strip is appended as usual.
								predictor.decodeGroup4(outbuf, im, 0, height, tiffT6Options);
							} catch (InvalidImageException e) {
								// allow truncated data to be ignored if we are lenient
								if (!isTiff) {
									throw e;
								}
							}
							packer.writeBytes(outbuf, 0, packer.bytesPerRow*height);
							break;
						case 3:
							try {
								predictor.decodeGroup3(outbuf, im, 0, height, tiffT4Options);
							} catch (RuntimeException e) {
								// flip the fill bits and try again
								tiffT4Options ^= 4;
								try {
									predictor.decodeGroup3(outbuf, im, 0, height, tiffT4Options);
								} catch (RuntimeException e2) {
									// In strict mode, or when every strip holds a single row, the
									// first error is rethrown. Otherwise the whole page is
									// returned as the raw first strip. Its resolution, aspect
									// ratio, type and rotation are set here directly.
									if (!isTiff || rowsStrip == 1)
										throw e;
									// fall back to embedding the raw first strip
									byte im2[] = new byte[(int)cc[0]];
									pdf.seek(sp[0]);
									pdf.readFully(im2);
									ImageBase fallback = ImageBase.create(w, h, false, typeCateg,
											params, im2, null);
									fallback.invert = true;
									fallback.xResolution = dpi_x;
									fallback.yResolution = dpi_y;
									fallback.aspectRatio = aspectRatio;
									fallback.imageType = 5;
									if (rotation != 0) {
										fallback.setRotation(rotation);
									}
									return fallback;
								}
							}
							packer.writeBytes(outbuf, 0, packer.bytesPerRow*height);
							break;
					}
					// Subtracting the full rowsStrip is enough, because the min above already
					// limits the last strip.
					linesLeft -= rowsStrip;
				}
				// The decoded page is repacked as type 256, keeping only bit 1 of params.
				imgg = ImageBase.create(w, h, false, 256, params & 1, packer.toByteArray(), null);
			}
			imgg.xResolution = dpi_x;
			imgg.yResolution = dpi_y;
			imgg.aspectRatio = aspectRatio;
			// An embedded ICC profile is attached only when it has one component, matching the
			// 1-bit data; a profile that fails to parse is ignored.
			if (dir.isTagPresent(34675)) {
				try {
					IccProfile icc = IccProfile.parse(dir.getField(34675).getAsBytes());
					if (icc.componentCount == 1)
						imgg.iccProfile = icc;
				} catch (RuntimeException e) {	/** ignore corrupted chunks */
				}
			}
			imgg.imageType = 5;

			if (rotation != 0) {
				imgg.setRotation(rotation);
			}
			return imgg;
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	/**
	 * Decodes a TIFF page stored uncompressed (1), as PackBits (32773), LZW (5), deflate (8 or
	 * 32946) or JPEG (6 or 7) into an iText image. Strips are read in order and, except for JPEG,
	 * decompressed. Pages with 1 bit, 1 sample and a photometric other than 3 are packed into a
	 * BitPacker; all others are deflated into a raw image stream. An extra sample is split off
	 * into a soft mask. Every failure is wrapped in ExceptionConverter.
	 */
	public static ImageBase decodeTiffImage(TIFFDirectory dir, RandomAccessReader reader) {
		try {
			int compression = 1;
			if (dir.isTagPresent(259))
				compression = (int)dir.getFieldAsLong(259);
			if (compression != 1
					&& compression != 32773
					&& compression != 32946
					&& compression != 5
					&& compression != 6
					&& compression != 7
					&& compression != 8
			)
				throw new IllegalArgumentException(MessageLocalization.getComposedMessage("the.compression.1.is.not.supported", compression));

			int photometric = (int)dir.getFieldAsLong(262);

			// The photometric check is skipped for JPEG kinds 6 and 7; every other compression
			// needs a value of 0, 1, 2, 3 or 5.
			if (photometric != 0
					&& photometric != 1
					&& photometric != 2
					&& photometric != 3
					&& photometric != 5
					&& compression != 6
					&& compression != 7)
				throw new IllegalArgumentException(MessageLocalization.getComposedMessage("the.photometric.1.is.not.supported", photometric));

			float rotation = 0;
			if (dir.isTagPresent(274)) {
				int rot = (int)dir.getFieldAsLong(274);
				if (rot == 3 || rot == 4)
					rotation = (float)Math.PI;
				else if (rot == 5 || rot == 8)
					rotation = (float)(Math.PI / 2);
				else if (rot == 6 || rot == 7)
					rotation = -(float)(Math.PI / 2);
			}

			// A planar configuration of 2 is rejected. The decoding below assumes that the samples
			// of a pixel lie next to each other.
			if (dir.isTagPresent(284)
					&& dir.getFieldAsLong(284) == 2)
				throw new IllegalArgumentException(MessageLocalization.getMessage("planar.images.are.not.supported"));

			// Only the presence of tag 338 is checked. At most one extra sample is counted, and
			// the split below takes it as the last sample of each pixel.
			int extraSamples = 0;
			if (dir.isTagPresent(338))
				extraSamples = 1;

			int samplePerPixel = 1;
			if (dir.isTagPresent(277))
				// 1,3,4
				samplePerPixel = (int)dir.getFieldAsLong(277);

			int bitsPerSample = 1;
			if (dir.isTagPresent(258))
				// 1,2,4,8
				bitsPerSample = (int)dir.getFieldAsLong(258);

			if (bitsPerSample != 1
					&& bitsPerSample != 2
					&& bitsPerSample != 4
					&& bitsPerSample != 8)
				throw new IllegalArgumentException(MessageLocalization.getComposedMessage("bits.per.sample.1.is.not.supported", bitsPerSample));

			int h = (int)dir.getFieldAsLong(257);
			int w = (int)dir.getFieldAsLong(256);
			int resolutionUnit = 2;

			if (dir.isTagPresent(296))
				resolutionUnit = (int)dir.getFieldAsLong(296);
			int dpi_x = getResolutionDpi(dir.getField(282), resolutionUnit);
			int dpi_y = getResolutionDpi(dir.getField(283), resolutionUnit);

			TIFFField fillOrderField = dir.getField(266);
			int fillOrder = 1;
			if (fillOrderField != null)
				fillOrder = fillOrderField.getAsInt(0);
			boolean reverse = (fillOrder == 2);
			int rowsStrip = h;
			if (dir.isTagPresent(278))
				rowsStrip = (int)dir.getFieldAsLong(278);
			if (rowsStrip <= 0 || rowsStrip > h)
				rowsStrip = h;

			long[] sp = getLongTagArray(dir, 273);
			long[] cc = getLongTagArray(dir, 279);
			// This is the same byte-count repair as in readTiffPage, but the single-strip test is
			// nested. With several strips, a broken count array is left as it is.
			if (cc == null || (cc.length == 1 && (cc[0] == 0 || cc[0] + sp[0] > reader.length()))) {
				if (h == rowsStrip) {
					cc = new long[1];
					cc[0] = reader.length() - (int)sp[0];
				}
			}

			// The predictor is read only for LZW and the two deflate kinds. The value 1 means none
			// and 2 means horizontal differencing, which needs 8-bit samples.
			int predictor = 1;
			TIFFField predictorField;
			if ((compression == 5 || compression == 32946 || compression == 8)
					&& (predictorField = dir.getField(317)) != null) {
				predictor = predictorField.getAsInt(0);
				if (predictor != 1 && predictor != 2){
					throw new RuntimeException(MessageLocalization.getMessage("illegal.value.for.predictor.in.tiff.file"));
				}

				if (predictor == 2 && bitsPerSample != 8)
					throw new RuntimeException(MessageLocalization.getComposedMessage("1.bit.samples.are.not.supported.for.horizontal.differencing.predictor", bitsPerSample));
			}

			// The LZW decoder is built once and reused for every strip.
			TiffLzwDecoder lzwDecoder = null;
			if (compression == 5)
				lzwDecoder = new TiffLzwDecoder(w, predictor, samplePerPixel);

			// the mask of the extra sample is collected separately
			ByteArrayOutputStream mbo = null;
			DeflaterOutputStream mzip = null;
			if (extraSamples > 0 ) {
				mbo = new ByteArrayOutputStream();
				mzip = new DeflaterOutputStream(mbo);
			}

			// Exactly one output path is prepared. It is a BitPacker for 1-bit, 1-sample pages
			// whose photometric is not 3. Otherwise it is a byte stream, which is deflated except
			// for JPEG data, whose bytes are kept as they are.
			ByteArrayOutputStream bo = null;
			DeflaterOutputStream zip = null;
			BitPacker g4 = null;
			if (bitsPerSample == 1 && samplePerPixel == 1 && photometric != 3) {
				g4 = new BitPacker(w);
			}
			else {
				bo = new ByteArrayOutputStream();
				if (compression != 6 && compression != 7)
					zip = new DeflaterOutputStream(bo);
			}

			ImageBase imgg;
			// Kind 6 reads from the offset in tag 513 to the end of the source. When tag 514 is
			// present, the length is its value plus the first strip count. The length is then
			// clamped so that the read never runs past the end.
			if (compression == 6) {
				if (!dir.isTagPresent(513)) {
					throw new IOException(MessageLocalization.getMessage("missing.tag.s.for.ojpeg.compression"));
				}
				final int sp0 = (int)dir.getFieldAsLong(513);
				final int max = (int) reader.length() - sp0;
				int len = max;
				if (dir.isTagPresent(514)) {
					len = (int)dir.getFieldAsLong(514) + (int)cc[0];
				}
				len = Math.min(len, (int) reader.length() - sp0);
				byte[] im = new byte[len];
				reader.seek(sp0);
				reader.readFully(im);
				imgg = new JpegStripImage(im);
			} else if (compression == 7) {
				// Kind 7 supports a single strip only.
				if (cc.length > 1)
					throw new IOException(MessageLocalization.getComposedMessage("compression.jpeg.is.only.supported.with.a.single.strip.this.image.has.1.strips", cc.length));
				byte[] im = new byte[(int)cc[0]];
				reader.seek(sp[0]);
				reader.readFully(im);
				TIFFField jpegTablesField = dir.getField(347);
				// Shared tables from tag 347 are spliced in after the strip's start marker,
				// without their own FF D8 start and FF D9 end markers. A 1000-byte strip and 70
				// bytes of tables carrying both markers give tot = 66 and a 1066-byte result.
				if (jpegTablesField != null) {
					byte jpegtables[] = jpegTablesField.getAsBytes();
					int tot = jpegtables.length;
					int skip = 0;
					if (jpegtables[0] == (byte)0xFF && jpegtables[1] == (byte)0xD8) {
						tot -= 2;
						skip = 2;
					}
					if (jpegtables[jpegtables.length-2] == (byte)0xFF && jpegtables[jpegtables.length-1] == (byte)0xD9)
						tot -= 2;
					byte jpeg[] = new byte[im.length + tot];
					System.arraycopy(im, 0, jpeg, 0, 2); // starting 0xFF 0xD8
					System.arraycopy(jpegtables, skip, jpeg, 2, tot);
					System.arraycopy(im, 2, jpeg, tot + 2, im.length - 2);
					im = jpeg;
				}
				imgg = new JpegStripImage(im);
				// For photometric 2, the colour transform of the JPEG image is switched off.
				if (photometric == 2) {
					imgg.colorTransform = 0;
				}
			} else {
				int linesLeft = h;
				for (int k = 0; k < sp.length; ++k) {
					byte[] im = new byte[(int)cc[k]];
					reader.seek(sp[k]);
					reader.readFully(im);
					int height = Math.min(rowsStrip, linesLeft);
					byte outBuf[] = null;
					// Uncompressed strips need no buffer, because outBuf becomes the bytes just
					// read. Other kinds get (samples * bits * w + 7) / 8 bytes per row: w = 10
					// with three 8-bit samples gives 30 bytes per row.
					if (compression != 1)
						outBuf = new byte[((samplePerPixel * bitsPerSample * w + 7) / 8) * height];
					// A fill order of 2 reverses the bits within each byte, so the raw strip is
					// flipped back before any decompression.
					if (reverse)
						TiffPredictor.reverseBits(im);
					switch (compression) {
						case 5:
							lzwDecoder.decode(im, outBuf, height);
							break;
						case 1:
							outBuf = im;
							break;
						// A PackBits control byte from 0 to 127 copies the next b + 1 bytes, a
						// value from -1 to -127 repeats the next byte 1 - b times, and -128 is
						// skipped. For example 02 61 62 63 gives the three literal bytes, and FE
						// 78 gives 78 three times. Decoding ends when outBuf is full.
						case 32773: {
							int srcCount = 0;
							int dstCount = 0;
							try {
								while (dstCount < outBuf.length) {
									byte b = im[srcCount++];
									if (b >= 0 && b <= 127) {
										for (int count = 0; count < b + 1; ++count)
											outBuf[dstCount++] = im[srcCount++];
									}
									else if (b <= -1 && b >= -127) {
										byte b2 = im[srcCount++];
										for (int count = 0; count < -b + 1; ++count)
											outBuf[dstCount++] = b2;
									}
									else {
										++srcCount;
									}
								}
							} catch (Exception e) {
								// truncated PackBits data ends the strip
							}
							break;
						}
						case 8:
						case 32946: {
							// A new Inflater is used for each strip. A corrupt stream is wrapped
							// in ExceptionConverter and ends the whole page.
							Inflater inflater = new Inflater();
							inflater.setInput(im);
							try {
								inflater.inflate(outBuf);
							} catch (DataFormatException e) {
								throw new ExceptionConverter(e);
							}
							// Undoes horizontal differencing: from the second pixel of each row
							// onward, every byte adds the byte one pixel earlier. count starts at
							// the first byte of the row's second pixel. A one-sample row 10, 5, 3
							// becomes 10, 15, 18.
							if (predictor == 2) {
								int count;
								for (int j = 0; j < height; ++j) {
									count = samplePerPixel * (j * w + 1);
									for (int kk = samplePerPixel; kk < w * samplePerPixel; ++kk)
										outBuf[count] += outBuf[count++ - samplePerPixel];
								}
							}
							break;
						}
					}
					if (bitsPerSample == 1 && samplePerPixel == 1 && photometric != 3) {
						g4.writeRows(outBuf, height);
					}
					else if (extraSamples > 0) {
						// Only 8-bit extra samples are split off. The leading samples of each
						// pixel are moved to the front of outBuf in place, and its last sample
						// goes to mask. Working in place is possible because gp never passes j.
						// With four samples per pixel, 3 bytes per pixel go to the image stream
						// and 1 to the mask.
						if (bitsPerSample != 8)
							throw new IllegalArgumentException(MessageLocalization.getMessage("extra.samples.are.not.supported"));
						int pixels = height * w;
						byte[] mask = new byte[pixels];
						int total = pixels * samplePerPixel;
						int mp = 0;
						int gp = 0;
						for (int j = 0; j < total; ) {
							for (int s = 0; s < samplePerPixel - 1; ++s) {
								outBuf[gp++] = outBuf[j + s];
							}
							j += samplePerPixel;
							mask[mp++] = outBuf[j - 1];
						}
						zip.write(outBuf, 0, gp);
						mzip.write(mask, 0, mp);
					}
					else
						zip.write(outBuf);
					linesLeft -= rowsStrip;
				}
				// BitPacker pages become type 256 images, flagged with 1 when photometric is 1.
				// Other pages become a raw image whose component count leaves out the extra
				// sample. zip.close runs first, so the deflate stream is finished before bo's
				// bytes are read.
				if (bitsPerSample == 1 && samplePerPixel == 1 && photometric != 3) {
					imgg = ImageBase.create(w, h, false, 256, photometric == 1 ? 1 : 0, g4.toByteArray(), null);
				}
				else {
					zip.close();
					imgg = new TiffRawImage(w, h, samplePerPixel - extraSamples, bitsPerSample, bo.toByteArray());
					imgg.rawData = true;
				}
			}
			imgg.xResolution = dpi_x;
			imgg.yResolution = dpi_y;
			// The ICC profile, the palette and the image type are applied only to non-JPEG data. A
			// profile is kept when its component count equals the number of samples minus the
			// extra one.
			if (compression != 7 && compression != 6) {
				if (dir.isTagPresent(34675)) {
					try {
						IccProfile icc = IccProfile.parse(dir.getField(34675).getAsBytes());
						if (samplePerPixel - extraSamples == icc.componentCount)
							imgg.iccProfile = icc;
					} catch (RuntimeException e) {	/** ignore corrupted chunks */
					}
				}
				// Tag 320 holds all red values, then all green, then all blue, each as a 16-bit
				// number. The loop interleaves them into RGB triples using the high byte. 768
				// values give gColor = 256 entries, so the indexed colour space gets 255 as its
				// highest index.
				if (dir.isTagPresent(320)) {
					char rgb[] = dir.getField(320).getAsChars();
					byte palette[] = new byte[rgb.length];
					int gColor = rgb.length/3;
					int bColor = gColor*2;
					for (int k = 0; k < gColor; ++k) {
						palette[k*3] = (byte)(rgb[k] >>> 8);
						palette[k*3+1] = (byte)(rgb[k + gColor] >>> 8);
						palette[k*3+2] = (byte)(rgb[k + bColor] >>> 8);
					}
					// when all high bytes are zero the colormap holds 8 bit values
					boolean allZero = true;
					for (int k = 0; k < palette.length; ++k) {
						if (palette[k] != 0) {
							allZero = false;
							break;
						}
					}
					if (allZero) {
						for (int k = 0; k < gColor; ++k) {
							palette[k*3] = (byte)rgb[k];
							palette[k*3+1] = (byte)rgb[k + gColor];
							palette[k*3+2] = (byte)rgb[k + bColor];
						}
					}
					PdfArray indexed = new PdfArray();
					indexed.add(PdfName.INDEXED);
					indexed.add(PdfName.DEVICERGB);
					indexed.add(new PdfNumber(gColor - 1));
					indexed.add(new PdfString(palette));
					PdfDictionary additional = new PdfDictionary();
					additional.put(PdfName.COLORSPACE, indexed);
					imgg.colorSpaceDict = additional;
				}
				imgg.imageType = 5;
			}
			// Photometric 0 marks the image as inverted.
			if (photometric == 0) {
				imgg.invert = true;
			}
			if (rotation != 0) {
				imgg.setRotation(rotation);
			}
			// The mask's deflate stream is closed before its bytes are taken. The mask becomes a
			// one-component image with the page's size and bit depth and is attached as the soft
			// mask.
			if (extraSamples > 0 ) {
				mzip.close();
				ImageBase mask = ImageBase.createFromBytes(w, h, 1, bitsPerSample, mbo.toByteArray());
				mask.compressStream();
				mask.rawData = true;
				imgg.setSmask(mask);
			}
			return imgg;
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	/**
	 * Builds the e-mail dialog for a Word file and attaches the cancel, send and share actions.
	 * The mail query runs on an IO scheduler and its result goes to WordMailObserver on the main
	 * thread. The dialog is shown right away, without waiting for that result.
	 */
	public static SendMailDialog showSendWordDialog(Context context, String fileName, String filePath, String email) {
		SendMailDialog dialog = new SendMailDialog(context);
		dialog.cancelListener = new WordDialogCancelAction(dialog);
		dialog.sendListener = new WordSendAction(dialog, email);
		dialog.title = "发送WORD到邮箱";
		dialog.shareListener = new WordShareAction(filePath, fileName, dialog);
		MailApi.instance.query().subscribeOn(IoScheduler.io()).unsubscribeOn(IoScheduler.io())
				.observeOn(MainThreadScheduler.mainThread()).subscribe(new WordMailObserver(dialog));
		dialog.show();
		return dialog;
	}

	/**
	 * Wires the dialog in the same way as showSendWordDialog, with the same cancel, send and share
	 * actions and the same mail query, and leaves the title as it is.
	 */
	public static SendMailDialog showSendImagesDialog(Context context, String fileName, String filePath, List<BitmapBean> list, String email) {
		SendMailDialog dialog = new SendMailDialog(context);
		dialog.cancelListener = new WordDialogCancelAction(dialog);
		dialog.sendListener = new WordSendAction(dialog, email);
		dialog.shareListener = new WordShareAction(filePath, fileName, dialog);
		MailApi.instance.query().subscribeOn(IoScheduler.io()).unsubscribeOn(IoScheduler.io())
				.observeOn(MainThreadScheduler.mainThread()).subscribe(new WordMailObserver(dialog));
		dialog.show();
		return dialog;
	}
	
	/**
	 * Builds a PDF name tree from the map, with keys in sorted order; an empty map gives null. Up
	 * to 64 entries go into one Names array, which is returned directly. Larger maps get leaf
	 * nodes of 64 names with Limits, written to the writer body. Kids levels are then added until
	 * at most 64 nodes remain, and the returned root lists those.
	 */
	public static PdfDictionary buildNameTree(HashMap<String, ? extends PdfObject> items, PdfWriter writer) throws IOException {
		if (items.isEmpty())
			return null;
		final int leafSize = 64;
		String[] names = new String[items.size()];
		names = items.keySet().toArray(names);
		Arrays.sort(names);
		if (names.length <= leafSize) {
			PdfDictionary dic = new PdfDictionary();
			PdfArray ar = new PdfArray();
			for (int k = 0; k < names.length; ++k) {
				ar.add(new PdfString(names[k], null));
				ar.add(items.get(names[k]));
			}
			dic.put(PdfName.NAMES, ar);
			return dic;
		}
		// 200 names give 4 leaves, holding names 0-63, 64-127, 128-191 and 192-199, and the root
		// lists all four.
		int top = (names.length + leafSize - 1) / leafSize;
		PdfIndirectReference[] kids = new PdfIndirectReference[top];
		for (int k = 0; k < top; ++k) {
			int offset = k * leafSize;
			int end = Math.min(offset + leafSize, names.length);
			PdfDictionary dic = new PdfDictionary();
			PdfArray arr = new PdfArray();
			arr.add(new PdfString(names[offset], null));
			arr.add(new PdfString(names[end - 1], null));
			dic.put(PdfName.LIMITS, arr);
			PdfArray namesArr = new PdfArray();
			for (; offset < end; ++offset) {
				namesArr.add(new PdfString(names[offset], null));
				namesArr.add(items.get(names[offset]));
			}
			dic.put(PdfName.NAMES, namesArr);
			// Each node is added to the writer's body, and the reference it returns is what the
			// parent lists.
			kids[k] = writer.addToBody(dic).getIndirectReference();
		}
		int skip = leafSize;
		// build intermediate levels until the root fits into one node
		while (top > leafSize) {
			skip *= leafSize;
			int count = (names.length + skip - 1) / skip;
			for (int k = 0; k < count; ++k) {
				int offset = k * leafSize;
				int end = Math.min(offset + leafSize, top);
				PdfDictionary dic = new PdfDictionary();
				PdfArray arr = new PdfArray();
				arr.add(new PdfString(names[k * skip], null));
				arr.add(new PdfString(names[Math.min((k + 1) * skip, names.length) - 1], null));
				dic.put(PdfName.LIMITS, arr);
				PdfArray kidsArr = new PdfArray();
				for (; offset < end; ++offset)
					kidsArr.add(kids[offset]);
				dic.put(PdfName.KIDS, kidsArr);
				kids[k] = writer.addToBody(dic).getIndirectReference();
			}
			top = count;
		}
		PdfArray arr = new PdfArray();
		for (int j = 0; j < top; ++j)
			arr.add(kids[j]);
		PdfDictionary dic = new PdfDictionary();
		dic.put(PdfName.KIDS, arr);
		return dic;
	}

    /**
     * 将图片列表生成pdf文件到nativePdfPath
     */
    public static File imagesToPdf(List imagePathList, String nativePdfPath) {
    	// The elapsed time measured from here is logged only when the PDF exists at the end.
    	long t = System.currentTimeMillis();
        // Each image is recompressed as JPEG at quality 60 and placed on its own A4 page without
        // margins. The page is turned to landscape when the image is wider than tall, and the
        // image is scaled to fit and centred. On any exception the output stream is closed and the
        // partial file deleted, so the method returns null.
        Rectangle size = PageSize.A4;
        Document pdfDocument = new Document(size, 0, 0, 0, 0);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(nativePdfPath);
            PdfWriter.getInstance(pdfDocument, fos);
            pdfDocument.open();
            Rectangle landscapeSize = new Rectangle(size.getHeight(), size.getWidth());
            for (int i = 0; i < imagePathList.size(); i++) {
            	Log.v("PDF导出", "正在处理图片：" + (String) imagePathList.get(i));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	        // decodeFile returns null for a file it cannot read; the compress call then
    	        // throws, and the catch below turns this into a null result.
    	        Bitmap bitmap = BitmapFactory.decodeFile((String) imagePathList.get(i));

                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                Image image = Image.getInstance(baos.toByteArray());
               
                float pw;
                float ph;
                // The page size must be set before newPage, which starts the page with it. An A4
                // page measures 595 by 842 points, so an image of 1000 by 500 gets an 842 by 595
                // page. It scales by 0.842 to 842 by 421 and sits at x 0, y 87.
                if (image.getWidth() > image.getHeight()) {
                	pdfDocument.setPageSize(landscapeSize);
                	Rectangle a4 = PageSize.A4;
                	pw = a4.getHeight();
                	ph = a4.getWidth();
                }
                else {
                	Rectangle a4 = PageSize.A4;
	                pdfDocument.setPageSize(a4);
	                pw = a4.getWidth();
	                ph = a4.getHeight();
                }
                pdfDocument.newPage();
                //图片适配页面大小
                image.scaleToFit(pw, ph);
                image.setAbsolutePosition((pw - image.getScaledWidth()) / 2, (ph - image.getScaledHeight()) / 2);
                pdfDocument.add(image);
                
                bitmap.recycle();
                baos.flush();
                baos.close();
            }
            pdfDocument.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            new File(nativePdfPath).delete();
        }
        // A missing output file, for example one the catch deleted, makes the method return null.
        File file = new File(nativePdfPath);
        if (!file.exists()) {
            file.deleteOnExit();
            file = null;
        }
        else {
        	Log.v("PDF导出", "耗时：" + (System.currentTimeMillis() - t));
        }
        return file;
    }
	
	/**
	 * When zip is set, copies every path in localList into a fresh zip_folder under the temp dir
	 * and zips that folder into name.zip. The contents of finalFilePathList are then replaced with
	 * that single zip file; when zip is not set, the list comes back untouched. An empty fileName
	 * uses a timestamped base name.
	 */
	public static List zipIfNeeded(boolean zip, final String fileName, List localList, List finalFilePathList, String s) {
        if (zip) {
            String dir = AppConstants.tempDir;
            String zipFolderPath = dir
                    + File.separator + "zip_folder";
            File zipFolderFile = new File(zipFolderPath);
            // The folder and any old archive of the same name are removed first. Files from an
            // earlier export are thus neither zipped again nor counted as name clashes.
            if (zipFolderFile.exists()) {
                FileUtil.deleteFile(zipFolderPath);
            }
            String zipPath = dir + File.separator
                    + (TextUtils.isEmpty(fileName) ? createBaseFileName() : fileName)
                    + ".zip";
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                FileUtil.deleteFile(zipPath);
            }

            for (int i = 0; i < localList.size(); ++i) {
                String filePath = (String) localList.get(i);
                File file = new File(filePath);
                String fileName2 = file.getName();
                File temp = new File(zipFolderPath, fileName2);

                // Clashing names are tried as base_1.ext, base_2.ext and so on until one is free,
                // so two a.jpg inputs end up as a.jpg and a_1.jpg. The base name comes from the
                // source file, and getFileNameWithoutExt returns an empty string when the source
                // is not an existing file.
                int x = 1;
                while (temp.exists()) {
                    String baseName = getFileNameWithoutExt(filePath);
                    String ext;
                    int dot;
                    if (filePath != null && filePath.length() > 0 && (dot = filePath.lastIndexOf('.')) > -1
                            && dot < filePath.length() - 1) {
                        ext = filePath.substring(dot + 1);
                    } else {
                        ext = null;
                    }
                    fileName2 = baseName
                            + "_"
                            + x++
                            + "."
                            + ext;
                    temp = new File(zipFolderPath, fileName2);
                }
                FileUtil.copyFile(file.getAbsolutePath(),
                        temp.getAbsolutePath());
            }
            ZipUtil.zipFolder(zipFolderPath, zipPath);
            finalFilePathList.clear();
            finalFilePathList.add(new File(zipPath));
        }
		return finalFilePathList;
	}
	
	/**
	 * Moves one page's three image files to their canonical names under the local scan dir, as
	 * relocateImages does for each item, after making sure the three subfolders exist. Add-button
	 * entries are left alone. With flag set, the whole temp dir is deleted afterwards.
	 */
	public static void normalizeBitmapPaths(BitmapBean bitmapBean, boolean flag) {
		if (bitmapBean.isAddButton()) {
            return;
        }
        String taskId = bitmapBean.getTaskId();
        long parsedTaskId = Long.parseLong(taskId);
        String root = AppConstants.localScanDir;

        // 确保目录存在
        String taskDir = root + parsedTaskId;
        ensureDir(taskDir + "/origin/");
        ensureDir(taskDir + "/trim/");
        ensureDir(taskDir + "/enhance/");
        String newOrigin = root + taskId + "/origin/" + bitmapBean.getLocalId() + ".jpg";
    	String newTrim = root + taskId + "/trim/" + bitmapBean.getLocalId() + ".jpg";
    	String newEnhance = root + taskId + "/enhance/" + bitmapBean.getLocalId() + ".jpg";

        if (!newOrigin.equals(bitmapBean.getOriginPath())) {
            copyFile(new File(bitmapBean.getOriginPath()), newOrigin);
            bitmapBean.setOriginPath(newOrigin);
        }
        if (!newTrim.equals(bitmapBean.getTrimPath())) {
            copyFile(new File(bitmapBean.getTrimPath()), newTrim);
            bitmapBean.setTrimPath(newTrim);
        }

        if (!newEnhance.equals(bitmapBean.getEnhancePath())) {
            copyFile(new File(bitmapBean.getEnhancePath()), newEnhance);
            bitmapBean.setEnhancePath(newEnhance);
        }
        if (flag) {
            deleteRecursively(new File(AppConstants.tempDir));
        }
	}
	
	/**
	 * Removes a scan result: its word records for the current user are deleted from the database,
	 * then its record folder and its bitmap folder. Editable results are keyed by local id, others
	 * by task id, and a null item is ignored.
	 */
	public static void deleteScanResult(ScannerResultEntity item) {
		if (item == null) {
        	return;
        }
		String localId;
        if (item.getEditAble()) {
            localId = item.getLocal_id();
        }
        else {
            localId = item.getTask_id();
        }
		List<WordRecordEntity> wordRecordEntities = ScannerDbHelper.daoSession.wordRecordEntityDao
        .queryBuilder().where(WordRecordEntityDao.Properties.TaskId.eq(localId), WordRecordEntityDao.Properties.UserId.eq(CommonUtil.getLoginUserId())).list();
        if (wordRecordEntities != null) {
            for (WordRecordEntity wordRecordEntity : wordRecordEntities) {
                ScannerDbHelper.deleteWord(wordRecordEntity);
            }
        }

        deleteRecursively(new File(AppConstants.recordDir + localId));
        deleteRecursively(new File(AppConstants.bitmapFileDir + localId));

	}
	
	/**
	 * Deletes the Word file, then the PDF file when a PDF path is set, then the database row.
	 */
	public static void deleteWordRecord(WordRecordEntity wordRecordEntity) {
        File file = new File(wordRecordEntity.getWordLocalPath());
        deleteIfExists(file);
        if (!TextUtils.isEmpty(wordRecordEntity.getPdfLocalPath())) {
            File pdfFile = new File(wordRecordEntity.getPdfLocalPath());
            deleteIfExists(pdfFile);
        }
        ScannerDbHelper.deleteWord(wordRecordEntity);
    }
    
    /**
     * Deletes depth first: files are removed, subfolders are handled by recursion, and the folder
     * itself is deleted once it is empty. A path that does not exist, or that is a plain file, is
     * left alone.
     */
    public static void deleteRecursively(File directory) {
        if (directory.exists()) {
            if (directory.isDirectory()) {
                File[] paths = directory.listFiles();
                for (File path : paths) {
                    if (path.isFile()) {
                        path.delete();
                    } else if (path.isDirectory()) {
                        deleteRecursively(path);
                    }
                }
                directory.delete();
            }
        }
    }
	
	/**
	 * Loops because skip may skip fewer bytes than asked. It stops quietly when skip returns 0 or
	 * less, for example at end of stream, so fewer than count bytes may be skipped without any
	 * error.
	 */
	public static void skipFully(InputStream in, int count) throws IOException {
	    while (count > 0) {
	      long amountSkipped = in.skip(count);
	      if (amountSkipped <= 0){
	           break;
	      }
	      count -= amountSkipped;
	    }
    }
    
    /**
     * Deletes the folder named by the local id under the local scan dir. An empty id would make
     * the path the scan root itself, so callers pass a non-empty id.
     */
    public static void deleteLocalScanFiles(String localId) {
        String dirPath = AppConstants.localScanDir
                + localId;
        deleteRecursively(new File(dirPath));
    }
    
	/**
	 * On the IO scheduler, normalizes the paths of every bean without clearing the temp dir, then
	 * hands the list to CleanupObserver on the main thread. The lambda loops over the captured
	 * bitmapBeans, which is the same object as the emitted localList.
	 */
	public static void cleanBitmapsAsync(final ArrayList<BitmapBean> bitmapBeans, final ListCallback callback) {
        Observable.just(bitmapBeans).subscribeOn(IoScheduler.io())
        .map(localList -> {
            for (BitmapBean bitmapBean : bitmapBeans) {
                normalizeBitmapPaths(bitmapBean, false);
            }
            return localList;
        }).observeOn(MainThreadScheduler.mainThread()).subscribe(new CleanupObserver(callback));
	}
	
	/**
	 * Deletes the local scan folder of editable results and the cloud task folder of the others.
	 * Unlike deleteScanResultsData, it leaves database rows alone.
	 */
	public static void deleteScanResultFiles(final List<ScannerResultEntity> items) {
        for (ScannerResultEntity item : items) {
            if (item.getEditAble()) {
                deleteLocalScanFiles(item.getLocal_id());
            } else {
                deleteTaskDir(item.getTask_id());
            }
        }
	}
	
	/**
	 * Runs the paths through ImageFilterFunction, then the given converter, then
	 * JpgConvertFunction for targetDir, with the schedulers that SchedulersCompat applies, and
	 * delivers the outcome to ProcessObserver. A null or empty list, or an empty target dir,
	 * reports an empty list at once, and that report is skipped when callback is null.
	 */
	public static void processImagesAsync(List<String> paths, String targetDir, final ExportCallback callback, Function<List<String>, List<String>> converter) {
        if (paths == null || paths.isEmpty() || TextUtils.isEmpty(targetDir)) {
            if (callback != null) {
                callback.onResult(new ArrayList<>());
            }
            return;
        }
        Observable.just(paths).map(new ImageFilterFunction()).map(converter)
        .map(new JpgConvertFunction(targetDir)).compose(SchedulersCompat.applyIoSchedulers())
        .subscribe(new ProcessObserver(callback));
    }
    
	/**
	 * Collects the non-null paths as files, decides whether to zip, and runs zipIfNeeded on the IO
	 * scheduler; the list is delivered on the main thread. finalFilePathList is the same object as
	 * filePathList, so the zip step replaces its contents.
	 */
	public static void zipFilesAsync(List<String> imagePathList, final String fileName, final FileListCallback listener) {
        final List<File> filePathList = new ArrayList<>();
        List finalFilePathList = filePathList;

        boolean allImage = true;
        for (String path : imagePathList) {
            if (path == null)
                continue;
            filePathList.add(new File(path));
            if (!isImageFile(path)) {
                allImage = false;
            }
        }

        // 1、图片超过9张才压缩（不包括9张）；2、word等文档超过1张需要压缩
        final boolean zip = ((filePathList.size() > 9) && allImage)
                || ((filePathList.size() > 1) && !allImage);

        // Ten images give zip true and nine give false. Two files where one is not an image are
        // zipped, while a single file of any kind, or an empty list, is not.
        Observable.just("")
                .subscribeOn(IoScheduler.io())
                .map(string -> zipIfNeeded(zip, fileName, imagePathList, finalFilePathList, (String) string))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new FileListObserver(listener, zip));
	}
	
	/**
	 * True for the UTF-16 high surrogate units D800 to DBFF.
	 */
	public static boolean isHighSurrogate(char c) {
        return c >= '\ud800' && c <= '\udbff';
    }
	
	/**
	 * True when offset holds a high surrogate followed by a low surrogate from DC00 to DFFF. The
	 * offset must leave room for the second unit, so the last index and negative offsets give
	 * false.
	 */
	public static boolean isSurrogatePairAt(String str, int offset) {
        if ((offset >= 0) && (offset <= (str.length() - 2)) && isHighSurrogate(str.charAt(offset))) {
            char low = str.charAt(offset + 1);
            return low >= '\udc00' && low <= '\udfff';
        }
        return false;
    }
	
	/**
	 * Filters the paths and exports them with FileExportMapper as fileName.pdf in targetDir away
	 * from the main thread; the result list goes to the callback on the main thread. An empty list
	 * or empty target dir calls back at once with an empty list. Neither paths nor callback may be
	 * null.
	 */
	public static void processImages(List<String> paths, String targetDir, String fileName, final ExportCallback callback) {
        if (paths.isEmpty() || TextUtils.isEmpty(targetDir)) {
            callback.onResult(new ArrayList<>());
            return;
        }
        Observable.just(paths).subscribeOn(IoScheduler.io()).map(new PathFilterFunction())
        .map(new FileExportMapper(fileName + ".pdf", targetDir)).compose(SchedulersCompat.applyIoSchedulers())
        .observeOn(MainThreadScheduler.mainThread()).subscribe(new ListResultObserver(callback));
	}
	
	/**
	 * Copies source to target through file channels and returns true only when the transfer
	 * completes. An existing target is deleted first, and if that delete fails nothing is copied;
	 * when the target does not exist, its parent folder is created. A null target returns false.
	 */
	public static boolean copyFile(File source, String target) {
        if (target == null) {
            return false;
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        File file = new File(target);

        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                return false;
            }
        } else {
        	ensureDir(new File(target).getParent());
        }

        try {
			if (!file.createNewFile()) {
			    return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

        boolean success = false;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(file).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both channels are closed whether or not the transfer succeeded.
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
	}
	
	/**
	 * Returns eight floats, the x and y of four corners, for imgxy = {w, h}. Without detected
	 * corners the result is the whole image: (0,0), (w,0), (w,h), (0,h). Detected corners are
	 * copied and each coordinate is clamped into 0..w or 0..h, so (-5, 60) on a 100 by 50 image
	 * becomes (0, 50). A null imgxy gives null.
	 */
	public static float[] computeCorners(int[] imgxy, int[] dedgeCorners) {
        if (imgxy != null) {
            float[] fcorners;
            if (dedgeCorners == null) {
                fcorners = new float[8];
                fcorners[0] = 0;
                fcorners[1] = 0;
                fcorners[2] = imgxy[0];
                fcorners[3] = 0;
                fcorners[4] = imgxy[0];
                fcorners[5] = imgxy[1];
                fcorners[6] = 0;
                fcorners[7] = imgxy[1];
            }
            else {
                fcorners = new float[8];
                for (int index = 0; index < fcorners.length; ++index) {
                    fcorners[index] = dedgeCorners[index];
                }
                for (int i = 0; i < 4; i++) {
                    if (fcorners[i * 2] < 0) {
                        fcorners[i * 2] = 0;
                    }
                    if (fcorners[i * 2 + 1] < 0) {
                        fcorners[i * 2 + 1] = 0;
                    }
                    if (fcorners[i * 2] > imgxy[0]) {
                        fcorners[i * 2] = imgxy[0];
                    }
                    if (fcorners[i * 2 + 1] > imgxy[1]) {
                        fcorners[i * 2 + 1] = imgxy[1];
                    }
                }
            }
            return fcorners;
        }
        return null;
	}
	
	/**
	 * Reads a TIFF tag as longs: values of type 4 directly, any other type through getAsChars with
	 * each char widened to a long. An absent tag gives null.
	 */
	public static long[] getLongTagArray(TIFFDirectory dir, int tag) {
		TIFFField fd = dir.getField(tag);
		if (fd == null) {
			return null;
		}
		long[] fdArr;
		if (fd.getType() == 4)
			fdArr = fd.getAsLongs();
		else {
			char[] temp = fd.getAsChars();
			fdArr = new long[temp.length];
			for (int j = 0; j < temp.length; ++j)
				fdArr[j] = temp[j];
		}
		return fdArr;
	}
	
	/**
	 * Returns a new outer array one row longer, with row at the end. The existing rows and row
	 * itself are shared, not copied, and a null array gives a one-row array.
	 */
	public static Object[][] appendRow(Object array[][], Object[] row) {
        if (array == null) {
            return new Object[][] {row};
        }
        Object[][] newArray = new Object[array.length + 1][];

        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = row;
        return newArray;
	}
	
	/**
	 * The timestamp has one-second resolution, so two names made in the same second are equal.
	 */
	public static String createPngFileName() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return "扫描件_" + df.format(new Date()) + ".png";
	}
	
	/**
	 * The export folder plus the local id, or the task id when the local id is null or empty,
	 * followed by a separator.
	 */
	public static String getTaskDir(final String local_id, final String task_id) {
        return AppConstants.exportDir
                + (local_id == null || "".equals(local_id) ? task_id : local_id)
                + File.separator;
	}
	
	/**
	 * Deletes the page's word records for perform types 0 and 1, then passes the page's bitmap
	 * path to deleteRecursively.
	 */
	public static void deleteBitmapFiles(BitmapBean bitmapBean) {
        deleteWordRecordsFor(bitmapBean, 0);
        deleteWordRecordsFor(bitmapBean, 1);
        String bitmapfilesDir = getBitmapFilePath(bitmapBean);
        deleteRecursively(new File(bitmapfilesDir));
    }
	
	public static void deleteIfExists(File file) {
        if (!file.exists()) {
            return;
        }
        file.delete();
    }
    
    /**
     * Deletes the folder named by the task id under the cloud scan dir.
     */
    public static void deleteTaskDir(String taskId) {
        String dirPath = AppConstants.cloudScanDir
                + taskId;
        deleteRecursively(new File(dirPath));
	}
	
	/**
	 * Relocates the files of the list's pages on the IO scheduler, then hands the same list to
	 * CleanupObserver on the main thread.
	 */
	public static void relocateImagesAsync(final ArrayList<BitmapBean> list,
            final ListCallback listener) {
        Observable.just(list).subscribeOn(IoScheduler.io())
        .map(emitted -> relocateImages(list, (ArrayList) emitted))
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new CleanupObserver(listener));
	}
	
	/**
	 * Runs deleteScanResult on each item, so database records go along with the folders.
	 */
	public static void deleteScanResultsData(final List<ScannerResultEntity> scannerResultEntities) {
        for (ScannerResultEntity scannerResultEntity : scannerResultEntities) {
            deleteScanResult(scannerResultEntity);
        }
	}
	
	/**
	 * Maps Greek capital and small letters to single Latin letters: Η gives H, θ gives q, ω gives
	 * w and final sigma gives V. Any other char, Latin letters included, gives a space.
	 */
	public static char greekToLatin(char c) {
    switch (c) {
    	case '\u0391': return 'A';
    	case '\u0392': return 'B';
    	case '\u0396': return 'Z';
    	case '\u0397': return 'H';
    	case '\u0399': return 'I';
    	case '\u039a': return 'K';
    	case '\u039b': return 'L';
    	case '\u039c': return 'M';
    	case '\u039d': return 'N';
    	case '\u039f': return 'O';
    	case '\u03a1': return 'R';
    	case '\u03a4': return 'T';
    	case '\u03a5': return 'U';
    	case '\u03a7': return 'C';
    	case '\u03b1': return 'a';
    	case '\u03b2': return 'b';
    	case '\u03b3': return 'g';
    	case '\u03b4': return 'd';
    	case '\u03b5': return 'e';
    	case '\u03b6': return 'z';
    	case '\u03b7': return 'h';
    	case '\u03b8': return 'q';
    	case '\u03b9': return 'i';
    	case '\u03ba': return 'k';
    	case '\u03bb': return 'l';
    	case '\u03bc': return 'm';
    	case '\u03bd': return 'n';
    	case '\u03be': return 'x';
    	case '\u03bf': return 'o';
    	case '\u03c0': return 'p';
    	case '\u03c1': return 'r';
    	case '\u03c3': return 's';
    	case '\u03c2': return 'V';
    	case '\u03c4': return 't';
    	case '\u03c5': return 'u';
    	case '\u03c6': return 'f';
    	case '\u03c7': return 'c';
    	case '\u03c8': return 'y';
    	case '\u03c9': return 'w';
    	case '\u03a3': return 'S';
    	case '\u0395': return 'E';
    	case '\u0393': return 'G';
    	case '\u0394': return 'D';
    	case '\u0398': return 'Q';
    	case '\u039e': return 'X';
    	case '\u03a0': return 'P';
    	case '\u03a6': return 'F';
    	case '\u03a8': return 'Y';
    	case '\u03a9': return 'W';
    	default: break;
    }
    return ' ';
	}
    
    /**
     * Same test as isSurrogatePairAt, on a char array.
     */
    public static boolean isSurrogatePairInChars(char[] chars, int offset) {
        if ((offset >= 0) && (offset <= (chars.length - 2)) && isHighSurrogate(chars[offset])) {
            char low = chars[offset + 1];
            return low >= '\udc00' && low <= '\udfff';
        }
        return false;
	}
	
	/**
	 * Converts a TIFF resolution rational to whole dots per inch, rounding half up. Units 1 and 2
	 * keep the value, unit 3 multiplies it by 2.54, and any other unit or a missing field gives 0.
	 * For example 118/1 at unit 3 gives 299.72, which rounds to 300.
	 */
	public static int getResolutionDpi(TIFFField tiffField, int resolutionUnit) {
        if (tiffField == null) {
            return 0;
        }
        long[] res = tiffField.getAsRational(0);
        float frac = (float) res[0] / (float) res[1];
        double value;
        switch (resolutionUnit) {
            case 3:
                // centimeters to inches
                value = frac * 2.54;
                break;
            case 1:
            case 2:
                value = frac;
                break;
            default:
                return 0;
        }
        return (int) (value + 0.5);
	}

	/**
	 * Returns the stream's available() count for an existing file, and 0 for a missing file or
	 * after any exception. The stream is closed in finally.
	 */
	public static long getFileSize(File file) {
		FileInputStream fis = null;
		long fileSize = 0;
		try {
			if (file.exists()) {
				fis = new FileInputStream(file);
				fileSize = fis.available();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileSize;
	}
	/**
	 * Combines the surrogate pair at index and index + 1 into a code point: (high - D800) * 1024 +
	 * (low - DC00) + 0x10000. D83D DE00 gives 61 * 1024 + 512 + 65536 = 128512. The pair is not
	 * checked, so callers test it with isSurrogatePairAt first.
	 */
	public static int codePointAt(String str, int index) {
        return (str.charAt(index) - 0xd800) * 1024 + str.charAt(index + 1) - 56320
                + 65536;
    }
	
	public static String createPdfFileName() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return "扫描件_" + df.format(new Date()) + ".pdf";
	}
	
	/**
	 * Same formula as codePointAt, on a char array.
	 */
	public static int codePointAtChars(char[] chars, int index) {
        return (chars[index] - 0xd800) * 1024 + chars[index + 1] - 56320 + 65536;
	}
	
	/**
	 * The bitmap file under bitmapFileDir/taskId, named by the local id, or by the pic id when the
	 * local id is empty.
	 */
	public static String getBitmapFilePath(BitmapBean bb) {
        if (!TextUtils.isEmpty(bb.getLocalId())) {
            return AppConstants.bitmapFileDir
                    + bb.getTaskId()
                    + File.separator
                    + bb.getLocalId() + ".jpg";
        }
        else {
            return AppConstants.bitmapFileDir
                    + bb.getTaskId()
                    + File.separator
                    + bb.getPicId() + ".jpg";
        }
	}
	
	/**
	 * Looks for a context in this order: the cached appContext, ContextHolder.appContext, then
	 * reflective calls to ActivityThread.currentApplication and AppGlobals.getInitialApplication.
	 * A result from reflection is cached in appContext. If every step fails, IllegalStateException
	 * is thrown.
	 */
	public static Context getContext() {
        Context context = appContext != null ? appContext : ContextHolder.appContext;
        if (context == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null, (Object[]) null);
                if (app != null) {
                    appContext = app;
                    return app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Application app = (Application) Class.forName("android.app.AppGlobals")
                        .getMethod("getInitialApplication").invoke(null, (Object[]) null);
                if (app != null) {
                    appContext = app;
                    return app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new IllegalStateException(
                    "ContextHolder is not initialed, it is recommend to init with application context.");
        }
        return context;
	}
	
	/**
	 * Joins each page's local id, or its pic id when the local id is empty, with commas and then
	 * cuts the trailing comma: ids a and 5 give "a,5". A null or empty list gives null.
	 */
	public static String joinPicIds(List<BitmapBean> list) {
		if (list == null || list.size() == 0) {
			return null;
		} else {
			StringBuilder builder = new StringBuilder();
			for (BitmapBean item : list) {
				if (TextUtils.isEmpty(item.getLocalId())) {
					builder.append(item.getPicId());
				} else {
					builder.append(item.getLocalId());
				}
				builder.append(",");
			}
			builder.delete(builder.length() - 1, builder.length());

			return builder.toString();
		}
	}
	
	/**
	 * Returns the index of the first char that greekToLatin maps to a letter, that is, the first
	 * Greek letter from its table, or -1 when there is none. Spaces and Latin letters are passed
	 * over, so "ab α" gives 3.
	 */
	public static int firstNonBlankIndex(String s) {
        int len = s.length();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (greekToLatin(c) != ' ') {
                return i;
            }
        }
        return -1;
	}
	/**
	 * Same timestamp as the other name makers, without an extension; zipIfNeeded uses it when no
	 * name is given.
	 */
	public static String createBaseFileName() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return "扫描件_" + df.format(new Date());
	}
	
	/**
	 * For an existing file, the name without its last extension: scan.jpg gives scan, a.b.png
	 * gives a.b and README stays README. A missing path or a folder gives an empty string.
	 */
	public static String getFileNameWithoutExt(String filePath) {
		String result = "";
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			String fileName = file.getName();
			int pos = fileName.lastIndexOf(".");
			if (pos == -1)
				pos = fileName.length();
			result = fileName.substring(0, pos);
		}
		return result;
	}
	
	/**
	 * Same as getFileSize, but takes a path.
	 */
	public static long getFileLength(String filePath) {
        long fileSize = 0;
        FileInputStream inputStream = null;

        try {
            File file = new File(filePath);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                fileSize = inputStream.available();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return fileSize;
	}
	
	/**
	 * Only the bounds are read: with inJustDecodeBounds no pixels are allocated and decodeFile
	 * returns null, but outWidth and outHeight are filled. The result is {width, height}, or null
	 * when decoding was cancelled or failed and left the sizes at -1.
	 */
	public static int[] getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(filePath, options);
        if(!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
            int width = options.outWidth;
            int height = options.outHeight;
            int[] values = new int[2];
            values[0] = width;
            values[1] =  height;
            return values;
        }
        return null;
	}
	
	/**
	 * Shows a share popup whose handler gets the context, the word and PDF paths and the task id,
	 * and returns the popup.
	 */
	public static SharePopup showSharePopup(Context ctx, final String taskId, SharePopup.OperateType operateType, List<String> wordPdfPaths) {
        final SharePopup sharePopup = new SharePopup(ctx, operateType, new ShareHandler(ctx, wordPdfPaths, taskId));
        sharePopup.show();
        return sharePopup;
	}

    /** 判断文件是否是图片 */
    public static boolean isImageFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 只解码边界，返回的bitmap为null，但outWidth已包含图片宽度
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // outWidth stays -1 when the file is missing or cannot be decoded as an image.
        return options.outWidth != -1;
    }
	
	/**
	 * Copies the file into dirPath under its own name, or with _1, _2 and so on before the
	 * extension until the name is free: a.pdf becomes a_1.pdf, then a_2.pdf. A name without a dot
	 * gets the suffix at its end.
	 */
	public static File copyFileToDir(String filePath, String dirPath) {
        File file = new File(filePath);
        File newFile = new File(dirPath, file.getName());
        int i = 1;
        while (newFile.exists()) {
            String oldName = file.getName();
            int pos = oldName.lastIndexOf(".");
            String newName = null;
            if (pos == -1) {
                newName = oldName + "_"+i;
            }
            else {
                newName = oldName.substring(0, pos) + "_" + i + oldName.substring(pos);
            }
            newFile = new File(newFile.getParentFile(), newName);
            i++;
        }
        FileUtil.copyFile(file.getAbsolutePath(), newFile.getAbsolutePath());
        
        return newFile;
	}
	
	/**
	 * Creates the folder and any missing parents; only exceptions are logged.
	 */
	public static void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                Log.e("ScanHelper", "mkdir error: " + e.getMessage());
            }
        }
	}
	
	/**
	 * Creates origin, trim and enhance under the temp dir plus the task id, and returns that
	 * folder path without a trailing separator.
	 */
	public static String ensureTaskDirs(long taskId) {
        String taskPath = AppConstants.tempDir + taskId;

        // 确保目录存在
        ensureDir(taskPath + "/origin/");

        ensureDir(taskPath + "/trim/");

        ensureDir(taskPath + "/enhance/");

        return taskPath;
	}
	/**
	 * Escapes the five XML entities and drops control characters that XML forbids. With
	 * skipNonAscii, characters above 0x7F become numeric references, for example &#233;.
	 */
	public static String escapeXml(String toEscape, boolean skipNonAscii) {
        char[] c = toEscape.toCharArray();
        int len = c.length;
        StringBuffer result = new StringBuffer();

        // The input is read one char at a time. Tab, line feed, carriage return and chars from
        // 0x20 upward in the accepted ranges are kept, while other control chars such as 0x01 are
        // dropped.
        for (int k = 0; k < len; k++) {
            int ch = (int) c[k];

            switch (ch) {
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                case '\'':
                    result.append("&apos;");
                    break;
                default:
                    if ((ch == 0x9)
                            || (ch == 0xA)
                            || (ch == 0xD)
                            || ((ch >= 0x20) && (ch <= 0xD7FF))
                            || ((ch >= 0xE000) && (ch <= 0xFFFD))
                            || ((ch >= 0x10000) && (ch <= 0x10FFFF))) {
                        if (skipNonAscii && ch > 0x7f) {
                            result.append("&#").append((int) ch).append(';');
                        }
                        else {
                            result.append((char) ch);
                        }
                    }
            }
        }
        return result.toString();
	}
	/**
	 * Builds key=value pairs joined by &, URL-encoded as UTF-8, in the map's iteration order, and
	 * skips entries whose value is null. {a=1, b=null, c="x y"} gives "a=1&c=x+y". The trailing &
	 * is cut, and an empty map or one with only null values gives an empty string.
	 */
	public static String buildQueryString(Map<String, Object> queryMap) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : queryMap.entrySet()) {
			if(entry.getValue() == null){
				continue;
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			sb.append("&");
		}
		
		if (sb.length() > 1) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}
	
	/**
	 * MD5 of the bytes as lowercase hex, two digits per byte with a leading zero for values below
	 * 16, so the result has 32 chars. If MD5 is unavailable, the result is an empty string.
	 */
	public static String md5Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			instance.reset();
			instance.update(bytes);
			byte[] digest = instance.digest();
			for (byte b : digest) {
				int i = b & 255;
				if (Integer.toHexString(i).length() == 1)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Hides the progress dialog, then opens a ShareDialog for the paths.
	 */
	public static void showPreviewDialog(Context ctx, ProgressDialogUtil dlg, List<String> wordPdfPaths) {
        dlg.hiddenProgressDialog();
        List<File> shareData = new ArrayList<>();
        for (String path : wordPdfPaths) {
            shareData.add(new File(path));
        }
        new ShareDialog(ctx, wordPdfPaths).show();
	}
	
	/**
	 * Writes the bitmap as a JPEG with the given quality, from 0 to 100. Errors are logged, the
	 * stream is closed, and the path is logged either way.
	 */
	public static void saveThumbnail(Bitmap bitmap, String file, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        catch (Exception e) {
            Log.d("ScanHelper", e.getMessage());
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("ScanHelper", "storeThumbToFile： " + file);
	}
	
	/**
	 * Deletes the page's three canonical files under the local scan dir, skipping any that are
	 * missing.
	 */
	public static void deleteBitmapFilesOf(BitmapBean bb) {
		String root = AppConstants.localScanDir;
		String origin = root + bb.getTaskId() + "/origin/" + bb.getLocalId() + ".jpg";
	    String trim = root + bb.getTaskId() + "/trim/" + bb.getLocalId() + ".jpg";
	    String enhance = root + bb.getTaskId() + "/enhance/" + bb.getLocalId() + ".jpg";
	    File file = new File(origin);
	    deleteIfExists(file);

	    file = new File(trim);
	    deleteIfExists(file);

	    file = new File(enhance);
	    deleteIfExists(file);
	}
    
	/**
	 * Finds the page's word records for one perform type and deletes each one together with its
	 * files. The lookup uses the local id, or the pic id as text when the local id is empty. A
	 * null page is ignored.
	 */
	public static void deleteWordRecordsFor(BitmapBean bb, final int performType) {
        if (bb == null ) {
            return;
        }
        if (!TextUtils.isEmpty(bb.getLocalId())) {
            List<WordRecordEntity> all = ScannerDbHelper.getWordRecordsByTaskId(bb.getLocalId(), bb.getTaskId(), performType);
            for (WordRecordEntity wre : all) {
                deleteWordRecord(wre);
            }
        }
        else {
            List<WordRecordEntity> all = ScannerDbHelper.getWordRecordsByTaskId(String.valueOf(bb.getPicId()), bb.getTaskId(), performType);
            for (WordRecordEntity wre : all) {
                deleteWordRecord(wre);
            }
        }
	}
	/**
	 * Opens the e-mail dialog for a task. When the addresses are complete, the file is sent: a copy
	 * of pdfPath, or else a PDF made from the pages (the sender deletes the sent file).
	 */
	public static EmailSendDialog showUploadDialog(Context context, String name, String taskId, List<BitmapBean> beans, String pdfPath) {
		EmailSendDialog dialog = new EmailSendDialog(context);
		dialog.sendListener = new ShareEmailSender(taskId, name, dialog);
		// The contact search returns an empty list for every keyword.
		dialog.searchListener = keyword -> dialog.onContactsLoaded(new ArrayList<>(), keyword);
		String mailDir = AppPathHelp.getExternalCacheDir() + File.separator + "email";
		// The mail folder is created before the dialog is shown, because both the copy and the
		// export write into it.
		ensureDir(mailDir);
		dialog.completeListener = () -> {
			// A ready PDF is copied under a free name and sent. Otherwise the enhanced pages are
			// exported as name.pdf and the first result is sent, or a failure message is shown
			// when the export returns nothing.
			if (pdfPath != null) {
				dialog.startSending(copyFileToDir(pdfPath, mailDir).getAbsolutePath());
				return;
			}
			List<String> paths = new ArrayList<>();
			for (BitmapBean bean : beans) {
				paths.add(bean.getEnhancePath());
			}
			processImages(paths, mailDir, name, result -> {
				if (result.isEmpty()) {
					dialog.onSendFailed(context.getString(StringResourceIds.cls_export_pdf_error));
				} else {
					dialog.startSending(result.get(0));
				}
			});
		};
		dialog.show();
		return dialog;
	}
}
