package com.zalmevel.workflow.common.framework.util;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 包扫描工具
 */
public class PackageUtil {

	/**
	 * The classes of the package and its sub-packages found on the class path.
	 *
	 * @param initialize whether each class is initialized when loaded
	 */
	public static Set<Class<?>> scanClass4Package(String packageName, boolean initialize) {
		Set<Class<?>> classes = new LinkedHashSet<>();
		ClassLoader loader = ClassUtils.getDefaultClassLoader();
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(loader);
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		String pattern = "classpath*:" + ClassUtils.convertClassNameToResourcePath(packageName) + "/**/*.class";
		try {
			for (Resource resource : resolver.getResources(pattern)) {
				String className = readerFactory.getMetadataReader(resource).getClassMetadata().getClassName();
				try {
					classes.add(Class.forName(className, initialize, loader));
				} catch (Throwable e) {
					// a class whose dependencies are missing is left out
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("scan of package " + packageName + " failed", e);
		}
		return classes;
	}

	/**
	 * Signature of the method as a method of the target class, e.g. {@code a.B.name(java.lang.String,int)}.
	 */
	public static String getMethodSignature(Class<?> targetClass, Method method) {
		StringBuilder sb = new StringBuilder(targetClass.getName()).append('.').append(method.getName()).append('(');
		Class<?>[] types = method.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(types[i].getTypeName());
		}
		return sb.append(')').toString();
	}
}
