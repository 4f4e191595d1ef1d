package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U1;
import com.zalmevel.loom.core.bytecode.type.U2;

import java.nio.ByteBuffer;

public class ConstantClassInfo extends CpInfo {
    private U2 nameIndex;

    public ConstantClassInfo(U1 tag) {
        super(tag);
    }

    @Override
    public void read(ByteBuffer buffer) throws Exception {
        nameIndex = new U2(buffer.get(), buffer.get());
    }

    public U2 getNameIndex() {
        return nameIndex;
    }
}
