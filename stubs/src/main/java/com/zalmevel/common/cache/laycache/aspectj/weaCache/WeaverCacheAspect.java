// Stand-in for the platform's layered-cache aspect (in-memory); not this product's code.
package com.zalmevel.common.cache.laycache.aspectj.weaCache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

/** Keeps @WeaverCache results in memory by module, key and index; @WeaverCacheEvict removes the entry. */
@Aspect
@Component
public class WeaverCacheAspect {

    private final Map<String, Optional<Object>> store = new ConcurrentHashMap<>();
    private final SpelExpressionParser parser = new SpelExpressionParser();
    private final DefaultParameterNameDiscoverer names = new DefaultParameterNameDiscoverer();

    @Around("@annotation(cache)")
    public Object cached(ProceedingJoinPoint pjp, WeaverCache cache) throws Throwable {
        String key = key(pjp, cache.cacheModule(), cache.cacheKey(), cache.index());
        Optional<Object> hit = store.get(key);
        if (hit != null) {
            return hit.orElse(null);
        }
        Object result = pjp.proceed();
        if (result != null) {
            store.put(key, Optional.of(result));
        }
        return result;
    }

    @Around("@annotation(evict)")
    public Object evict(ProceedingJoinPoint pjp, WeaverCacheEvict evict) throws Throwable {
        try {
            return pjp.proceed();
        } finally {
            store.remove(key(pjp, evict.cacheModule(), evict.cacheKey(), evict.index()));
        }
    }

    private String key(ProceedingJoinPoint pjp, String module, String cacheKey, String index) {
        String idx = "";
        if (index != null && !index.isEmpty()) {
            Method method = ((MethodSignature) pjp.getSignature()).getMethod();
            MethodBasedEvaluationContext ctx = new MethodBasedEvaluationContext(pjp.getTarget(), method, pjp.getArgs(), names);
            idx = String.valueOf(parser.parseExpression(index).getValue(ctx));
        }
        return module + ":" + cacheKey + ":" + idx;
    }
}
