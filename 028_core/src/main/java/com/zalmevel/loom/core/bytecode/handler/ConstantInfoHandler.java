/*
 * Reads data from a byte buffer, with no ClassFile passed in.
 */
package com.zalmevel.loom.core.bytecode.handler;

import java.nio.ByteBuffer;

public interface ConstantInfoHandler {
    void read(ByteBuffer buffer) throws Exception;
}
