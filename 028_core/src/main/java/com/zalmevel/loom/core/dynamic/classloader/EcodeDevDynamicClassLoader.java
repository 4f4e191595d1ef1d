/*
 * Defines a jar's classes in an order where each class's superclass and interfaces can be resolved
 * first, and keeps the results in a name-to-class map. loadJar reads and checks every class entry,
 * queues the names in jar order, then polls the queue repeatedly. A class whose supertype is
 * neither in the map nor reachable through findClass goes back in the queue behind that supertype;
 * otherwise it is defined and stored. loadClass and findClass share that map with the parent
 * loader, and use name prefixes to pick which side is asked first.
 */
package com.zalmevel.loom.core.dynamic.classloader;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Sets;
import com.zalmevel.loom.core.bytecode.type.ClassFile;
import com.zalmevel.loom.core.bytecode.util.ClassFileAnalysiser;
import com.zalmevel.loom.core.bytecode.util.ClassInfoUtils;
import com.zalmevel.loom.core.exception.EcodeClassVerifyException;
import com.zalmevel.loom.core.util.ClassUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>EcodeDevDynamicClassLoader
 *
 */
public class EcodeDevDynamicClassLoader extends ClassLoader{

    static {
        // Registration must happen in the subclass's static initializer to take effect for this
        // loader.
        registerAsParallelCapable();
    }

    private static final Logger log = LoggerFactory.getLogger(EcodeDevDynamicClassLoader.class);
    /**
     * 保存当前加载到的类信息
     */
    private Map<String, Class<?>> classPathMap = new HashMap<>();
    /**
     * All delegation goes through this field; the implicit super() leaves the built-in parent as
     * the system class loader, which the overridden loadClass never consults.
     */
    protected ClassLoader parentClassLoader = null;

    /**
     * 获取当前已加载到的全部类
     * @return
     */
    public Map<String, Class<?>> getClsMap(){
        // Returns the live map, so later loadJar calls show up in it.
        return classPathMap;
    }

    /**
     * 基于注解获取指定注解的所有类的列表
     * @param annotationType
     * @return
     */
    public Set<Class<?>> getClsByAnno(Class<?> annotationType){
        // Matches the exact annotation type. getAnnotations also reports @Inherited annotations,
        // so subclasses of an annotated class match too.
        Set<Class<?>> res = Sets.newHashSet();
        for (Map.Entry<String, Class<?>> stringClassEntry : classPathMap.entrySet()) {
            Class<?> cls = stringClassEntry.getValue();
            for (Annotation clsAnnotation : cls.getAnnotations()) {
                if(clsAnnotation.annotationType() == annotationType){
                    res.add(cls);
                    break;
                }
            }
        }
        return res;
    }

    public EcodeDevDynamicClassLoader(ClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
    }

    public void loadJar(String jarPath) throws Exception {
        loadJar(new File(jarPath));
    }


    /**
     * Reads every .class entry into memory and queues its name in jar order; other entries are
     * ignored. A single entry that fails the class-data check aborts the whole jar before anything
     * is defined.
     */
    private Map<String, byte[]> parseJarDataList(JarFile jarFileObj, LinkedList<String> basicQueue) throws IOException {
        Map<String, byte[]> res = new HashMap<>();
        Enumeration<JarEntry> entries = jarFileObj.entries();
        while (entries.hasMoreElements()){
            JarEntry jarEntry = entries.nextElement();
            String entryName = jarEntry.getName();

            if(entryName.endsWith(".class")){
                // Turns the entry path into a binary name, for example com/a/B.class into com.a.B;
                // the length is unchanged by the replacement, so cutting six characters removes
                // .class.
                String className = entryName.replaceAll("/", ".").substring(0, entryName.length() - 6);
                byte[] clsBytes = IoUtil.readBytes(jarFileObj.getInputStream(jarEntry));
                if(!ClassUtil.checkIsClassFileData(clsBytes)){
                    throw new EcodeClassVerifyException(entryName);
                }
                checkAdd(className, basicQueue);

                res.put(className, clsBytes);
            }
        }
        return res;
    }

    /**
     * Converts a pool name like java/lang/Object into java.lang.Object, also stripping a trailing
     * .class.
     */
    private String getClassName(String className){
        if(className.contains("/")){
            className = className.replaceAll("/", ".");
        }
        if(className.endsWith(".class")){
            className = className.substring(0, className.length() - 6);
        }
        return className;
    }

