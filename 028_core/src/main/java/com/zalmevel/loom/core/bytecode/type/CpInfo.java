package com.zalmevel.loom.core.bytecode.type;

import com.zalmevel.loom.core.bytecode.handler.ConstantInfoHandler;
import com.zalmevel.loom.core.bytecode.type.consts.*;

/**
 * 常量池项: a tag byte followed by the tag's own structure, read by the subclass.
 */
public abstract class CpInfo implements ConstantInfoHandler {
    protected U1 tag;

    protected CpInfo(U1 tag) {
        this.tag = tag;
    }

    public U1 getTag() {
        return tag;
    }

    /** Long and double constants take two entries of the pool. */
    public boolean isTwoSlots() {
        return false;
    }

    public static CpInfo newCpInfo(U1 tag) {
        int t = tag.toInt();
        switch (t) {
            case 1: return new ConstantUtf8Info(tag);
            case 3: return new ConstantIntegerInfo(tag);
            case 4: return new ConstantFloatInfo(tag);
            case 5: return new ConstantLongInfo(tag);
            case 6: return new ConstantDoubleInfo(tag);
            case 7: return new ConstantClassInfo(tag);
            case 8: return new ConstantStringInfo(tag);
            case 9: return new ConstantFieldrefInfo(tag);
            case 10: return new ConstantMethodrefInfo(tag);
            case 11: return new ConstantInterfaceMethodrefInfo(tag);
            case 12: return new ConstantNameAndTypeInfo(tag);
            case 15: return new ConstantMethodHandleInfo(tag);
            case 16: return new ConstantMethodTypeInfo(tag);
            case 17: // CONSTANT_Dynamic: same layout as InvokeDynamic
            case 18: return new ConstantInvokeDynamicInfo(tag);
            case 19: // CONSTANT_Module
            case 20: return new ConstantModuleInfo(tag); // CONSTANT_Package, same layout
            default: throw new IllegalArgumentException("unknown constant pool tag: " + t);
        }
    }
}
