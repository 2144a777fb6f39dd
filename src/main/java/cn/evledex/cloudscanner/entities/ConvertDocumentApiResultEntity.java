/*
 * Carries two String results, pdf and text, in public fields that the getters and setters also
 * expose; nothing checks either value.
 */
package cn.evledex.cloudscanner.entities;

public class ConvertDocumentApiResultEntity {
    public String pdf;
    public String text;

    public String getPdf() {
        return pdf;
    }

    public String getText() {
        return text;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setText(String text) {
        this.text = text;
    }
}
