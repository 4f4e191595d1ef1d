/*
 * Works against Spring MVC's main RequestMappingHandlerMapping to report URL mappings and to
 * register controllers loaded at run time. getMappings reads a handler mapping's URL-to-handler
 * table and its interceptors into plain maps. registerControllerClass fetches the controller bean
 * and builds a RequestMappingInfo for each annotated method. The info is built the way the main
 * mapping would build it: type-level mapping, method-level mapping, configured path prefix and
 * placeholder resolution. Each info is then swapped into the main mapping. The controller's bean
 * definition must already be registered, since its instance is fetched by class name.
 */
package com.zalmevel.loom.core.helper;

import cn.hutool.core.util.ReflectUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.EmbeddedValueResolverAware;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringValueResolver;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.handler.AbstractUrlHandlerMapping;
import org.springframework.web.servlet.handler.BeanNameUrlHandlerMapping;
import org.springframework.web.servlet.handler.MappedInterceptor;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@Component
public class HandlerMappingHelper implements EmbeddedValueResolverAware {

    private static final Logger log = LoggerFactory.getLogger(HandlerMappingHelper.class);

    /**
     * The application's main annotation-driven mapping: its path prefixes and builder
     * configuration shape the new infos, and controllers are registered into it.
     */
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    private RequestMappingHandlerMapping mapping;
    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private BeanFactoryHelper beanFactoryHelper;
    /**
     * Set by Spring through setEmbeddedValueResolver; while it is null, patterns and prefixes are
     * used without placeholder resolution.
     */
    private StringValueResolver embeddedValueResolver;

    @Override
    public void setEmbeddedValueResolver(StringValueResolver resolver) {
        this.embeddedValueResolver = resolver;
    }


    /**
     * Lists each interceptor as a map with its class name under "name". It adds includePatterns
     * and excludePatterns only when the reflective field read gives a non-null value. Returns an
     * empty list when the method is not found or returns null.
     */
    private List<Map<String, Object>> getAdaptedInterceptors(HandlerMapping handlerMapping) {
        List<Map<String, Object>> interceptiors = Lists.newArrayList();

        Method method = ReflectUtil.getMethod(SimpleUrlHandlerMapping.class, "getAdaptedInterceptors");
        if (Objects.nonNull(method)) {
            HandlerInterceptor[] adaptedInterceptors = ReflectUtil.invoke(handlerMapping, method);
            if (Objects.nonNull(adaptedInterceptors)) {
                for (HandlerInterceptor interceptor : adaptedInterceptors) {
                    Map<String, Object> map = Maps.newHashMap();
                    // For a MappedInterceptor, the wrapped interceptor's class is reported, since
                    // the wrapper class would be the same for every entry.
                    if (interceptor instanceof MappedInterceptor) {
                        map.put("name", ((MappedInterceptor) interceptor).getInterceptor().getClass().getName());
                    } else {
                        map.put("name", interceptor.getClass().getName());
                    }
                    Object includePatterns = ReflectUtil.getFieldValue(interceptor, "includePatterns");
                    if (Objects.nonNull(includePatterns)) {
                        map.put("includePatterns", includePatterns);
                    }
                    Object excludePatterns = ReflectUtil.getFieldValue(interceptor, "excludePatterns");
                    if (Objects.nonNull(excludePatterns)) {
                        map.put("excludePatterns", excludePatterns);
                    }
                    interceptiors.add(map);
                }
            }

        }

        return interceptiors;
    }

