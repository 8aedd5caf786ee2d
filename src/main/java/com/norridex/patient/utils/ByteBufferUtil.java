/*
 * Reads and writes big-endian integers, byte runs and UTF-8 strings in a plain byte array, with a
 * Cursor holding the current offset. Every method takes the cursor's position, works from there
 * and moves the cursor past the field, so a caller parses or packs a record by calling these in
 * field order with one shared Cursor. Fixed-width string and byte fields advance by their declared
 * length, while C-style strings advance by the bytes used plus the terminator. getEncodedLength
 * returns in advance exactly how far writeCString will move the cursor.
 */
package com.norridex.patient.utils;

import java.io.UnsupportedEncodingException;

public class ByteBufferUtil {


    /**
     * 读取Byte
     *
     * @param buffer 缓冲区
     * @param cursor 其实位置
     * @return byte
     */
    public static byte readByte(byte[] buffer, Cursor cursor) {
        int position = cursor.getPosition();
        cursor.setPosition(position + 1);
        return (byte) buffer[position];
    }

    /**
     * 读取short
     *
     * @param buffer 缓冲区
     * @param cursor 其实位置
     * @return short
     */
    public static short readShort(byte[] buffer, Cursor cursor) {
        int position = cursor.getPosition();
        cursor.setPosition(position + 2);
        // Big-endian: the byte at position is the high byte, so bytes 0x01 0x02 give (0x01 << 8) +
        // 0x02 = 258. The & 0xFF stops sign extension, which would otherwise turn byte 0xFF into
        // -1.
        return (short) (((buffer[position + 1] & 0xFF) << 0) + ((buffer[position + 0] & 0xFF) << 8));
    }

    /**
     * 将字节流中读取一个int
     *
     * @param buffer 缓冲区
     * @param cursor 其实位置
     * @return int
     */
    public static int readInt(byte[] buffer, Cursor cursor) {
        int position = cursor.getPosition();
        cursor.setPosition(position + 4);
        // Same layout over four bytes, so 00 00 01 00 gives 256; a first byte of 0x80 or more
        // yields a negative int because the shift by 24 reaches the sign bit.
        return ((buffer[position + 3] & 0xFF) << 0) + ((buffer[position + 2] & 0xFF) << 8) + ((buffer[position + 1] & 0xFF) << 16) + ((buffer[position + 0] & 0xFF) << 24);
    }

    /**
     * 将字节流中读取一个Long
     *
     * @param buffer 缓冲区
     * @param cursor 其实位置
     * @return long
     */
    public static long readLong(byte[] buffer, Cursor cursor) {
        int position = cursor.getPosition();
        cursor.setPosition(position + 8);
        // The 0xFFL masks widen each byte to long before shifting; with an int mask, shifts of 32
        // or more would wrap, since Java keeps only five bits of an int shift count.
        return ((buffer[position + 7] & 0xFFL) << 0) + ((buffer[position + 6] & 0xFFL) << 8) + ((buffer[position + 5] & 0xFFL) << 16) + ((buffer[position + 4] & 0xFFL) << 24)
                + ((buffer[position + 3] & 0xFFL) << 32) + ((buffer[position + 2] & 0xFFL) << 40) + ((buffer[position + 1] & 0xFFL) << 48) + ((buffer[position + 0] & 0xFFL) << 56);
    }

    /**
     * 从缓冲区指定位置读取指定长度的字节流
     *
     * @param buffer 缓冲区
     * @param cursor 其实位置
     * @param len    读取长度
     * @return 字节流
     */
    public static byte[] readBytes(byte[] buffer, Cursor cursor, int len) {
        int position = cursor.getPosition();
        byte[] result = new byte[len];
        // When fewer than len bytes remain, only the remainder is copied and the rest of the
        // result stays zero, yet the cursor still advances by len. Example: a 10-byte buffer,
        // position 8 and len 4 copy 2 bytes and move the cursor to 12.
        if ((position + len) <= buffer.length) {
            System.arraycopy(buffer, position, result, 0, len);
        } else {
            System.arraycopy(buffer, position, result, 0, buffer.length - position);
        }
        cursor.setPosition(position + len);
        return result;
    }


