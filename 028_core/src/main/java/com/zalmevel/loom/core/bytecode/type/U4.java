package com.zalmevel.loom.core.bytecode.type;

public class U4 extends U {
    public U4(byte b1, byte b2, byte b3, byte b4) {
        this.value = new byte[]{b1, b2, b3, b4};
    }
}
