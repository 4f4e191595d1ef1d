package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U1;
import com.zalmevel.loom.core.bytecode.type.U4;

import java.nio.ByteBuffer;

public class ConstantLongInfo extends CpInfo {
    private U4 highBytes;
    private U4 lowBytes;

    public ConstantLongInfo(U1 tag) {
        super(tag);
    }

    @Override
    public void read(ByteBuffer buffer) throws Exception {
        highBytes = new U4(buffer.get(), buffer.get(), buffer.get(), buffer.get());
        lowBytes = new U4(buffer.get(), buffer.get(), buffer.get(), buffer.get());
    }

    @Override
    public boolean isTwoSlots() {
        return true;
    }

    public U4 getHighBytes() {
        return highBytes;
    }

    public U4 getLowBytes() {
        return lowBytes;
    }
}
