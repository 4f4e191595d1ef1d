package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U1;
import com.zalmevel.loom.core.bytecode.type.U2;

import java.nio.ByteBuffer;

/** CONSTANT_InvokeDynamic and CONSTANT_Dynamic. */
public class ConstantInvokeDynamicInfo extends CpInfo {
    private U2 bootstrapMethodAttrIndex;
    private U2 nameAndTypeIndex;

    public ConstantInvokeDynamicInfo(U1 tag) {
        super(tag);
    }

    @Override
    public void read(ByteBuffer buffer) throws Exception {
        bootstrapMethodAttrIndex = new U2(buffer.get(), buffer.get());
        nameAndTypeIndex = new U2(buffer.get(), buffer.get());
    }

    public U2 getBootstrapMethodAttrIndex() {
        return bootstrapMethodAttrIndex;
    }

    public U2 getNameAndTypeIndex() {
        return nameAndTypeIndex;
    }
}
