/*
 * Holds one method entry, with the same layout as FieldInfo.
 */
package com.zalmevel.loom.core.bytecode.type;

import lombok.Data;

/**
 * 方法信息
 */
@Data
public class MethodInfo {
    private U2 accessFlags;
    private U2 nameIndex;
    private U2 descriptorIndex;
    private U2 attributesCount;
    private AttributeInfo[] attributes;
}
