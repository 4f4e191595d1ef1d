/*
 * Collects extra key-value data from registered extension handlers for a scene and merges it into
 * one map for the caller. Handlers are beans annotated WfDataExtendHook that implement
 * WfDataExtendHandler. A lazily run, double-checked scan of the injected Spring context finds them
 * once and keeps them in a static list. Each execute call walks that list, runs the handlers that
 * match the scene and are either flagged global or bound to the requested module, and merges their
 * returned maps in list order.
 */
package com.zalmevel.workflow.common.hook.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.hook.annotation.WfDataExtendHook;
import com.zalmevel.workflow.common.hook.constant.WfDataExtendSceneEnum;
import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;
import com.zalmevel.workflow.common.hook.handler.WfDataExtendHandler;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 数据拓展工具(针对返回对象类型的接口，比如：表单内容，流程createDatas等等)
 * 【前期准备】：
 * 准备工作1：mode会自动补充
 * 准备工作2：请为拓展实现类指定对应的模块type，并且需要全局的话global为true(该拓展所有的流转都会走到)
 *
 */
@Component
public class WfDataExtendUtil implements ApplicationContextAware {
    private static Logger log = LoggerFactory.getLogger(WfDataExtendUtil.class);
    private static ApplicationContext context;
    /**
     * volatile, and assigned only after it is filled, so a thread that sees it non-null in the
     * unlocked check also sees a complete list.
     */
    private static volatile List<WfDataExtendHandler> handlerList = null;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    private static void init() {
        if (handlerList != null) {
            return;
        }
        synchronized (WfDataExtendUtil.class) {
            if (handlerList != null) {
                return;
            }
            List<WfDataExtendHandler> list = new ArrayList<>();
            Map<String, Object> beans = context.getBeansWithAnnotation(WfDataExtendHook.class);
            if (beans != null && beans.size() > 0) {
                for (Map.Entry<String, Object> entry : beans.entrySet()) {
                    Object handler = entry.getValue();
                    if (handler instanceof WfDataExtendHandler) {
                        list.add((WfDataExtendHandler) handler);
                    }
                }
            }
            handlerList = list;
        }
    }

    /**
     * 通用执行方法：使用钩子的方式实现改造createData
     * 返回Map中key: 拼接时候的业务的命名  value: 对应的数据封装
     * 【钩子思想】：可以用于拼接：catchInfo appLogInfo 、拓展树型表单信息、数字签名等等
     *
     * @param scene 扩展场景
     * @param entity     扩展数据
     * @return 返回Mapkey: 名称 value:值
     */
    public static Map<String, Object> execute(WfDataExtendSceneEnum scene, final WfDataExtendParamEntity entity) {
        // Defaults the module to the current one reported by ModuleUtil.
        return execute(scene,ModuleUtil.getModuleType(),entity);
    }

    public static Map<String, Object> execute(WfDataExtendSceneEnum scene, final ModuleType moduleType, final WfDataExtendParamEntity entity) {
        init();
        Map<String, Object> result = new HashMap<>();
        for (WfDataExtendHandler wfDataExtendHandler : handlerList) {
            WfDataExtendHook annotation = AnnotationUtils.findAnnotation(wfDataExtendHandler.getClass(), WfDataExtendHook.class);
            boolean annotationGlobal = annotation.global();
            ModuleType annotationModuleType = annotation.module();
            WfDataExtendSceneEnum annotationScene = annotation.scene();
            // The module filter comes first: a global handler passes regardless of module, while a
            // non-global one needs an exact match. The scene must then match exactly.
            if (!annotationGlobal && annotationModuleType != moduleType) {
                continue;
            }
            if (annotationScene != scene) {
                continue;
            }

            try {
                Map<String, Object> handlerResult = wfDataExtendHandler.handler(entity);
                // Later handlers overwrite earlier ones on duplicate keys: if two handlers both
                // return the key sign, the value from the later one in list order wins. A handler
                // that throws, or returns null so that putAll throws, is logged and contributes
                // nothing.
                result.putAll(handlerResult);
            } catch (Exception e) {
                log.error("Exception", e);
            }
        }
        // Returns an empty map, never null, when nothing matches.
        return result;
    }

}
