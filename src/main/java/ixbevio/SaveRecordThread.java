/*
 * Finishes a live transcription on a worker thread, then uploads it. run first commits any pending
 * interim result into the fragment's result list and detaches the engine callback so no more
 * results arrive. It then writes the result list and languages into the audio cache, persists both
 * the cache and the local JSON copy, and posts uploadRecord to the fragment's handler.
 * uploadRecord flattens every word candidate into a map, works out a language code and the file's
 * size and duration, and passes them all to RecordAudioApi.upload.
 */
package ixbevio;

import com.evledex.asrsdk.bean.ast.AstResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AstPresenter;
import unnamed.AudioCacheDao;
import unnamed.EmptyListener;
import unnamed.FileUtils;
import unnamed.MeetingAstService;
import unnamed.RecordAudioApi;
import unnamed.LiveUploadCallback;
import unnamed.UploadStartTask;

/**
 * 保存转写结果并上传录音
 */
public final class SaveRecordThread extends Thread {

   public final TranscriptionFragment fragment;
   /**
    * Set to true by the only constructor and passed to UploadStartTask as its notify argument.
    */
   public final boolean notifyFinished;

   public SaveRecordThread(TranscriptionFragment fragment) {
      super();
      this.fragment = fragment;
      this.notifyFinished = true;
   }

   @Override
   public final void run() {
      AstResult pending = fragment.pendingResult;
      if (pending != null) {
         // The end time is the audio duration converted to milliseconds and stored as a string.
         // For example, 12 s becomes "12000".
         pending.getCn().getSt().setEd("" + fragment.asrEngine.getAudioDuration() * 1000L);
         for (AstResult.CnBean.StBean.RtBean rtBean : fragment.pendingResult.getCn().getSt().getRt()) {
            // Numbers the words of the pending result in place: word k gets begin 2k and end 2k+1,
            // so the third word (k = 2) gets 4 and 5.
            for (int k = 0; k < rtBean.getWs().size(); ++k) {
               AstResult.CnBean.StBean.RtBean.WsBean wsBean = (AstResult.CnBean.StBean.RtBean.WsBean) rtBean.getWs().get(k);
               wsBean.setWb(k * 2);
               wsBean.setWe(k * 2 + 1);
            }
         }

         // The unfinished interim result is kept as though it were final, so the last spoken words
         // are not lost.
         fragment.astResults.add(fragment.pendingResult);
      }

      MeetingAstService engine = fragment.asrEngine;
      if (engine != null) {
         // Clearing the callback stops asrListener from adding to astResults or languages while
         // they are being saved.
         engine.callback = null;
      }

      fragment.audioCache.setAstResultList(fragment.astResults);
      fragment.audioCache.setLanStatus(fragment.languages);
      AudioCacheDao.save(fragment.audioCache);
      TranscriptionFragment.saveRecordCache(fragment);
      // The upload runs on the handler's thread, after both caches have been written.
      fragment.handler.post(() -> {
         uploadRecord(notifyFinished);
      });
   }


   private void uploadRecord(boolean notify) {
      AstPresenter presenter = (AstPresenter) TranscriptionFragment.getRecordPresenter(fragment);
      File recordFile = fragment.recordFile;
      Set<String> languages = fragment.languages;
      List<AstResult> results = fragment.astResults;
      List<Map<String, Object>> paragraphs = new ArrayList<>();
      String langCode = "";
      // A running count of rt segments across all results. It starts at 1 for the first segment
      // and becomes the "span" value of each word in that segment.
      int index = 0;

      for (AstResult result : results) {
         for (AstResult.CnBean.StBean.RtBean rtBean : result.getCn().getSt().getRt()) {
            ++index;
            for (AstResult.CnBean.StBean.RtBean.WsBean wsBean : rtBean.getWs()) {
               for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cwBean : wsBean.getCw()) {
                  // One map per cw candidate. bg and ed come from the enclosing result; wb and we
                  // come from the word.
                  Map<String, Object> map = new HashMap<>();
                  map.put("content", cwBean.getW());
                  map.put("bg", result.getCn().getSt().getBgTime());
                  map.put("ed", result.getCn().getSt().getEdTime());
                  map.put("span", index);
                  map.put("wp", cwBean.getWp());
                  map.put("wb", wsBean.getWb());
                  map.put("we", wsBean.getWe());
                  paragraphs.add(map);
               }
            }
         }
      }

      // Maps the language set to a code: cn and en give "3", en alone gives "2", cn alone gives
      // "1", and an empty set leaves "".
      if (languages.contains("cn") && languages.contains("en")) {
         langCode = "3";
      } else if (languages.contains("en")) {
         langCode = "2";
      } else if (languages.contains("cn")) {
         langCode = "1";
      }

      String fileSize;
      long length;
      // A missing or non-regular file is uploaded with duration 0 and an empty size string.
      if (recordFile != null && recordFile.exists() && recordFile.isFile()) {
         fileSize = "" + FileUtils.getFileSize(recordFile);
         length = FileUtils.getAudioDuration(recordFile.getAbsolutePath());
      } else {
         length = 0L;
         fileSize = "";
      }

      LiveUploadCallback callback = new LiveUploadCallback(presenter, recordFile);
      String fileName = presenter.fileName;
      (new UploadStartTask(presenter, notify)).onResult(null);
      RecordAudioApi.upload(null, presenter.voiceName, fileName, length, presenter.startTime, presenter.endTime, langCode, fileSize, paragraphs, callback, new EmptyListener<>());
   }

}
