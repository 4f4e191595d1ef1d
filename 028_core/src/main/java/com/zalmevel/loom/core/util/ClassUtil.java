/*
 * Reads Java class bytes and jar files to build javap-like method listings, and reports class
 * details through reflection. parseJar walks the entries of a jar and hands the bytes of each
 * .class entry to getClsMethod. getClsMethod runs an ASM visitor that skips method bodies and
 * formats each method with the help of getAccessType and getTypeName. checkIsClassFileData tests
 * the four-byte header against the class magic number. getClsInfo gathers interfaces, annotations,
 * methods and a code location through reflection; no mutable state is shared between the methods.
 */
package com.zalmevel.loom.core.util;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.asm.ClassReader;
import org.springframework.asm.ClassVisitor;
import org.springframework.asm.MethodVisitor;
import org.springframework.asm.Opcodes;

/**
 *
 *  class file parse util
 *
 */
public class ClassUtil {
    private static final Logger log = LoggerFactory.getLogger(ClassUtil.class);
    // 0xCAFEBABE as signed int
    public static final int  classMagicNumber = -889275714;


    /**
     * check file binary data is it a class file
     *
     * @param fileData
     * @return
     */
    public static boolean checkIsClassFileData(byte[] fileData) {

        // Fewer than four bytes cannot hold the header; a null array throws NullPointerException
        // when its length is read.
        if (fileData.length < 4) {
            // file data too short, error
            return false;
        }

        int res = 0;

        // Only the first four bytes are examined; the rest of the data is ignored.
        byte[] magicNumberData = Arrays.copyOf(fileData, 4);
        for (byte b : magicNumberData) {
            // Builds a big-endian int, and the 0xff mask keeps a byte like 0xCA from
            // sign-extending to -54. For CA FE BA BE the four steps overflow to -889275714, which
            // equals classMagicNumber.
            res = (res << 8) + (b & 0xff);
        }

        return res == classMagicNumber;
    }


    public static void main(String[] args) {

        int res = 255+1;

        byte[] bytes = new byte[]{(byte)0xca, (byte) 0xfe, (byte) 0xba, (byte) 0xbe};
    }

    /**
     * access flags to modifier text
     *
     * @param access
     * @return
     */
    private static String getAccessType(int access) {

        // The whole flag word is matched as a single value rather than bit by bit. Combined flags
        // such as public final (1 + 16 = 17) fall to the default and yield "unknown(17)".
        switch (access) {
            case 0:
                return "";
            case 1:
                return "public";
            case 2:
                return "private";
            case 4:
                return "protected";
            case 9:
                return "public static";
            case 1024:
                return "abstract";
            case 1025:
                return "";
            default:
                return "unknown(" + access + ")";
        }
    }


    /**
     * type replace class name and Object print name javap print
     *
     * java/lang/ThreadLocal to ThreadLocal
     * Ljava/lang/ThreadLocal to ThreadLocal
     *
     * @param type
     * @return
     */
    private static String getTypeName(String type) {

        // Internal names use slashes, so "java/io/IOException" becomes "java.io.IOException" here.
        type = type.replaceAll("/", ".");

        if (type.startsWith("L")) {
            type = type.substring(1);
        }

        // Only the java.lang prefix is removed: "java.lang.Exception" becomes "Exception", while
        // "java.io.IOException" keeps its package.
        return type.replaceAll("java.lang.", "");
    }


    /**
     * get class method set by class binary data
     *
     * @param clsBytes
     *
     * @return
     */
    public static List<String> getClsMethod(byte[] clsBytes) {
        // Filled by the visitor callback while accept runs below, in the order the methods appear
        // in the class file.
        List<String> methodList = Lists.newArrayList();

        // byte data parse by class reader
        ClassReader classReader = new ClassReader(clsBytes);
        // for parse method
        ClassVisitor classVisitor = new ClassVisitor(Opcodes.ASM7) {
            // Called once per method in the class, including constructors and static initializers,
            // which are filtered out next.
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {

                // The visitor was built with no delegate, so the base implementation returns null.
                // The null test below therefore holds, and the descriptor fallback depends only on
                // the signature being blank.
                MethodVisitor methodVisitor = super.visitMethod(access, name, descriptor, signature, exceptions);

                // Skips <init> and <clinit>, so constructors and static blocks never appear in the
                // listing.
                if ((name.startsWith("<") && name.endsWith(">"))) {
                    // constructor or static initializer
                    return methodVisitor;
                }

                String accessType = getAccessType(access);

                // default to no return type
                String returnType = "void";
                // default to no argument type
                String parameterType = "";

                /**
                 * javap
                 *  void setVal(java.lang.ThreadLocal<java.lang.Boolean>, boolean);
                 *  void getVal(java.lang.ThreadLocal<java.lang.Boolean>, boolean);
                 */
                String sign = signature;

                // A generic signature is present only for methods with generic types; otherwise
                // the plain descriptor such as "(Ljava/lang/String;)V" is used.
                if (Objects.isNull(methodVisitor) && StrUtil.isBlank(sign)) {

                    sign = descriptor;
                }

                if (Objects.nonNull(sign)) {

                    sign = sign.replaceAll("/", ".");

                    // Splits at the first ")". Tracing "(Ljava/lang/String;)V": it becomes
                    // "(Ljava.lang.String;)V", the ")" sits at index 19, the return type is "V"
                    // and the parameter part is "(Ljava.lang.String;)". Descriptor letters are
                    // kept as they are, not turned into javap names.
                    int index = sign.indexOf(")");

                    if (index > 0) {
                        returnType = sign.substring(index + 1);
                        parameterType = sign.substring(0, index + 1);
                    }
                }

                StringBuilder methodShow = new StringBuilder();

                // The empty string returned for flag 0 or 1025 leaves out the prefix and its
                // trailing space.
                if (StrUtil.isNotBlank(accessType)) {
                    methodShow.append(accessType + " ");
                }

                methodShow
                        // return type
                        .append(returnType)
                        .append(" ")
                        // mehtod name
                        .append(name);

                // A trailing space is always appended, so an entry looks like "public V getX() "
                // even when there is no throws clause.
                methodShow
                        // parameterType
                        .append(StrUtil.isBlank(parameterType) ? "()" : parameterType)
                        .append(" ");

                // Declared exceptions are joined as "throws java.io.IOException, Exception"; only
                // java.lang names are shortened.
                if (Objects.nonNull(exceptions) && exceptions.length > 0) {

                    for (int i = 0; i < exceptions.length; i++) {

                        if (i == 0) {
                            methodShow.append("throws " + getTypeName(exceptions[i]));
                        } else {
                            methodShow.append(", " + getTypeName(exceptions[i]));
                        }

                    }

                }

                methodList.add(methodShow.toString());

                // A null visitor means ASM does not visit the method's contents further.
                return methodVisitor;
            }
        };

        // SKIP_CODE stops ASM from parsing method bodies, but visitMethod is still called for
        // every method, which is all the listing needs.
        classReader.accept(classVisitor, ClassReader.SKIP_CODE);


        return methodList;
    }

