/*
 * Reads a file through its channel and has BufferMapper split the mapped content into byte blocks
 * keyed by integer ID. It takes the block with one fixed ID, copies its remaining bytes and
 * decodes them as UTF-8. Any I/O or parse failure, a missing block or an unsupported charset gives
 * null, and readFileText is the only public entry point.
 */
package com.fenterex;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class FileTextReader {
    
    private static Map<Integer, ByteBuffer> openBufferMap(File file) {
        Map<Integer, ByteBuffer> bufferMap = null;
        try {
            FileChannel channel = null;
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                channel = randomAccessFile.getChannel();
                bufferMap = BufferMapper.parseBuffers(BufferMapper.mapChannel(channel).getFirst());
            } catch (IOException e) {
                // 读取失败时返回 null
            } finally {
                // The channel is closed before the file, and errors from closing are swallowed, so
                // they cannot replace the parsed result.
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (BufferParseException e) {
            // 解析失败时返回 null
        }
        return bufferMap;
    }

    @Nullable
    private static String decodeFileText(File file) {
        String str = null;
        byte[] bytes = readFileBytes(file);
        if (bytes != null) {
            try {
                str = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
    
    @Nullable
    public static String readFileText(File file) {
        return decodeFileText(file);
    }

    private static byte[] copyBufferBytes(ByteBuffer byteBuffer) {
        // Copies only from position to limit, shifted by arrayOffset, so a buffer that is a slice
        // of a larger array yields just its own bytes. For example, arrayOffset 8, position 0 and
        // limit 16 copy indices 8 to 23. array() requires a buffer backed by an accessible array.
        byte[] array = byteBuffer.array();
        int arrayOffset = byteBuffer.arrayOffset();
        return Arrays.copyOfRange(array, byteBuffer.position() + arrayOffset, arrayOffset + byteBuffer.limit());
    }

    @Nullable
    private static byte[] readFileBytes(File file) {
        Map<Integer, ByteBuffer> bufferMap = openBufferMap(file);
        if (bufferMap == null) {
            return null;
        }
        // 按 ID 取出对应的数据块
        ByteBuffer byteBuffer = bufferMap.get(Integer.valueOf(1115001932));
        return byteBuffer == null ? null : copyBufferBytes(byteBuffer);
    }
}
