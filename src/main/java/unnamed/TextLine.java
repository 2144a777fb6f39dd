package unnamed;

import unnamed.FontStyle;

import com.itextpdf.text.ListItem;
import com.itextpdf.text.TabStop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TextLine {
    public float left;
    public float right;
    public float cursor;
    public int alignment;
    public boolean overflow = false;
    public ArrayList<DecodeToken> chunks;
    public float maxHeight;
    public boolean rightToLeft = false;
    public ListItem listItem = null;
    public TabStop tabStop = null;
    public float anchorPosition = Float.NaN;
    public float tabStart = Float.NaN;

    public TextLine(float left, float right, float cursor, int alignment, boolean overflow, ArrayList<DecodeToken> chunks, boolean rightToLeft) {
        this.left = left;
        this.right = right;
        this.cursor = cursor;
        this.alignment = alignment;
        this.overflow = overflow;
        this.chunks = chunks;
        this.rightToLeft = rightToLeft;
    }

    public TextLine(float left, float right, int alignment, float height) {
        this.left = left;
        this.right = this.cursor = right - left;
        this.alignment = alignment;
        this.maxHeight = height;
        this.chunks = new ArrayList<>();
    }

    /**
     * Adds the chunk to this line and returns the part that did not fit, if any.
     */
    public DecodeToken splitChunk(DecodeToken chunk, float height) {
        DecodeToken result = chunk;
        if (!chunk.text.equals("") && !chunk.text.equals(" ") && (this.maxHeight < height || this.chunks.isEmpty())) {
            this.maxHeight = height;
        }
        if (chunk.text.equals("")) {
            return null;
        }
        DecodeToken newChunk = null;
        float fixedPos = this.cursor;
        chunk.endsWithNewline = false;
        ImageBase image = chunk.image;
        split:
        {
            if (image != null) {
                if (image.width > fixedPos) {
                    newChunk = new DecodeToken("\ufffc", chunk);
                    chunk.text = "";
                    chunk.attributes = new HashMap<>();
                    chunk.image = null;
                    chunk.font = FontSpec.createDefaultFont();
                }
            } else {
                LabelProvider splitLabel = (LabelProvider) chunk.settings.get("HYPHENATION");
                int len = chunk.text.length();
                char[] chars = chunk.text.toCharArray();
                FontStyle font = chunk.font.font;
                int lastSplit = -1;
                int splitPosition;
                float lastSplitPosition;
                int currentPosition;
                if (font.encoding == 2 && font.mapChar(32) != 32) {
                    splitPosition = -1;
                    currentPosition = 0;
                    float currPosition = 0.0f;
                    lastSplitPosition = 0.0f;
                    for (; currentPosition < len; currentPosition++) {
                        char c = chars[currentPosition];
                        char mapped = (char) font.mapChar(c);
                        if (mapped == '\n') {
                            chunk.endsWithNewline = true;
                            String newText = chunk.text.substring(currentPosition + 1);
                            chunk.text = chunk.text.substring(0, currentPosition);
                            if (chunk.text.length() < 1) {
                                chunk.text = "\u0001";
                            }
                            newChunk = new DecodeToken(newText, chunk);
                            break split;
                        }
                        currPosition += chunk.charWidth(c);
                        if (mapped == ' ') {
                            lastSplit = currentPosition + 1;
                            lastSplitPosition = currPosition;
                        }
                        if (currPosition > fixedPos) {
                            break;
                        }
                        if (chunk.hyphenator.canBreak(0, currentPosition, len, chars, new DecodeToken[]{chunk})) {
                            splitPosition = currentPosition + 1;
                        }
                    }
                } else {
                    splitPosition = -1;
                    float currPosition = 0.0f;
                    currentPosition = 0;
                    lastSplitPosition = 0.0f;
                    for (; currentPosition < len; currentPosition++) {
                        char c = chars[currentPosition];
                        if (c == '\r' || c == '\n') {
                            chunk.endsWithNewline = true;
                            int splitLength;
                            if (c == '\r' && currentPosition + 1 < len && chars[currentPosition + 1] == '\n') {
                                splitLength = 2;
                            } else {
                                splitLength = 1;
                            }
                            String newText = chunk.text.substring(splitLength + currentPosition);
                            chunk.text = chunk.text.substring(0, currentPosition);
                            if (chunk.text.length() < 1) {
                                chunk.text = " ";
                            }
                            newChunk = new DecodeToken(newText, chunk);
                            break split;
                        }
                        boolean isSurrogate = ScanImageHelper.isSurrogatePairInChars(chars, currentPosition);
                        currPosition += isSurrogate ? chunk.charWidth((chars[currentPosition] - 55296) * 1024 + chars[currentPosition + 1] - 56320 + 65536) : chunk.charWidth(c);
                        if (c == ' ') {
                            lastSplit = currentPosition + 1;
                            lastSplitPosition = currPosition;
                        }
                        if (isSurrogate) {
                            currentPosition++;
                        }
                        if (currPosition > fixedPos) {
                            break;
                        }
                        if (chunk.hyphenator.canBreak(0, currentPosition, len, chars, (DecodeToken[]) null)) {
                            splitPosition = currentPosition + 1;
                        }
                    }
                }
                if (currentPosition == len) {
                    newChunk = null;
                } else if (splitPosition < 0) {
                    String text = chunk.text;
                    chunk.text = "";
                    newChunk = new DecodeToken(text, chunk);
                } else {
                    if (lastSplit > splitPosition && chunk.hyphenator.canBreak(0, 0, 1, DecodeToken.hyphenChars, (DecodeToken[]) null)) {
                        splitPosition = lastSplit;
                    }
                    if (splitLabel != null && lastSplit >= 0 && lastSplit < currentPosition) {
                        String text = chunk.text;
                        int size = text.length();
                        int k;
                        for (k = lastSplit; k < size && Character.isLetter(text.charAt(k)); k++) {
                        }
                        if (k > lastSplit) {
                            String word = chunk.text.substring(lastSplit, k);
                            FontSpec chunkFont = chunk.font;
                            String label = splitLabel.createLabel(word, chunkFont.font, chunkFont.fontSize, fixedPos - lastSplitPosition);
                            String padding = splitLabel.getName();
                            if (label.length() > 0) {
                                String rest = padding + chunk.text.substring(k);
                                chunk.text = chunk.cleanText(chunk.text.substring(0, lastSplit) + label);
                                newChunk = new DecodeToken(rest, chunk);
                                break split;
                            }
                        }
                    }
                    String rest = chunk.text.substring(splitPosition);
                    chunk.text = chunk.cleanText(chunk.text.substring(0, splitPosition));
                    newChunk = new DecodeToken(rest, chunk);
                }
            }
        }
        this.overflow = chunk.endsWithNewline || newChunk == null;
        if (chunk.hasAttribute("TAB")) {
            Object[] tab = (Object[]) chunk.getAttribute("TAB");
            if (chunk.hasAttribute("TABSETTINGS")) {
                boolean skipWhenFirst = ((Boolean) tab[1]).booleanValue();
                if (skipWhenFirst && this.chunks.isEmpty()) {
                    return null;
                }
                resolveTabStop();
                this.anchorPosition = Float.NaN;
                TabStop stop = DecodeToken.tabStopFor(chunk, this.right - this.cursor);
                this.tabStop = stop;
                if (stop.position > this.right) {
                    if (!skipWhenFirst) {
                        if (Math.abs(this.right - this.cursor) < 0.001d) {
                            addChunk(chunk);
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                    this.cursor = 0.0f;
                    return result;
                }
                chunk.attributes.put("TABSTOP", stop);
                if (!this.rightToLeft) {
                    if (this.tabStop.alignment == TabStop.Alignment.LEFT) {
                        this.cursor = this.right - this.tabStop.position;
                        this.tabStop = null;
                        this.tabStart = Float.NaN;
                    } else {
                        this.tabStart = this.right - this.cursor;
                    }
                } else {
                    this.tabStart = this.right - this.cursor;
                }
            } else {
                float tabPosition = ((Float) tab[1]).floatValue();
                if (((Boolean) tab[2]).booleanValue() && tabPosition < this.right - this.cursor) {
                    return result;
                }
                chunk.setStart(this.left);
                this.cursor = this.right - tabPosition;
            }
            addChunk(chunk);
        } else if (chunk.text.length() <= 0 && !chunk.isImage()) {
            if (this.chunks.size() < 1) {
                float width = this.cursor;
                ImageBase overflowImage = newChunk.image;
                if (overflowImage == null) {
                    if (width < newChunk.font.getCharWidth(32)) {
                        String rest = newChunk.text.substring(1);
                        newChunk.text = newChunk.text.substring(0, 1);
                        result = new DecodeToken(rest, newChunk);
                    } else {
                        int len = newChunk.text.length();
                        int position = 0;
                        boolean surrogate = false;
                        float lastPosition = 0.0f;
                        for (; position < len; position++) {
                            surrogate = ScanImageHelper.isSurrogatePairAt(newChunk.text, position);
                            String text = newChunk.text;
                            lastPosition += newChunk.charWidth(surrogate ? ScanImageHelper.codePointAt(text, position) : (int) text.charAt(position));
                            if (lastPosition > width) {
                                break;
                            }
                            if (surrogate) {
                                position++;
                            }
                        }
                        if (position != len) {
                            if (position == 0) {
                                position = surrogate ? 2 : 1;
                            }
                            String rest = newChunk.text.substring(position);
                            newChunk.text = newChunk.text.substring(0, position);
                            result = new DecodeToken(rest, newChunk);
                        } else {
                            result = null;
                        }
                    }
                } else if (overflowImage.width > width) {
                    if (overflowImage.scaleToFit) {
                        newChunk.imageScale = width / overflowImage.getScaledWidth();
                        result = null;
                    } else {
                        result = new DecodeToken("", newChunk);
                        newChunk.text = "";
                        newChunk.attributes.remove("IMAGE");
                        newChunk.image = null;
                        newChunk.font = FontSpec.createDefaultFont();
                    }
                } else {
                    result = null;
                }
                this.cursor -= newChunk.getWidth(newChunk.text);
                if (newChunk.text.length() > 0) {
                    addChunk(newChunk);
                    return result;
                }
                if (result != null) {
                    addChunk(result);
                }
                return null;
            }
            this.cursor += this.chunks.get(this.chunks.size() - 1).measure();
        } else {
            if (newChunk != null) {
                chunk.measure();
            }
            this.cursor -= chunk.getWidth(chunk.text);
            addChunk(chunk);
        }
        return newChunk;
    }

    public void resolveTabStop() {
        if (this.tabStop != null) {
            float available = this.right - this.cursor;
            float used = this.tabStart;
            float shift = this.tabStop.getPosition(used, available, this.anchorPosition);
            this.cursor = (this.right - shift) - (available - used);
            if (this.cursor < 0.0f) {
                shift += this.cursor;
            }
            if (!this.rightToLeft) {
                this.tabStop.position = shift;
            } else {
                this.tabStop.position = (this.right - this.cursor) - this.tabStart;
            }
            this.tabStop = null;
            this.tabStart = Float.NaN;
        }
    }

    public final void addChunk(DecodeToken chunk) {
        if (chunk.hasMetrics) {
            if (chunk.isImage()) {
                float offset = chunk.offset;
                ImageBase image = chunk.image;
                float newHeight = chunk.getAscent() + offset + image.getHeight() + image.spacing;
                if (newHeight > this.maxHeight) {
                    this.maxHeight = newHeight;
                }
            } else if (chunk.lineHeight > this.maxHeight) {
                this.maxHeight = chunk.lineHeight;
            }
        }
        if (this.tabStop != null && this.tabStop.alignment == TabStop.Alignment.ANCHOR && Float.isNaN(this.anchorPosition)) {
            String s = chunk.text;
            int pos = s.indexOf(this.tabStop.anchorChar);
            if (pos != -1) {
                this.anchorPosition = (this.right - this.cursor) - chunk.getWidth(s.substring(pos, s.length()));
            }
        }
        this.chunks.add(chunk);
    }

    public DecodeToken getChunk(int idx) {
        if (idx < 0 || idx >= this.chunks.size()) {
            return null;
        }
        return this.chunks.get(idx);
    }

    public void shift(float deltaX) {
        this.left += deltaX;
        this.cursor -= deltaX;
        this.right -= deltaX;
    }

    public boolean needsJustify() {
        return ((this.alignment == 3 && !this.overflow) || this.alignment == 8) && this.cursor != 0.0f;
    }

    public float getStartX() {
        if (!this.rightToLeft) {
            if (countSpaces() > 0) {
                return this.left;
            }
            if (this.alignment == 1) {
                return this.left + (this.cursor / 2.0f);
            }
            if (this.alignment == 2) {
                return this.left + this.cursor;
            }
            return this.left;
        } else if (this.alignment == 1) {
            return this.left + (this.cursor / 2.0f);
        } else {
            if (this.alignment == 2) {
                return this.left;
            }
            if (this.alignment == 3) {
                return this.left + (needsJustify() ? 0.0f : this.cursor);
            }
            return this.left + this.cursor;
        }
    }

    public int countSpaces() {
        Iterator<DecodeToken> it = this.chunks.iterator();
        int qty = 0;
        while (it.hasNext()) {
            DecodeToken ck = it.next();
            if (!ck.hasAttribute("TAB")) {
                if (ck.isSpace()) {
                    qty++;
                }
            } else if (!ck.hasAttribute("TABSETTINGS")) {
                return -1;
            }
        }
        return qty;
    }

    public boolean isOverflowing() {
        return this.overflow && this.alignment != 8;
    }

    public void resetJustify() {
        if (this.alignment == 3) {
            this.alignment = 0;
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator<DecodeToken> it = this.chunks.iterator();
        while (it.hasNext()) {
            sb.append(it.next().text);
        }
        return sb.toString();
    }
}
