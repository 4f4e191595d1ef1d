/*
 * A URLClassLoader over the launcher's jars that also pushes those jars into its parent loader
 * and, on a miss in its own jars, asks a second fallback loader. Lookups go parent first through
 * the standard loadClass, then this loader's URLs, then topParent. Every constructed instance adds
 * its URLs to one static list shared by all instances.
 */
package com.zalmevel.ecodeloader;

import cn.hutool.core.util.ReflectUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 从给定的jar路径加载类，同时把这些路径加入父classLoader，
 * 找不到时再交给topParent加载
 */
public class EcodeLauncherClassLoader extends URLClassLoader {

    private ClassLoader topParent;
    private ClassLoader parent;

    private static Map<String,Class> secondevClsMap = new ConcurrentHashMap<>();

    private static List<URL> urlList = new ArrayList<>();

    static {
        // Must be called from the subclass's static initializer so loading uses per-class-name
        // locks and threads can load different classes at once.
        registerAsParallelCapable();
    }


    public EcodeLauncherClassLoader(URL[] urls, ClassLoader topParent, ClassLoader parent) {
        super(urls, parent);
        if (parent instanceof URLClassLoader) {
            // Looks up an addURL method taking a URL on the parent's class; if none is found, no
            // URL is injected into the parent.
            Method addURLMethod = ReflectUtil.getMethod(parent.getClass(), "addURL", new Class[]{URL.class});
            if (Objects.nonNull(addURLMethod)) {
                addURLMethod.setAccessible(true);
                for (URL url : urls) {
                    try {
                        addURLMethod.invoke(parent, url);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // Static list grows with each constructed loader and is never cleared here.
        urlList.addAll(Arrays.stream(urls).collect(Collectors.toList()));

        this.topParent = topParent;
        this.parent = parent;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return loadClass(name,false);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        return super.loadClass(name, resolve);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            // Searches this loader's own URLs; on a miss topParent is tried, and if it is null the
            // original ClassNotFoundException is thrown.
            return super.findClass(name);
        } catch (ClassNotFoundException e) {
            if (Objects.nonNull(topParent)) {
                try {
                    return topParent.loadClass(name);
                } catch (ClassNotFoundException ex) {
                    throw ex;
                }

            }
            throw e;

        }
    }
}
