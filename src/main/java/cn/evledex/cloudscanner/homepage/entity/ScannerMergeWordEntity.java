/*
 * Holds a merge result: a docx string, total words and minutes, and a per-file breakdown as
 * FileData entries. Every field has a plain getter and setter with no checks. Both classes
 * implement Serializable, so a whole result can be serialized when the list it holds is
 * serializable as well. Counts are long and default to 0, and the object fields default to null.
 * No sum is computed here, so the totals and the per-file values are kept only as set.
 */
package cn.evledex.cloudscanner.homepage.entity;

import java.io.Serializable;
import java.util.List;

public class ScannerMergeWordEntity implements Serializable{

    private static final long serialVersionUID = -7900210836405678324L;
    /**
     * docx : docx路径
     * economizeMinute : 省略分钟数
     * wordsNumber : 文字数量
     * fileDatas : [{fileName:,wordsNumber,economizeMinute:}]
     */

    private String docx;
    private long economizeMinute;
    private long wordsNumber;
    /**
     * Null until set; the list is stored and returned by reference.
     */
    private List<FileData> fileDatas;

    public String getDocx() {
        return docx;
    }

    public void setDocx(String docx) {
        this.docx = docx;
    }

    public long getEconomizeMinute() {
        return economizeMinute;
    }

    public void setEconomizeMinute(long economizeMinute) {
        this.economizeMinute = economizeMinute;
    }

    public long getWordsNumber() {
        return wordsNumber;
    }

    public void setWordsNumber(long wordsNumber) {
        this.wordsNumber = wordsNumber;
    }

    public List<FileData> getFileDatas() {
        return fileDatas;
    }

    public void setFileDatas(List<FileData> fileDatas) {
        this.fileDatas = fileDatas;
    }

    /**
     * Per-file name, word count and minutes; it declares no serialVersionUID, so the runtime
     * computes one from the class shape.
     */
    public static class FileData implements Serializable{

        private String fileName;
        private long wordsNumber;

        private long economizeMinute;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public long getWordsNumber() {
            return wordsNumber;
        }

        public void setWordsNumber(long wordsNumber) {
            this.wordsNumber = wordsNumber;
        }

        public long getEconomizeMinute() {
            return economizeMinute;
        }

        public void setEconomizeMinute(long economizeMinute) {
            this.economizeMinute = economizeMinute;
        }
    }
}
