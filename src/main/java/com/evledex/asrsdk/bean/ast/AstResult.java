/*
 * Models a real-time result as nested beans cn, st, rt, ws and cw, walked from the outside in to
 * reach each candidate word. The list getters create and store an empty list when their field is
 * null, so callers can loop over rt, ws and cw without null checks, but cn and st can still be
 * null. The section times are strings; getBgTime and getEdTime parse them and shift them by
 * correctionTime.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One recognition result of the real-time service:
 * {"cn":{"st":{"bg":"0","ed":"1200","type":"0","rt":[{"ws":[{"wb":1,"we":60,"cw":[{"w":"你好","wp":"n"}]}]}]}}}.
 * st.bg/ed are ms from the start of the connection, type "0" is final and "1" interim.
 */
public class AstResult implements Serializable {
    private CnBean cn;

    public CnBean getCn() {
        return cn;
    }

    public void setCn(CnBean cn) {
        this.cn = cn;
    }

    public static class CnBean implements Serializable {
        private StBean st;

        public StBean getSt() {
            return st;
        }

        public void setSt(StBean st) {
            this.st = st;
        }

        public static class StBean implements Serializable {
            private String bg;
            private String ed;
            /**
             * Aiist.isFinalResult compares this with the string "0"; any other value, or null,
             * counts as not final.
             */
            private String type;
            private List<RtBean> rt;
            /** Time in ms the connection started after the recording, added to bg and ed. */
            private long correctionTime;

            public String getBg() {
                return bg;
            }

            public void setBg(String bg) {
                this.bg = bg;
            }

            public String getEd() {
                return ed;
            }

            public void setEd(String ed) {
                this.ed = ed;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<RtBean> getRt() {
                // A null list is replaced by a new stored list, so additions to the returned list
                // stick.
                return rt != null ? rt : (rt = new ArrayList<>());
            }

            public void setRt(List<RtBean> rt) {
                this.rt = rt;
            }

            public long getCorrectionTime() {
                return correctionTime;
            }

            public void setCorrectionTime(long correctionTime) {
                // If this is never set it stays 0, and getBgTime and getEdTime return bg and ed as
                // parsed.
                this.correctionTime = correctionTime;
            }

            /** bg on the recording's time line. */
            public String getBgTime() {
                // Example: bg "300" with correctionTime 1500 gives "1800"; a null or unparsable bg
                // counts as 0 and gives "1500".
                return String.valueOf(toLong(bg) + correctionTime);
            }

            /** ed on the recording's time line. */
            public String getEdTime() {
                return String.valueOf(toLong(ed) + correctionTime);
            }

            /**
             * Parses a trimmed decimal string. Null throws NullPointerException and bad text
             * throws NumberFormatException; both are RuntimeExceptions, so both are caught and
             * turned into 0.
             */
            private static long toLong(String value) {
                try {
                    return Long.parseLong(value.trim());
                } catch (RuntimeException e) {
                    return 0L;
                }
            }

            public static class RtBean implements Serializable {
                private List<WsBean> ws;

                public List<WsBean> getWs() {
                    // Same lazy empty list as getRt.
                    return ws != null ? ws : (ws = new ArrayList<>());
                }

                public void setWs(List<WsBean> ws) {
                    this.ws = ws;
                }

                public static class WsBean implements Serializable {
                    /**
                     * AudioRecordCache.createResultVoice copies these positions as they are into
                     * each transcript word.
                     */
                    private int wb;
                    private int we;
                    private List<CwBean> cw;

                    public int getWb() {
                        return wb;
                    }

                    public void setWb(int wb) {
                        this.wb = wb;
                    }

                    public int getWe() {
                        return we;
                    }

                    public void setWe(int we) {
                        this.we = we;
                    }

                    public List<CwBean> getCw() {
                        // Same lazy empty list as getRt, so a word slot without candidates yields
                        // no words.
                        return cw != null ? cw : (cw = new ArrayList<>());
                    }

                    public void setCw(List<CwBean> cw) {
                        this.cw = cw;
                    }

                    /** One candidate word: w the text, wp its type ("n", "p" punctuation, "s" filler, "g" break). */
                    public static class CwBean implements Serializable {
                        private String w;
                        /**
                         * Aiist.getTranslateContent leaves words with wp "s" out of the filtered
                         * text and puts a space before English words unless wp is "p".
                         */
                        private String wp;

                        public String getW() {
                            return w;
                        }

                        public void setW(String w) {
                            this.w = w;
                        }

                        public String getWp() {
                            return wp;
                        }

                        public void setWp(String wp) {
                            this.wp = wp;
                        }
                    }
                }
            }
        }
    }
}
