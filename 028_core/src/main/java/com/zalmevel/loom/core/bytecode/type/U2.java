/*
 * Stores two bytes, in the order given, in the inherited value array.
 */
package com.zalmevel.loom.core.bytecode.type;

public class U2 extends U{
    public U2(byte b1,byte b2) {
        this.value = new byte[]{b1,b2};
    }
}
