package com.fenterex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK signing block of a zip file (it sits right before the central directory and ends
 * with the magic "APK Sig Block 42") and splits it into its id-value entries. All buffers are
 * read into heap arrays.
 */
final class BufferMapper {
    private static final long MAGIC_LOW = 0x20676953204b5041L;  // "APK Sig "
    private static final long MAGIC_HIGH = 0x3234206b636f6c42L; // "Block 42"

    /**
     * Returns the whole signing block, from its leading size field to its magic, and the block's
     * offset in the file.
     */
    static Pair<ByteBuffer, Long> mapChannel(FileChannel channel) throws IOException, BufferParseException {
        long fileSize = channel.size();
        // The end of central directory record is 22 bytes plus a comment of at most 65535 bytes.
        int tailSize = (int) Math.min(fileSize, 22 + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        int eocd = tailSize - 22;
        while (eocd >= 0 && (tail.getInt(eocd) != 0x06054b50 || (tail.getShort(eocd + 20) & 0xffff) != tailSize - 22 - eocd)) {
            eocd--;
        }
        if (eocd < 0) {
            throw new BufferParseException("no end of central directory");
        }
        long centralDirectory = tail.getInt(eocd + 16) & 0xffffffffL;
        if (centralDirectory < 32 || centralDirectory > fileSize) {
            throw new BufferParseException("no APK signing block");
        }
        ByteBuffer footer = read(channel, centralDirectory - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LOW || footer.getLong(16) != MAGIC_HIGH || blockSize < 24 || blockSize > centralDirectory - 8) {
            throw new BufferParseException("no APK signing block");
        }
        long offset = centralDirectory - blockSize - 8;
        return Pair.of(read(channel, offset, (int) blockSize + 8), offset);
    }

    /**
     * Splits a block from mapChannel into id to value; each entry is a uint64 length, a uint32 id
     * and length - 4 bytes of value.
     */
    static Map<Integer, ByteBuffer> parseBuffers(ByteBuffer block) throws BufferParseException {
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        ByteBuffer entries = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        entries.limit(block.capacity() - 24);
        entries.position(8);
        while (entries.hasRemaining()) {
            if (entries.remaining() < 12) {
                throw new BufferParseException("truncated APK signing block entry");
            }
            long length = entries.getLong();
            if (length < 4 || length > entries.remaining()) {
                throw new BufferParseException("bad APK signing block entry length " + length);
            }
            int id = entries.getInt();
            ByteBuffer value = entries.slice();
            value.limit((int) length - 4);
            values.put(id, value);
            entries.position(entries.position() + (int) length - 4);
        }
        return values;
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining() && channel.read(buffer, position + buffer.position()) >= 0) {
        }
        if (buffer.hasRemaining()) {
            throw new IOException("unexpected end of file");
        }
        buffer.flip();
        return buffer;
    }
}