    /**
     * 读取字符串
     *
     * @param buffer 缓冲区
     * @param cursor 其实位置
     * @param len    读取长度
     * @return 字符串
     */
    public static String readString(byte[] buffer, Cursor cursor, int len) {
        int position = cursor.getPosition();
        String result = "";
        int allLen = 0;
        // 计算实际有多长
        while (allLen < len && ((position + allLen) < buffer.length)) {
            allLen++;
        }
        byte[] tmp = new byte[allLen];
        System.arraycopy(buffer, position, tmp, 0, allLen);
        try {
            result = new String(tmp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = new String(tmp);
        }
        // The cursor moves by the declared field width, not by the bytes copied. trim drops
        // padding such as spaces and zero bytes, since it removes every char up to U+0020 at both
        // ends.
        cursor.setPosition(position + len);
        return result.trim();
    }


    /**
     * 读取 C语言风格字符串。
     *
     * @param buffer   缓冲区
     * @param cursor   其实位置
     * @param maxLen   最大读取长度
     * @param endValue 结束读取的标志
     * @return 字符串
     */
    public static String readCString(byte[] buffer, Cursor cursor, int maxLen, byte endValue) {
        int position = cursor.getPosition();
        int allLen = buffer.length;
        String result;
        int i = position;
        // Stops at the first endValue or at the end of the buffer; i - position is the string
        // length without the terminator.
        while (i < allLen && buffer[i] != endValue) {
            i++;
        }
        // Longer than maxLen: cut to maxLen bytes and consume no terminator.
        if (i - position > maxLen) {
            byte[] tmp = new byte[maxLen];
            System.arraycopy(buffer, position, tmp, 0, maxLen);
            try {
                result = new String(tmp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = new String(tmp);
            }
            // maxLen已经才取到头了。
            cursor.setPosition(position + maxLen);
        } else {
            byte[] tmp = new byte[i - position];
            System.arraycopy(buffer, position, tmp, 0, i - position);
            try {
                result = new String(tmp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = new String(tmp);
            }
            // 没有读取到maxLen的长度。 如果没有读取完，就把ENDVALUE 读取出来。
            if (i - position < maxLen) {
                cursor.setPosition(i + 1);
            } else {
                cursor.setPosition(i);
            }

        }
        return result;
    }

    /**
     * 向缓冲区写入一个Byte
     *
     * @param buff   缓冲区
     * @param cursor 其实位置
     * @param val    要写入的值
     */
    public static void writeByte( byte[] buff, Cursor cursor, byte val ) {
        int position = cursor.getPosition();
        buff[position] = (byte) (val);
        cursor.setPosition(position + 1);
    }

    /**
     * 向缓冲区写入一个short
     *
     * @param buff   缓冲区
     * @param cursor 其实位置
     * @param val    要写入的值
     */
    public static void writeShort(byte[] buff, Cursor cursor, short val) {
        int position = cursor.getPosition();
        // High byte first, mirroring readShort; each cast keeps only the low 8 bits of the shifted
        // value.
        buff[position + 1] = (byte) (val >>> 0);
        buff[position + 0] = (byte) (val >>> 8);
        cursor.setPosition(position + 2);
    }

    /**
     * 向缓冲区写入一个int
     *
     * @param buff   缓冲区
     * @param cursor 其实位置
     * @param val    要写入的值
     */
    public static void writeInt(byte[] buff, Cursor cursor, int val) {
        int position = cursor.getPosition();
        buff[position + 3] = (byte) (val >>> 0);
        buff[position + 2] = (byte) (val >>> 8);
        buff[position + 1] = (byte) (val >>> 16);
        buff[position + 0] = (byte) (val >>> 24);
        cursor.setPosition(position + 4);
    }

    /**
     * 向缓冲区写入一个Long
     *
     * @param buff   缓冲区
     * @param cursor 其实位置
     * @param val    要写入的值
     */
    public static void writeLong(byte[] buff, Cursor cursor, long val) {

        int position = cursor.getPosition();
        // The byte order mirrors readLong, so readLong at the same offset returns val.
        buff[position + 7] = (byte) (val >>> 0);
        buff[position + 6] = (byte) (val >>> 8);
        buff[position + 5] = (byte) (val >>> 16);
        buff[position + 4] = (byte) (val >>> 24);
        buff[position + 3] = (byte) (val >>> 32);
        buff[position + 2] = (byte) (val >>> 40);
        buff[position + 1] = (byte) (val >>> 48);
        buff[position + 0] = (byte) (val >>> 56);
        cursor.setPosition(position + 8);
    }

    /**
     * 向缓冲区中追加字节流
     *
     * @param buff   缓冲区
     * @param cursor 其实位置
     * @param val    要写入的值
     */
    public static void writeBytes(byte[] buff, Cursor cursor, byte[] val) {
        int position = cursor.getPosition();
        // System.arraycopy throws IndexOutOfBoundsException when val does not fit between position
        // and the end of buff.
        System.arraycopy(val, 0, buff, position, val.length);
        cursor.setPosition(position + val.length);
    }

    /**
     * 向缓冲区中追加字节流
     *
     * @param buff   缓冲区
     * @param cursor 其实位置
     * @param val    要写入的值
     */
    public static void writeBytesPart(byte[] buff, Cursor cursor, byte[] val, int len) {
        int position = cursor.getPosition();
        // Copies only the first len bytes of val, so len must not exceed val.length.
        System.arraycopy(val, 0, buff, position, len);
        cursor.setPosition(position + len);
    }

    /**
     * 向缓冲区中写入字符串
     *
     * @param buffer 缓冲区
     * @param cursor 其实位置
     * @param val    字符串
     * @param len    写入长度
     */
    public static void writeString(byte[] buffer, Cursor cursor, String val, int len) {
        int position = cursor.getPosition();
        // A null string writes no bytes, but the cursor still moves by len.
        if (val == null) {
            val = "";
        }
        byte[] ret;
        try {
            ret = val.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ret = val.getBytes();
        }
        // Encoded bytes beyond len are dropped, possibly in the middle of a character; a shorter
        // string leaves the rest of the field as it already was in buffer.
        if (ret.length > len) {
            System.arraycopy(ret, 0, buffer, position, len);
        } else {
            System.arraycopy(ret, 0, buffer, position, ret.length);
        }
        cursor.setPosition(position + len);
    }

    /**
     * 向缓冲区中写入 C语言风格的 字符串。
     *
     * @param buffer   缓冲区
     * @param cursor   其实位置
     * @param val      字符串
     * @param endValue 结束写入的标志
     */
    public static void writeCString(byte[] buffer, Cursor cursor, String val, int maxLen, byte endValue) {
        int position = cursor.getPosition();
        if (val == null) {
            val = "";
        }
        byte[] ret;
        try {
            ret = val.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ret = val.getBytes();
        }

        // Too long, meaning the UTF-8 length is at least maxLen: the field takes exactly maxLen
        // bytes, with no terminator unless the cut below adds one.
        if (ret.length >= maxLen) {
            String regex = "[^\\x00-\\xff]";
            String regex0 = "[\\x00-\\xff]";
            // Each char in \x00-\xff becomes "1" and every other char "22"; cutting this to maxLen
            // and deleting the 1s leaves the 2s that fell inside the cut, and an odd count means
            // the cut split a wide char. Example: "ab" plus two CJK chars with maxLen 3 gives
            // "112222", then "112", then "2", which is odd, so 2 bytes are copied and endValue
            // goes at offset 2.
            String tmp = val.replaceAll(regex0, "1");
            tmp = tmp.replaceAll(regex, "22");
            if (tmp != null && tmp.length() > maxLen) {
                tmp = tmp.substring(0, maxLen);
                tmp = tmp.replaceAll("[1]", "");
                if ((tmp.length() % 2) != 0) {
                    System.arraycopy(ret, 0, buffer, position, maxLen - 1);
                    buffer[position + maxLen - 1] = (endValue);
                } else {
                    System.arraycopy(ret, 0, buffer, position, maxLen);
                }
            } else {
                // The width pattern fits in maxLen while the UTF-8 bytes do not, so exactly maxLen
                // bytes are copied.
                System.arraycopy(ret, 0, buffer, position, maxLen);
            }
            cursor.setPosition(position + maxLen);
        } else {
            System.arraycopy(ret, 0, buffer, position, ret.length);
            // A short string gets endValue right after its bytes, and the cursor moves one past
            // it.
            buffer[ret.length + position] = endValue;
            cursor.setPosition(position + ret.length + 1);
        }
    }

    /**
     * 取编码后的字符串需要的字节数
     *
     * @param val    字符串
     * @param maxLen 最大长度限制
     * @return int
     */
    public static int getEncodedLength(String val, int maxLen) {
        if (val == null) {
            val = "";
        }
        int stringLen =0;
        try {
            // 按照需求 最大长度限制是不加结束符的。
            stringLen = (val.getBytes("UTF-8").length >= maxLen) ? (maxLen) : val.getBytes("UTF-8").length + 1;
        } catch (UnsupportedEncodingException e) {
            stringLen = (val.getBytes().length >= maxLen) ? (maxLen) : val.getBytes().length + 1;
        }
        return stringLen;
    }

    /**
     * Mutable offset handed to every call; readBytes and readString can move it beyond
     * buffer.length when their field is truncated.
     */
    public static class Cursor {
        private int position = 0;

        public Cursor(final int position) {
            this.position = position;
        }

        public void setPosition(int position) {//设置开始位置
            this.position = position;
        }

        public int getPosition() {//获取位置
            return position;
        }
    }
}
