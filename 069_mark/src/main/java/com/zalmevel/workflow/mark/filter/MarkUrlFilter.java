/*
 * Tags each intercepted request thread with a ModuleType taken from its servlet path, and clears
 * the tag when the request completes. On first use it builds a map from "/" + moduleUrl + "/" to
 * the moduleType of the MarkHandler annotation on each annotated MarkSDKService bean. preHandle
 * always returns true, so it never blocks a request.
 */
package com.zalmevel.workflow.mark.filter;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.mark.annotation.MarkHandler;
import com.zalmevel.workflow.mark.context.MarkLocalThreadContext;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class MarkUrlFilter implements HandlerInterceptor {

    private static Logger logger = LoggerFactory.getLogger(MarkUrlFilter.class);

    /**
     * The map is replaced whole rather than filled in place, so readers see either null or a
     * finished map. Concurrent first requests may each build one, and the last assignment stays.
     */
    private volatile Map<String , ModuleType> moduleTypeMap = null;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        String url = request.getServletPath();
        logger.info("xyz==========MarkUrlFilter=====url"+url);
        // An empty map also triggers a rebuild, so with no matching beans the scan repeats on
        // every request.
        if(moduleTypeMap == null || moduleTypeMap.isEmpty()){
            //首次使用时初始化模块路径映射
            initModuleTypeMap();
        }

        for (String moduleUrl :moduleTypeMap.keySet()){
            // This key is skipped, so its paths fall through to the WORKFLOW default below.
            if("/workflow/".equals(moduleUrl)){
                continue;
            }
            // This is a substring match: with key "/abc/", the path "/api/abc/mark/save" matches.
            // When several keys match, HashMap order decides which one wins.
            if(url.indexOf(moduleUrl) > -1){
                logger.info("xyz==========MarkUrlFilter=====moduleUrl===="+moduleUrl + "======"+moduleTypeMap.get(moduleUrl));
                MarkLocalThreadContext.setCurrentModuleType(moduleTypeMap.get(moduleUrl));
                return true;
            }
        }
        MarkLocalThreadContext.setCurrentModuleType(ModuleType.WORKFLOW);
        return true;
    }

    private void initModuleTypeMap() {
        Map<String , ModuleType> map = new HashMap<>();

        Map<String, Object> beans = SpringBeanUtil.getContext().getBeansWithAnnotation(MarkHandler.class);
        if(beans!=null && beans.size()>0){
            for(Map.Entry<String, Object> entry : beans.entrySet()){
                Object propertiesImpl = entry.getValue();
                MarkHandler annotation = AnnotationUtils.findAnnotation(propertiesImpl.getClass(), MarkHandler.class);
                ModuleType annotationModuleType = annotation.moduleType();
                if(propertiesImpl instanceof MarkSDKService){
                    MarkSDKService markSDKService = (MarkSDKService)propertiesImpl;
                    // Example: getModuleUrl() returning "abc" gives the key "/abc/". A later bean
                    // with the same URL overwrites the earlier entry.
                    map.put("/"+markSDKService.getModuleUrl()+"/", annotationModuleType);
                }
            }
        }
        moduleTypeMap = map;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Cleared after every request so that a pooled thread does not carry this module into its
        // next request.
        MarkLocalThreadContext.removeThreadContext();
    }
}
