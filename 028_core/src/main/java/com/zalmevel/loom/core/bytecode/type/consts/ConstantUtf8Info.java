package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U1;
import com.zalmevel.loom.core.bytecode.type.U2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;

public class ConstantUtf8Info extends CpInfo {
    private U2 length;
    private byte[] bytes;

    public ConstantUtf8Info(U1 tag) {
        super(tag);
    }

    @Override
    public void read(ByteBuffer buffer) throws Exception {
        length = new U2(buffer.get(), buffer.get());
        bytes = new byte[length.toInt()];
        buffer.get(bytes);
    }

    public U2 getLength() {
        return length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Decodes the class file's modified UTF-8. */
    public String toUtf8Str() {
        byte[] withLen = new byte[bytes.length + 2];
        withLen[0] = (byte) (bytes.length >> 8);
        withLen[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, withLen, 2, bytes.length);
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(withLen))) {
            return in.readUTF();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
