/*
 * Loads a jar into a fresh dynamic class loader keyed by a flag id derived from the jar's path,
 * replacing any loader kept for the same flag. Beans registered from the earlier loader's classes
 * are removed first. Each loaded class annotated as a Spring component is then redefined as a
 * singleton bean through BeanFactoryHelper. Controller classes among them are registered with the
 * request mappings through HandlerMappingHelper, but only after every bean from the jar is
 * defined. The flag-to-loader and flag-to-path maps are static, so all instances share them.
 */
package com.zalmevel.loom.core.dynamic.handler;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zalmevel.loom.core.dynamic.classloader.EcodeDevDynamicClassLoader;
import com.zalmevel.loom.core.helper.BeanFactoryHelper;
import com.zalmevel.loom.core.helper.HandlerMappingHelper;
import com.zalmevel.loom.core.util.LoomJarUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.stereotype.Component;

@Component
public class EcodeJarLoadHandler {

    private static final Logger log = LoggerFactory.getLogger(EcodeJarLoadHandler.class);

    @Autowired
    private HandlerMappingHelper handlerMappingHelper;
    @Autowired
    private BeanFactoryHelper beanFactoryHelper;
    /**
     * Maps each jar flag to the loader of its latest load; a new load with the same flag replaces
     * the entry.
     */
    private static Map<String, EcodeDevDynamicClassLoader> classloaderMap = Maps.newConcurrentMap();
    /**
     * Maps each jar flag to the canonical path of the jar last loaded for it.
     */
    private static Map<String,String> jarFlagMap = Maps.newHashMap();

    public Map<String,EcodeDevDynamicClassLoader> getClassloaderMap(){
        return classloaderMap;
    }
    public Map<String,String> getJarFlagMap(){
        return jarFlagMap;
    }


    /**
     * Returns an empty map when the file is not a .jar or the jar yields no classes. Otherwise it
     * returns one entry, mapping the canonical path to the set of loaded classes. Any exception is
     * logged and rethrown unchanged.
     */
    public Map<String, Object> loadJar(Path jarPath) throws Exception {
        try {
            Map<String, Object> res = Maps.newHashMap();
            File jarFile = jarPath.toFile();
            String path = jarFile.getCanonicalPath();
            if (jarFile.getName().endsWith(".jar")) {
                log.info("load jar for path: {}", path);

                // The flag, not the path, keys both maps, so two loads that yield the same flag
                // replace each other.
                String jarFlag = LoomJarUtil.getDevJarFlagId(path);

                if (StrUtil.isBlank(jarFlag)) {
                    throw new RuntimeException("ecode dev jar is not has jar flag: " + path);
                }

                // 如果存在则先remove bean
                if(classloaderMap.containsKey(jarFlag)) {
                    // Bean names equal class names because reDefineBean registers under
                    // getBeanClassName, so the old loader's classes give the names to drop; names
                    // absent from the context are skipped.
                    EcodeDevDynamicClassLoader tempLoader = classloaderMap.get(jarFlag);
                    Map<String,Class<?>> clsMap = tempLoader.getClsMap();
                    for(Map.Entry<String, Class<?>> entry: clsMap.entrySet()) {
                        Class<?> value = entry.getValue();
                        if(beanFactoryHelper.getApplicationContext().containsBean(value.getName())) {
                            beanFactoryHelper.removeBeanDefinition(value.getName());
                            beanFactoryHelper.removeSingleton(value.getName());
                        }
                    }

                }

                // remove完成后重新设置classloader
                classloaderMap.put(jarFlag, new EcodeDevDynamicClassLoader(this.getClass().getClassLoader()));
                jarFlagMap.put(jarFlag, path);

                EcodeDevDynamicClassLoader ecodeDevDynamicClassLoader = classloaderMap.get(jarFlag);

                // The loop below reads the classes from this loader through getClsMap after this
                // call.
                ecodeDevDynamicClassLoader.loadJar(jarFile);
                // 获取jar中的全部类
                Set<Class<?>> classSet = Sets.newHashSet();

                // 然后检查类的类型是否为spring bean或者handler
                Map<Class<?>,BeanDefinition> handlerClassMap = Maps.newHashMap();
                for (Map.Entry<String, Class<?>> clsMapEntry : ecodeDevDynamicClassLoader.getClsMap().entrySet()) {
                    Class<?> cls = clsMapEntry.getValue();
                    // Only classes carrying @Component, directly or as a meta-annotation, become
                    // beans; other classes are still added to the result.
                    if (beanFactoryHelper.isSpringBean(cls)) {
                        // 处理spring bean
                        BeanDefinition beanDefinition = beanFactoryHelper.reDefineBean(cls);
                        // Handlers are only collected here and registered after the loop, so every
                        // bean from the jar is defined before registerControllerClass calls
                        // getBean on a controller that may depend on them.
                        if (handlerMappingHelper.isHandler(cls)) {
                            handlerClassMap.put(cls,beanDefinition);
                        }
                    }
                    classSet.add(cls);
                    // The same set object is stored on each pass, so the entry ends up holding
                    // every class.
                    res.put(path, classSet);
                }

                for(Map.Entry<Class<?>,BeanDefinition> entry: handlerClassMap.entrySet()) {
                    // 处理handler
                    handlerMappingHelper.registerControllerClass(entry.getKey(), entry.getValue());
                }

            } else {
                log.info("load file is not jar => {}", path);
            }
            return res;
        } catch (Exception e) {
            log.error("load jar error: ", e);
            throw e;
        }
    }

}
