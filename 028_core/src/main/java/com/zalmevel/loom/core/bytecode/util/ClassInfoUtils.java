/*
 * Reads supertype names from a parsed class file by following constant-pool indexes. An index
 * leads to a class entry, and that entry's name index leads to a UTF-8 entry. Both methods return
 * names as stored in the pool, in slash-separated internal form such as java/lang/Object, which
 * callers convert themselves.
 */
package com.zalmevel.loom.core.bytecode.util;

import com.zalmevel.loom.core.bytecode.type.ClassFile;
import com.zalmevel.loom.core.bytecode.type.CpInfo;
import com.zalmevel.loom.core.bytecode.type.U2;
import com.zalmevel.loom.core.bytecode.type.consts.ConstantClassInfo;
import com.zalmevel.loom.core.bytecode.type.consts.ConstantUtf8Info;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ClassInfoUtils
 *
 */
public class ClassInfoUtils {


    /**
     * 获取父类类名
     *
     * @param classFile
     */
    public static String getSuperClassName(ClassFile classFile){
        CpInfo[] cPool = classFile.getConstantPool();
        // Class-file pool indexes start at 1, but the array starts at 0, so each index is shifted
        // down by one: a super_class of 7 reads cPool[6].
        ConstantClassInfo classInfo = (ConstantClassInfo) cPool[classFile.getSuperClass().toInt() - 1];
        ConstantUtf8Info className = (ConstantUtf8Info) cPool[classInfo.getNameIndex().toInt() - 1];
        return className.toUtf8Str();
    }

    /**
     * 获取接口列表
     * @param classFile
     * @return
     */
    public static List<String> getInterfaceNameList(ClassFile classFile){
        List<String> res = new ArrayList<>();
        CpInfo[] cPool = classFile.getConstantPool();
        U2[] inters = classFile.getInterfaces();
        // Keeps the order of the interfaces table; an empty table gives an empty list.
        for (U2 inter : inters) {
            ConstantClassInfo interInfo = (ConstantClassInfo) cPool[inter.toInt() - 1];
            res.add(((ConstantUtf8Info) cPool[interInfo.getNameIndex().toInt() - 1]).toUtf8Str());
        }
        return res;
    }

}
