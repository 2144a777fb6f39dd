/*
 * Holds one generated-document record tied to a user and task, as a Serializable bean so it can be
 * passed whole as an Intent extra; the crop screen receives and returns it under "data". Beside
 * identifiers and local paths it keeps sizes, timestamps, the last crop rectangle and several
 * status flags. The crop screen reads wordCropRect to restore the previous selection. Fields are
 * set through the full constructor or setters, and currentPage is the only field the constructor
 * leaves out.
 */
package cn.evledex.cloudscanner.entities.scanner;

import java.io.Serializable;

public class WordRecordEntity implements Serializable{
    /**
     * Fixed version id keeps records serialized under this value compatible; changing it breaks
     * deserializing earlier ones.
     */
    private static final long serialVersionUID = 4611060090841539229L;
    /**
     * Boxed id, null when built through the no-argument constructor.
     */
    private Long id;
    private String userId;
    private String taskId;
    private String wordId;
    private String wordLocalId;
    private String wordLocalPath;
    /**
     * The local timestamp is a primitive long while timestampBackend is text, so the two cannot be
     * compared without parsing.
     */
    private long timestampLocal;
    private String timestampBackend;
    private String selImageId;
    private long wordSize;
    private long wordTotal;
    private long wordSaveTime;
    private String wordShowName;
    /**
     * Stored as one string of comma-separated values; the crop screen splits it on commas into its
     * crop bounds, and a null or empty value means no earlier crop is restored.
     */
    private String wordCropRect;
    private boolean updateFlag;
    private boolean deleted;
    private boolean wholeFlag;
    private boolean request;
    private String  pdfLocalPath;
    private int ocrType;
    /**
     * Defaults to false under the no-argument constructor, like every boolean flag here.
     */
    private boolean pdfFail;

    public WordRecordEntity() {
    }

    /**
     * Sets every field in parameter order except currentPage, which stays 0 until setCurrentPage
     * is called.
     */
    public WordRecordEntity(Long id, String userId, String taskId, String wordId, String wordLocalId, String wordLocalPath, long timestampLocal, String timestampBackend, String selImageId, long wordSize, long wordTotal, long wordSaveTime, String wordShowName, String wordCropRect, boolean updateFlag, boolean deleted, boolean wholeFlag, boolean request, String pdfLocalPath, int ocrType, boolean pdfFail) {
        this.id = id;
        this.userId = userId;
        this.taskId = taskId;
        this.wordId = wordId;
        this.wordLocalId = wordLocalId;
        this.wordLocalPath = wordLocalPath;
        this.timestampLocal = timestampLocal;
        this.timestampBackend = timestampBackend;
        this.selImageId = selImageId;
        this.wordSize = wordSize;
        this.wordTotal = wordTotal;
        this.wordSaveTime = wordSaveTime;
        this.wordShowName = wordShowName;
        this.wordCropRect = wordCropRect;
        this.updateFlag = updateFlag;
        this.deleted = deleted;
        this.wholeFlag = wholeFlag;
        this.request = request;
        this.pdfLocalPath = pdfLocalPath;
        this.ocrType = ocrType;
        this.pdfFail = pdfFail;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWordId() {
        return this.wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getWordLocalId() {
        return this.wordLocalId;
    }

    public void setWordLocalId(String wordLocalId) {
        this.wordLocalId = wordLocalId;
    }

    public String getWordLocalPath() {
        return this.wordLocalPath;
    }

    public void setWordLocalPath(String wordLocalPath) {
        this.wordLocalPath = wordLocalPath;
    }

    public long getTimestampLocal() {
        return this.timestampLocal;
    }

    public void setTimestampLocal(long timestampLocal) {
        this.timestampLocal = timestampLocal;
    }

    public String getTimestampBackend() {
        return this.timestampBackend;
    }

    public void setTimestampBackend(String timestampBackend) {
        this.timestampBackend = timestampBackend;
    }

    public String getSelImageId() {
        return this.selImageId;
    }

    public void setSelImageId(String selImageId) {
        this.selImageId = selImageId;
    }

    public long getWordSize() {
        return this.wordSize;
    }

    public void setWordSize(long wordSize) {
        this.wordSize = wordSize;
    }

    public long getWordTotal() {
        return this.wordTotal;
    }

    public void setWordTotal(long wordTotal) {
        this.wordTotal = wordTotal;
    }

    public long getWordSaveTime() {
        return this.wordSaveTime;
    }

    public void setWordSaveTime(long wordSaveTime) {
        this.wordSaveTime = wordSaveTime;
    }

    public String getWordShowName() {
        return this.wordShowName;
    }

    public void setWordShowName(String wordShowName) {
        this.wordShowName = wordShowName;
    }

    /**
     * Returns the raw comma-joined bounds; callers split it themselves, so the separator must stay
     * a comma.
     */
    public String getWordCropRect() {
        return this.wordCropRect;
    }

    public void setWordCropRect(String wordCropRect) {
        this.wordCropRect = wordCropRect;
    }

    public boolean getUpdateFlag() {
        return this.updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * getDeleted and isDeleted read the same field; the same pairing holds for updateFlag,
     * wholeFlag and request.
     */
    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getWholeFlag() {
        return this.wholeFlag;
    }

    public void setWholeFlag(boolean wholeFlag) {
        this.wholeFlag = wholeFlag;
    }

    public boolean getRequest() {
        return this.request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public String getPdfLocalPath() {
        return this.pdfLocalPath;
    }

    public void setPdfLocalPath(String pdfLocalPath) {
        this.pdfLocalPath = pdfLocalPath;
    }

    public int getOcrType() {
        return this.ocrType;
    }

    public void setOcrType(int ocrType) {
        this.ocrType = ocrType;
    }

    /**
     * pdfFail has only this get-style reader, with no is-style pair.
     */
    public boolean getPdfFail() {
        return this.pdfFail;
    }

    public void setPdfFail(boolean pdfFail) {
        this.pdfFail = pdfFail;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isUpdateFlag() {
        return this.updateFlag;
    }

    public boolean isWholeFlag() {
        return this.wholeFlag;
    }

    public boolean isRequest() {
        return this.request;
    }
    /**
     * Declared after the accessors and not part of the full constructor, so a record built either
     * way starts on page 0.
     */
    private int currentPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
