// Stand-in for Minecraft's PacketByteBuf: written, then read back in order: only what the mod, the example and the tests use.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data = new byte[0];
    private int readIndex;

    private void write(byte[] bytes) {
        int start = data.length;
        data = Arrays.copyOf(data, start + bytes.length);
        System.arraycopy(bytes, 0, data, start, bytes.length);
    }

    public class_2540 method_52964(boolean value) {
        write(new byte[]{(byte) (value ? 1 : 0)});
        return this;
    }

    public boolean readBoolean() {
        return data[readIndex++] != 0;
    }

    public class_2540 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length is written as a four-byte int here rather than Minecraft's VarInt, so the
        // bytes differ, though a write still reads back.
        write(ByteBuffer.allocate(4).putInt(bytes.length).array());
        write(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = ByteBuffer.wrap(data, readIndex, 4).getInt();
        String value = new String(data, readIndex + 4, length, StandardCharsets.UTF_8);
        readIndex += 4 + length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }
}