    /**
     * parse a jar file to class
     *
     * @param jarFile
     * @return classMap with file name and method list
     */
    public static Map<String, Object> parseJar(File jarFile) throws IOException {
        // Maps each dotted class name to a map holding "fileName" (the entry path) and "methods"
        // (the getClsMethod list).
        Map<String, Object> res = Maps.newHashMap();

        JarFile jarFileObj = new JarFile(jarFile);

        Enumeration<JarEntry> entries = jarFileObj.entries();

        while (entries.hasMoreElements()) {
            // jar file class name
            JarEntry jarEntry = entries.nextElement();

            String entryName = jarEntry.getName();

            // Directories, resources and manifest entries are skipped; only names ending in .class
            // are parsed.
            if (entryName.endsWith(".class")) {

                Map<String, Object> clsMap = Maps.newHashMap();

                // "com/a/B.class" becomes "com.a.B"; subtracting 6 drops the six characters of
                // ".class".
                String className = entryName.replaceAll("/", ".")
                        .substring(0, (entryName.length() - 6));

                // for easy read result
                clsMap.put("fileName", entryName);

                // Reads the whole entry stream into memory before it is parsed.
                List<String> methods = getClsMethod(IoUtil.readBytes(jarFileObj.getInputStream(jarEntry)));

                clsMap.put("methods", methods);

                res.put(className, clsMap);
            }
        }

        return res;
    }


    /**
     *
     *  not implemented yet, always returns an empty list
     *
     * @param clsData
     * @return
     */
    public static List<String> getImportClassNameList(byte[] clsData) {

        // class name list
        List<String> impClassList = Lists.newArrayList();

        return impClassList;
    }


    /**
     * get class info by class
     *
     * @param cls
     * @return
     */
    public static Map<String, Object> getClsInfo(Class cls) {

        // Result keys: name, methods, interfaces, annotations, isJar and path.
        Map<String, Object> res = Maps.newHashMap();

        // class interfaces
        List<String> interfaces = Lists.newArrayList();

        // getInterfaces lists only the interfaces this class declares directly, not those of its
        // superclasses.
        Arrays.stream(cls.getInterfaces()).forEach(inter -> interfaces.add(inter.getName()));

        List<String> annotations = Lists.newArrayList();

        Arrays.stream(cls.getAnnotations()).forEach(anno -> annotations.add(anno.toString()));


        // class method
        List<String> methods = Lists.newArrayList();

        Method[] methodArr = ReflectUtil.getMethods(cls);

        // toGenericString keeps modifiers, generic types and throws clauses in each entry.
        Arrays.stream(methodArr).forEach(method -> methods.add(method.toGenericString()));

        res.put("name", cls.getName());

        res.put("methods", methods);

        res.put("interfaces", interfaces);

        res.put("annotations", annotations);

        // Starts as true and is set to false below when the code location does not end in .jar.
        res.put("isJar", true);
        String path = "";
        // Only URISyntaxException is caught; when it happens, path stays empty and the directory
        // branch below is taken.
        try {
            // get class jar path
            path = cls.getProtectionDomain().getCodeSource().getLocation()
                    .toURI().getSchemeSpecificPart();
        } catch (URISyntaxException e) {
            log.error("jar path get error {}", cls.getName());
        }

        // if not jar file
        if (!path.endsWith(".jar")) {

            res.put("isJar", false);

            // Resolves "." against the class, giving the URL of its package directory when the
            // class is loaded from a folder.
            URL resource = cls.getResource(".");
            try {

                path = resource.toURI().getSchemeSpecificPart();
            } catch (URISyntaxException e) {
                log.error("class path get error {}", cls.getName());
            }
        }

        // Holds either the jar file path or the package directory path, in its URI scheme-specific
        // form.
        res.put("path", path);


        return res;
    }

}
