/*
 * Holds docx and pdf strings with word count and minutes; it has the same totals as
 * ScannerMergeWordEntity but adds a pdf string, drops the per-file list and is not Serializable.
 */
package cn.evledex.cloudscanner.homepage.entity;

public class WordInfo {

    private String docx;
    /**
     * long, defaulting to 0 when never set.
     */
    private long economizeMinute;
    private String pdf;
    private long wordsNumber;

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

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public long getWordsNumber() {
        return wordsNumber;
    }

    public void setWordsNumber(long wordsNumber) {
        this.wordsNumber = wordsNumber;
    }
}