    /**
     * Returns "urlmapping", which maps each URL pattern to a handler class name or to the text
     * "null" for a null handler. It also returns "interceptors" from getAdaptedInterceptors.
     * Mapping types outside the four branches give an empty urlmapping.
     */
    public Map<String, Object> getMappings(HandlerMapping handlerMapping) {

        Map<String, Object> res = Maps.newHashMap();
        Map<String, String> urlmapping = Maps.newHashMap();
        List<Map<String, Object>> interceptiors = Lists.newArrayList();



        // SimpleUrlHandlerMapping and BeanNameUrlHandlerMapping are both AbstractUrlHandlerMapping
        // subclasses, so they are tested before the generic branch; SimpleUrlHandlerMapping
        // reports its configured urlMap.
        if (handlerMapping instanceof SimpleUrlHandlerMapping) {
            Map<String, ?> urlMap = ((SimpleUrlHandlerMapping) handlerMapping).getUrlMap();
            for (String key : urlMap.keySet()) {
                urlmapping.put(key, Objects.isNull(urlMap.get(key)) ? "null" : urlMap.get(key).getClass().getName());
            }
        } else if (handlerMapping instanceof RequestMappingHandlerMapping) {

            Map<RequestMappingInfo, HandlerMethod> handlerMethods = ((RequestMappingHandlerMapping) handlerMapping)
                    .getHandlerMethods();
            for (RequestMappingInfo info : handlerMethods.keySet()) {
                HandlerMethod handlerMethod = handlerMethods.get(info);
                Map<String, Object> entryMap = Maps.newHashMap();
                entryMap.put("beanName", handlerMethod.getBean());
                entryMap.put("path", handlerMethod.getMethod().getName());
                // Each pattern maps to the controller class. A pattern shared by several methods,
                // for example GET and POST on "/a", collapses into one entry, and the last one
                // iterated wins.
                Set<String> urlSets = info.getPatternValues();
                for (String url : urlSets) {
                    urlmapping.put(url, handlerMethod.getBeanType().getName());
                }
            }
        } else if (handlerMapping instanceof BeanNameUrlHandlerMapping) {
            Map<String, Object> handlerMap = ((BeanNameUrlHandlerMapping) handlerMapping).getHandlerMap();
            for (String key : handlerMap.keySet()) {
                urlmapping.put(key, Objects.isNull(handlerMap.get(key)) ? "null" : handlerMap.get(key).getClass().getName());
            }
        } else if (handlerMapping instanceof AbstractUrlHandlerMapping) {
            Map<String, Object> handlerMap = ((AbstractUrlHandlerMapping) handlerMapping).getHandlerMap();
            for (String key : handlerMap.keySet()) {
                urlmapping.put(key, Objects.isNull(handlerMap.get(key)) ? "null" : handlerMap.get(key).getClass().getName());
            }
        }

        // InterceptorRegistration 处理
        interceptiors.addAll(getAdaptedInterceptors(handlerMapping));
        res.put("urlmapping", urlmapping);
        res.put("interceptors", interceptiors);

        return res;
    }



    public void registerDevHandler(Object handler) {

    }

    /**
     * Precondition: a bean definition named after the class, as reDefineBean registers, must
     * exist. getBean here creates or returns that singleton, and any failure propagates.
     */
    public void registerControllerClass(Class<?> controllerClass, BeanDefinition beanDefinition) {

        Object controllerHandler = null;

        // 获取bean实例
        controllerHandler = applicationContext.getBean(beanDefinition.getBeanClassName());

        // Keeps only methods for which getMappingForMethod returns an info, such as methods with
        // @RequestMapping or @GetMapping. A failure on any method aborts the whole registration
        // with IllegalStateException.
        Map<Method, ?> methods = MethodIntrospector.selectMethods(controllerClass,
                (MethodIntrospector.MetadataLookup<?>) method -> {
                    try {
                        return getMappingForMethod(method, controllerClass);
                    } catch (Throwable ex) {
                        throw new IllegalStateException("Ecode Dynamic Register Invalid mapping on handler class [" +
                                controllerClass.getName() + "]: " + method, ex);
                    }
                });

        // 存在旧的，则先移除
        Object finalControllerHandle = controllerHandler;
        methods.forEach((method, mappingInfo) -> {
            if (Objects.isNull(mappingInfo)) {
                return;
            }
            // Resolves the method as it should be invoked on the handler's type, the same step
            // Spring's own handler detection takes.
            Method invocableMethod = AopUtils.selectInvocableMethod(method, controllerClass);
            RequestMappingInfo requestMappingInfo = (RequestMappingInfo) mappingInfo;
            log.info("ecode dynamic register mapping path => {}",requestMappingInfo.getPatternValues());
            // Unregistering first lets a reload replace the earlier class's method. Registering an
            // info already bound to another handler method fails as ambiguous, while unregistering
            // an absent info does nothing.
            mapping.unregisterMapping(requestMappingInfo);
            // The bean instance itself, not its name, becomes the handler, so this exact object
            // serves requests until the mapping is replaced.
            mapping.registerMapping((RequestMappingInfo) mappingInfo, finalControllerHandle, invocableMethod);

        });
    }

