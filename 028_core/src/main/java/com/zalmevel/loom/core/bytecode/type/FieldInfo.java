/*
 * Holds one field entry: access flags, name and descriptor indexes, and attributes.
 */
package com.zalmevel.loom.core.bytecode.type;

import lombok.Data;

/**
 * 字段信息
 */
@Data
public class FieldInfo {
    private U2 accessFlags;
    private U2 nameIndex;
    private U2 descriptorIndex;
    private U2 attributesCount;
    private AttributeInfo[] attributes;
}
