/*
 * Contract for reading part of a class file from a byte buffer into a ClassFile.
 */
package com.zalmevel.loom.core.bytecode.handler;

import com.zalmevel.loom.core.bytecode.type.ClassFile;

import java.nio.ByteBuffer;

public interface BaseByteCodeHandler {
    int order();

    void read(ByteBuffer buffer,ClassFile classFile) throws Exception;
}
