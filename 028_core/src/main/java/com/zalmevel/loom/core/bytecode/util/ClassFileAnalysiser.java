package com.zalmevel.loom.core.bytecode.util;

import com.zalmevel.loom.core.bytecode.handler.BaseByteCodeHandler;
import com.zalmevel.loom.core.bytecode.type.*;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reads a class file into a {@link ClassFile}, one section after the other in the handlers' order.
 */
public class ClassFileAnalysiser {

    private static final List<BaseByteCodeHandler> HANDLERS = new ArrayList<>();

    static {
        HANDLERS.add(new Header());
        HANDLERS.add(new ConstantPool());
        HANDLERS.add(new ClassHead());
        HANDLERS.add(new Interfaces());
        HANDLERS.add(new Fields());
        HANDLERS.add(new Methods());
        HANDLERS.add(new Attributes());
        HANDLERS.sort(Comparator.comparingInt(BaseByteCodeHandler::order));
    }

    public static ClassFile analysis(ByteBuffer codeBuf) throws Exception {
        ClassFile classFile = new ClassFile();
        for (BaseByteCodeHandler handler : HANDLERS) {
            handler.read(codeBuf, classFile);
        }
        return classFile;
    }

    private static U2 u2(ByteBuffer b) {
        return new U2(b.get(), b.get());
    }

    private static U4 u4(ByteBuffer b) {
        return new U4(b.get(), b.get(), b.get(), b.get());
    }

    private static AttributeInfo[] attributes(ByteBuffer b, int count) {
        AttributeInfo[] res = new AttributeInfo[count];
        for (int i = 0; i < count; i++) {
            AttributeInfo a = new AttributeInfo();
            a.setAttributeNameIndex(u2(b));
            a.setAttributeLength(u4(b));
            byte[] info = new byte[a.getAttributeLength().toInt()];
            b.get(info);
            a.setInfo(info);
            res[i] = a;
        }
        return res;
    }

    private static class Header implements BaseByteCodeHandler {
        public int order() { return 0; }

        public void read(ByteBuffer b, ClassFile cf) {
            cf.setMagic(u4(b));
            if (cf.getMagic().toInt() != 0xCAFEBABE) {
                throw new IllegalArgumentException("not a class file");
            }
            cf.setMinorVersion(u2(b));
            cf.setMajorVersion(u2(b));
        }
    }

    /** Entry i of the array holds constant pool index i + 1; the slot after a long/double stays null. */
    private static class ConstantPool implements BaseByteCodeHandler {
        public int order() { return 1; }

        public void read(ByteBuffer b, ClassFile cf) throws Exception {
            cf.setConstantPoolCount(u2(b));
            int n = cf.getConstantPoolCount().toInt() - 1;
            CpInfo[] pool = new CpInfo[Math.max(n, 0)];
            for (int i = 0; i < n; i++) {
                CpInfo info = CpInfo.newCpInfo(new U1(b.get()));
                info.read(b);
                pool[i] = info;
                if (info.isTwoSlots()) {
                    i++;
                }
            }
            cf.setConstantPool(pool);
        }
    }

    private static class ClassHead implements BaseByteCodeHandler {
        public int order() { return 2; }

        public void read(ByteBuffer b, ClassFile cf) {
            cf.setAccessFlags(u2(b));
            cf.setThisClass(u2(b));
            cf.setSuperClass(u2(b));
        }
    }

    private static class Interfaces implements BaseByteCodeHandler {
        public int order() { return 3; }

        public void read(ByteBuffer b, ClassFile cf) {
            cf.setInterfacesCount(u2(b));
            U2[] inters = new U2[cf.getInterfacesCount().toInt()];
            for (int i = 0; i < inters.length; i++) {
                inters[i] = u2(b);
            }
            cf.setInterfaces(inters);
        }
    }

    private static class Fields implements BaseByteCodeHandler {
        public int order() { return 4; }

        public void read(ByteBuffer b, ClassFile cf) {
            cf.setFieldsCount(u2(b));
            FieldInfo[] fields = new FieldInfo[cf.getFieldsCount().toInt()];
            for (int i = 0; i < fields.length; i++) {
                FieldInfo f = new FieldInfo();
                f.setAccessFlags(u2(b));
                f.setNameIndex(u2(b));
                f.setDescriptorIndex(u2(b));
                f.setAttributesCount(u2(b));
                f.setAttributes(attributes(b, f.getAttributesCount().toInt()));
                fields[i] = f;
            }
            cf.setFields(fields);
        }
    }

    private static class Methods implements BaseByteCodeHandler {
        public int order() { return 5; }

        public void read(ByteBuffer b, ClassFile cf) {
            cf.setMethodsCount(u2(b));
            MethodInfo[] methods = new MethodInfo[cf.getMethodsCount().toInt()];
            for (int i = 0; i < methods.length; i++) {
                MethodInfo m = new MethodInfo();
                m.setAccessFlags(u2(b));
                m.setNameIndex(u2(b));
                m.setDescriptorIndex(u2(b));
                m.setAttributesCount(u2(b));
                m.setAttributes(attributes(b, m.getAttributesCount().toInt()));
                methods[i] = m;
            }
            cf.setMethods(methods);
        }
    }

    private static class Attributes implements BaseByteCodeHandler {
        public int order() { return 6; }

        public void read(ByteBuffer b, ClassFile cf) {
            cf.setAttributesCount(u2(b));
            cf.setAttributes(attributes(b, cf.getAttributesCount().toInt()));
        }
    }
}