    /**
     * A name counts as loaded if this loader defined it or findClass can reach it, so
     * parent-visible classes such as java.lang.Object need no queueing; any exception counts as
     * not loaded.
     */
    private boolean checkHasLoad(String className){
        if(classPathMap.containsKey(className)){
            return true;
        }
        try {
            findClass(className);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * 检测队列中不包含该类, 则添加
     * @param name
     * @param queue
     */
    private void checkAdd(String name, LinkedList queue){
        if(queue.contains(name)){
            return;
        }
        queue.add(name);
    }

    public void loadJar(File file) throws Exception {
        // className 储存到队列中
        LinkedList<String> basicQueue = new LinkedList<>();
        Map<String, byte[]> clsMap;
        // The jar is closed once all bytes are in memory; nothing later reads from it.
        try (JarFile jarFileObj = new JarFile(file)) {
            clsMap = parseJarDataList(jarFileObj, basicQueue);
        }

        // 暴力循环有依赖的类
        int loadSum = 0;
        // Every polled name must have bytes in clsMap. A supertype that is neither in the jar nor
        // reachable leaves clsData null, and the wrap call throws, ending the load.
        while (!basicQueue.isEmpty()){
            String className = basicQueue.poll();
            byte[] clsData = clsMap.get(className);

            ClassFile classFile = ClassFileAnalysiser.analysis(ByteBuffer.wrap(clsData));

            boolean neddReEnter = false;
            // 获取父类，查询是否在map中，没有则添加到队列中
            String superClassName = ClassInfoUtils.getSuperClassName(classFile);
            String spClassName = getClassName(superClassName);
            if(StrUtil.isNotBlank(spClassName) && !checkHasLoad(spClassName)){
                neddReEnter = true;
                checkAdd(spClassName, basicQueue);
            }

            // 获取接口列表，查询是否在map中，没有则添加到队列
            List<String> interfaceClassList = ClassInfoUtils.getInterfaceNameList(classFile);
            for (String interfaceCls : interfaceClassList) {
                String interfaceClassName = getClassName(interfaceCls);
                if(StrUtil.isNotBlank(interfaceClassName) && !checkHasLoad(interfaceClassName)){
                    neddReEnter = true;
                    checkAdd(interfaceClassName, basicQueue);
                }
            }

            // 重新进入列表
            if(neddReEnter){
                checkAdd(className, basicQueue);
                continue;
            }

            // The JVM resolves the supertypes through this loader's loadClass during definition,
            // so they must already be in classPathMap or visible to the parent.
            Class<?> aClass = defineClass(className, clsData, 0, clsData.length);
            if(Objects.nonNull(aClass)){
                // Storing the class here is what lets later checkHasLoad, findClass and loadClass
                // calls see it.
                classPathMap.put(className, aClass);
                loadSum ++;
            }
        }
        log.info("file {}, load class size => {}, currentMapSize => {}", file.getCanonicalPath(), loadSum, classPathMap.size());
    }

    /**
     * com.zalmevel.seconddev 下的类优先从已加载的类中查找, 其余类优先交给父加载器
     * @param name
     * @return
     * @throws ClassNotFoundException
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {

        // Names under com.zalmevel.seconddev check this loader's classes first, then the parent. All
        // other names try the parent first and fall back to this loader's classes.
        if(name.startsWith("com.zalmevel.seconddev")){
            if (classPathMap.containsKey(name)) {
                return classPathMap.get(name);
            }
            // A name with this prefix that is not in the map is left to the parent, which throws
            // ClassNotFoundException if it cannot find it either.
            return parentClassLoader.loadClass(name);
        }
        try {
            return parentClassLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
            if (classPathMap.containsKey(name)) {
                return classPathMap.get(name);
            }
            throw e;
        }
    }

    /**
     * com.zalmevel 下的类优先从已加载的类中查找, 其余类优先交给父加载器
     * @param name
     * @return
     * @throws ClassNotFoundException
     */
    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // Uses the wider com.zalmevel prefix. Any parent exception, not only ClassNotFoundException,
        // falls back to this loader's classes.
        if(name.startsWith("com.zalmevel")){
            // findLoadedClass and the built-in parent are never consulted here, so this loader's
            // own classes are found only through classPathMap.
            if (classPathMap.containsKey(name)) {
                return classPathMap.get(name);
            }
            return parentClassLoader.loadClass(name);
        }
        try {
            return parentClassLoader.loadClass(name);
        } catch (Exception e) {
            if (classPathMap.containsKey(name)) {
                return classPathMap.get(name);
            }
            throw e;
        }
    }

    /**
     * Reads the file completely in 4 KB chunks; any failure is logged and gives an empty array
     * instead of an exception.
     */
    private byte[] getClassData(File file) {
        try (InputStream ins = Files.newInputStream(file.toPath());
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024 * 4];
            int bytesNumRead;
            while ((bytesNumRead = ins.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesNumRead);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            log.error("err: ", e);
            return new byte[]{};
        }
    }


}
