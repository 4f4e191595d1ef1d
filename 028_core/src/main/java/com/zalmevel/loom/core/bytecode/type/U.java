package com.zalmevel.loom.core.bytecode.type;

/**
 * Unsigned big-endian value of a class file (u1, u2, u4), kept as its bytes.
 */
public abstract class U {
    protected byte[] value;

    public byte[] getValue() {
        return value;
    }

    public int toInt() {
        int v = 0;
        for (byte b : value) {
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    public String toHexString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