    /**
     * Copies the annotation's path, methods, params, headers, consumes, produces and name, with
     * placeholders resolved in the paths. It uses the main mapping's configuration, so the info
     * matches requests the way the mapping's own infos do.
     */
    public RequestMappingInfo createRequestMappingInfo(
            RequestMapping requestMapping, @Nullable RequestCondition<?> customCondition) {
        RequestMappingInfo.Builder builder = RequestMappingInfo
                .paths(resolveEmbeddedValuesInPatterns(requestMapping.path()))
                .methods(requestMapping.method())
                .params(requestMapping.params())
                .headers(requestMapping.headers())
                .consumes(requestMapping.consumes())
                .produces(requestMapping.produces())
                .mappingName(requestMapping.name());
        if (Objects.nonNull(customCondition)) {
            builder.customCondition(customCondition);
        }
        return builder.options(mapping.getBuilderConfiguration()).build();
    }

    public RequestMappingInfo createRequestMappingInfo(AnnotatedElement element) {
        RequestMapping requestMapping = AnnotatedElementUtils.findMergedAnnotation(element, RequestMapping.class);
        if (Objects.isNull(requestMapping)) {
            return null;
        }
        return createRequestMappingInfo(requestMapping, null);
    }

    public RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
        RequestMappingInfo info = createRequestMappingInfo(method);
        if (Objects.nonNull(info)) {
            RequestMappingInfo typeInfo = createRequestMappingInfo(handlerType);
            if (Objects.nonNull(typeInfo)) {
                info = typeInfo.combine(info);
            }
            String prefix = getPathPrefix(handlerType);
            if (Objects.nonNull(prefix)) {
                info = RequestMappingInfo.paths(prefix).options(mapping.getBuilderConfiguration()).build().combine(info);
            }
        }
        return info;
    }


    /**
     * Returns the first prefix in the main mapping's prefix map whose predicate accepts the type,
     * with placeholders resolved; it returns null when none match.
     */
    public String getPathPrefix(Class<?> handlerType) {
        for (Map.Entry<String, Predicate<Class<?>>> entry : mapping.getPathPrefixes().entrySet()) {
            if (entry.getValue().test(handlerType)) {
                String prefix = entry.getKey();
                if (this.embeddedValueResolver != null) {
                    prefix = this.embeddedValueResolver.resolveStringValue(prefix);
                }
                return prefix;
            }
        }
        return null;
    }

    /**
     * Example: with a resolver where base is "/app", "${base}/x" becomes "/app/x". Without a
     * resolver, the same array is returned, not a copy.
     */
    public String[] resolveEmbeddedValuesInPatterns(String[] patterns) {
        if (this.embeddedValueResolver == null) {
            return patterns;
        } else {
            String[] resolvedPatterns = new String[patterns.length];

            for (int i = 0; i < patterns.length; ++i) {
                resolvedPatterns[i] = this.embeddedValueResolver.resolveStringValue(patterns[i]);
            }

            return resolvedPatterns;
        }
    }

    public boolean isHandler(Class<?> handlerType) {
        return (AnnotatedElementUtils.hasAnnotation(handlerType, Controller.class) ||
                AnnotatedElementUtils.hasAnnotation(handlerType, RequestMapping.class));
    }
}
