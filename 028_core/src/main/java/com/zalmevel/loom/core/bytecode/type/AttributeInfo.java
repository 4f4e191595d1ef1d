/*
 * Holds one raw attribute: a name index, a length and its bytes.
 */
package com.zalmevel.loom.core.bytecode.type;

import lombok.Data;

/**
 * 属性信息
 */
@Data
public class AttributeInfo {
    private U2 attributeNameIndex;
    private U4 attributeLength;
    private byte[] info;
}
