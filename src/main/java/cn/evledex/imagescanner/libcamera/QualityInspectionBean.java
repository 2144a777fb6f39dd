/*
 * Gson fills these classes by field name, so each snake_case field must match its JSON key
 * exactly. Renaming a field breaks parsing unless it is annotated.
 */
package cn.evledex.imagescanner.libcamera;

import java.util.List;

/**
 * Frame quality report of the scanner engine (JSON, read with Gson): per image the detected risk
 * types and the probability of each risk.
 */
public class QualityInspectionBean {
    /**
     * One entry per inspected image; null when the key is absent.
     */
    private List<ImagePropertyBean> image_property;

    public List<ImagePropertyBean> getImage_property() {
        return image_property;
    }

    public static class ImagePropertyBean {
        private DetectRiskBean detect_risk;

        public DetectRiskBean getDetect_risk() {
            return detect_risk;
        }
    }

    public static class DetectRiskBean {
        /**
         * Names of the risks found; each may have a probability in risk_details.
         */
        private List<String> risk_type;
        private RiskDetailsBean risk_details;

        public List<String> getRisk_type() {
            return risk_type;
        }

        public RiskDetailsBean getRisk_details() {
            return risk_details;
        }
    }

    /**
     * A risk absent from the JSON leaves its field null, so callers check before calling getProb.
     */
    public static class RiskDetailsBean {
        private ProbBean light_spot;
        private ProbBean style;
        private ProbBean ps;
        private ProbBean blurry;
        private ProbBean integrity;

        public ProbBean getLight_spot() {
            return light_spot;
        }

        public ProbBean getStyle() {
            return style;
        }

        public ProbBean getPs() {
            return ps;
        }

        public ProbBean getBlurry() {
            return blurry;
        }

        public ProbBean getIntegrity() {
            return integrity;
        }
    }

    public static class ProbBean {
        /**
         * 0.0 when the key is missing.
         */
        private double prob;

        public double getProb() {
            return prob;
        }
    }
}
