package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U1;
import com.zalmevel.loom.core.bytecode.type.U4;

import java.nio.ByteBuffer;

public class ConstantIntegerInfo extends CpInfo {
    private U4 bytes;

    public ConstantIntegerInfo(U1 tag) {
        super(tag);
    }

    @Override
    public void read(ByteBuffer buffer) throws Exception {
        bytes = new U4(buffer.get(), buffer.get(), buffer.get(), buffer.get());
    }

    public U4 getBytes() {
        return bytes;
    }
}
