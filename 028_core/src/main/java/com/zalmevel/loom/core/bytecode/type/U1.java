/*
 * Stores one byte in the inherited value array.
 */
package com.zalmevel.loom.core.bytecode.type;

public class U1 extends U {
    public U1(byte b1) {
        this.value = new byte[]{b1};
    }
}
