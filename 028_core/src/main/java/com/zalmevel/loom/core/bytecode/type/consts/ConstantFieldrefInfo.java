package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U1;
import com.zalmevel.loom.core.bytecode.type.U2;

import java.nio.ByteBuffer;

public class ConstantFieldrefInfo extends CpInfo {
    private U2 classIndex;
    private U2 nameAndTypeIndex;

    public ConstantFieldrefInfo(U1 tag) {
        super(tag);
    }

    @Override
    public void read(ByteBuffer buffer) throws Exception {
        classIndex = new U2(buffer.get(), buffer.get());
        nameAndTypeIndex = new U2(buffer.get(), buffer.get());
    }

    public U2 getClassIndex() {
        return classIndex;
    }

    public U2 getNameAndTypeIndex() {
        return nameAndTypeIndex;
    }
}
