/*
 * Holds a parsed class file, with one field per item of the JVM class-file layout, in the same
 * order. Each count field sits just before the array it sizes.
 */
package com.zalmevel.loom.core.bytecode.type;

import lombok.Data;

/**
 * 类文件
 */
@Data
public class ClassFile {
    private U4 magic;
    private U2 minorVersion;
    private U2 majorVersion;
    private U2 ConstantPoolCount;
    private CpInfo[] constantPool;
    private U2 accessFlags;
    private U2 thisClass;
    private U2 superClass;
    private U2 interfacesCount;
    private U2[] interfaces;
    private U2 fieldsCount;
    private FieldInfo[] fields;
    private U2 methodsCount;
    private MethodInfo[] methods;
    private U2 attributesCount;
    private AttributeInfo[] attributes;
}
