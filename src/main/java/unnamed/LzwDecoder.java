/*
 * Decodes TIFF LZW data into a caller-supplied output buffer, then undoes horizontal differencing
 * when predictor is 2. decode resets the state, reads variable-width codes through readCode,
 * builds dictionary entries as it goes, and copies strings out through writeOutput, which stops at
 * the end of the buffer. initDictionary fills the 256 single-byte entries and leaves codes 256
 * (clear) and 257 (end) unused. All decoding state lives in fields, so one instance cannot decode
 * two streams at the same time.
 */
package unnamed;

import com.itextpdf.text.error_messages.MessageLocalization;

/**
 * Decodes TIFF LZW compressed data.
 */

public class LzwDecoder {
    public byte[][] dictionary;
    public byte[] input = null;
    public byte[] output;
    public int inPos;
    public int outPos;

    /**
     * codeSize runs from 9 to 12 bits. masks holds one mask per width, indexed by codeSize - 9.
     */
    public int codeSize = 9;
    public int bitBuffer = 0;
    public int bitCount = 0;
    public int dictSize;
    public int[] masks = {0x01FF, 0x03FF, 0x07FF, 0x0FFF};

    public int width;
    public int predictor;
    public int samplesPerPixel;

    public LzwDecoder(int width, int predictor, int samplesPerPixel) {
        this.width = width;
        this.predictor = predictor;
        this.samplesPerPixel = samplesPerPixel;
    }

    /**
     * The length of output bounds how much is decoded. rows and width matter only for predictor 2.
     * The same output array is returned.
     */
    public byte[] decode(byte[] input, byte[] output, int rows) {
        // A stream that starts with bytes 0x00 0x01 is treated as TIFF 5.0-style LZW and rejected.
        if (input[0] == (byte) 0x00 && input[1] == (byte) 0x01) {
            throw new UnsupportedOperationException(MessageLocalization.getMessage("tiff.5.0.style.lzw.codes.are.not.supported"));
        }
        initDictionary();

        this.input = input;
        this.output = output;
        inPos = 0;
        outPos = 0;
        bitBuffer = 0;
        bitCount = 0;
        int lzwByte;
        int oldCode = 0;

        // Decoding stops at code 257, when readCode runs out of input (it then returns 257), or
        // when output is full.
        while ((lzwByte = readCode()) != 257 && (outPos < output.length)) {
            // On the clear code, the dictionary resets and the next code is written directly with
            // no new entry, since there is no previous string to extend.
            if (lzwByte == 256) {
                initDictionary();
                lzwByte = readCode();
                if (lzwByte == 257) {
                    break;
                }
                writeOutput(dictionary[lzwByte]);
                oldCode = lzwByte;
            } else if (lzwByte < dictSize) {
                writeOutput(dictionary[lzwByte]);
                byte[] newValue = new byte[dictionary[oldCode].length + 1];
                System.arraycopy(dictionary[oldCode], 0, newValue, 0, dictionary[oldCode].length);
                newValue[dictionary[oldCode].length] = dictionary[lzwByte][0];
                dictionary[dictSize++] = newValue;
                if (dictSize == 511) {
                    codeSize = 10;
                } else if (dictSize == 1023) {
                    codeSize = 11;
                } else if (dictSize == 2047) {
                    codeSize = 12;
                }
                oldCode = lzwByte;
            } else {
                byte[] newReverseValue = new byte[dictionary[oldCode].length + 1];
                System.arraycopy(dictionary[oldCode], 0, newReverseValue, 0, dictionary[oldCode].length);
                newReverseValue[dictionary[oldCode].length] = dictionary[oldCode][0];
                writeOutput(newReverseValue);
                dictionary[dictSize++] = newReverseValue;
                if (dictSize == 511) {
                    codeSize = 10;
                } else if (dictSize == 1023) {
                    codeSize = 11;
                } else if (dictSize == 2047) {
                    codeSize = 12;
                }
                oldCode = lzwByte;
            }
        }
        // With predictor 2, every sample after a row's first pixel adds the sample one pixel to
        // its left, and byte addition wraps modulo 256. k starts at the second pixel of row j:
        // with 3 samples per pixel and width 100, row 1 starts at 3*(100+1)=303.
        if (predictor == 2) {
            for (int j = 0; j < rows; j++) {
                int k = samplesPerPixel * (j * width + 1);
                for (int col = samplesPerPixel; col < width * samplesPerPixel; col++) {
                    output[k] += output[k - samplesPerPixel];
                    k++;
                }
            }
        }
        return output;
    }

    public int readCode() {
        try {
            int code;
            // One byte is pulled into bitBuffer, plus a second when fewer than codeSize bits are
            // held. Because codeSize is at most 12, two bytes always suffice. Codes are taken from
            // the high end: a 9-bit code read from an empty buffer reads 16 bits, takes the top 9
            // and leaves 7.
            bitBuffer = (bitBuffer << 8) + (input[inPos++] & 0xff);
            bitCount += 8;
            if (bitCount < codeSize) {
                bitBuffer = (bitBuffer << 8) + (input[inPos++] & 0xff);
                bitCount += 8;
            }
            code = (bitBuffer >> (bitCount - codeSize)) & masks[codeSize - 9];
            bitCount -= codeSize;
            return code;
        } catch (ArrayIndexOutOfBoundsException e) {
            return 257;
        }
    }

    public void writeOutput(byte[] values) {
        // When values do not fit, only the bytes that fit are copied and outPos is set to the end,
        // which stops the decode loop.
        if (outPos + values.length > output.length) {
            for (int i = 0; i < output.length - outPos; i++) {
                output[outPos + i] = values[i];
            }
            outPos = output.length;
        } else {
            for (int i = 0; i < values.length; i++) {
                output[outPos + i] = values[i];
            }
            outPos += values.length;
        }
    }

    public void initDictionary() {
        // Entries 0-255 hold single bytes, and 256 and 257 stay null. New entries start at 258
        // with 9-bit codes. The table has 4096 slots, the most that 12-bit codes can address.
        dictionary = new byte[4096][];
        for (int i = 0; i < 256; i++) {
            dictionary[i] = new byte[1];
            dictionary[i][0] = (byte) i;
        }
        dictSize = 258;
        codeSize = 9;
    }
}
