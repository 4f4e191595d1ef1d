package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U1;
import com.zalmevel.loom.core.bytecode.type.U2;

import java.nio.ByteBuffer;

public class ConstantMethodHandleInfo extends CpInfo {
    private U1 referenceKind;
    private U2 referenceIndex;

    public ConstantMethodHandleInfo(U1 tag) {
        super(tag);
    }

    @Override
    public void read(ByteBuffer buffer) throws Exception {
        referenceKind = new U1(buffer.get());
        referenceIndex = new U2(buffer.get(), buffer.get());
    }

    public U1 getReferenceKind() {
        return referenceKind;
    }

    public U2 getReferenceIndex() {
        return referenceIndex;
    }
}
