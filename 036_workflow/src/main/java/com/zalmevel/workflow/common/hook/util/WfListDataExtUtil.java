/*
 * Gathers list items from registered list-extension handlers for a scene and concatenates them
 * into one list. Beans annotated WfListDataExtHook that implement WfListDataExtHandler are found
 * once by a lazy, double-checked scan of the injected Spring context and kept in a static volatile
 * list. execute runs each handler whose annotated scene matches and appends its results in handler
 * order.
 */
package com.zalmevel.workflow.common.hook.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.hook.annotation.WfListDataExtHook;
import com.zalmevel.workflow.common.hook.constant.WfListDataExtSceneEnum;
import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;
import com.zalmevel.workflow.common.hook.handler.WfListDataExtHandler;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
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
 * 数据拓展工具（针对列表类型的接口，比如：requests, autograph，attachment'）
 * 【前期准备】：
 * 准备工作1：mode会自动补充
 */
@Component
public class WfListDataExtUtil implements ApplicationContextAware {
    private static Logger log = LoggerFactory.getLogger(WfListDataExtUtil.class);
    private static ApplicationContext context;
    private static volatile List<WfListDataExtHandler> handlerList = null;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * Needs the context to be injected before the first execute. The list is assigned only after
     * it is filled, so other threads see either null or a complete list.
     */
    private static void init() {
        if (handlerList != null) {
            return;
        }
        synchronized (WfListDataExtUtil.class) {
            if (handlerList != null) {
                return;
            }
            List<WfListDataExtHandler> list = new ArrayList<>();
            Map<String, Object> beans = context.getBeansWithAnnotation(WfListDataExtHook.class);
            if (beans != null && beans.size() > 0) {
                for (Map.Entry<String, Object> entry : beans.entrySet()) {
                    Object handler = entry.getValue();
                    if (handler instanceof WfListDataExtHandler) {
                        list.add((WfListDataExtHandler) handler);
                    }
                }
            }
            handlerList = list;
        }
    }

    /**
     * 通用执行方法：使用钩子的方式实现改造createData
     * 返回Object类型
     * 【钩子思想】：可以用于拼接：catchInfo appLogInfo 、拓展树型表单信息、数字签名等等
     *
     * @param scene 扩展场景
     * @param entity     扩展数据
     * @return 返回扩展数据列表
     */
    public static List<Object> execute(WfListDataExtSceneEnum scene, final WfDataExtendParamEntity entity) {
        // Defaults the module to the current one reported by ModuleUtil.
        return execute(scene, ModuleUtil.getModuleType(), entity);
    }

    public static List<Object> execute(WfListDataExtSceneEnum scene, final ModuleType moduleType, final WfDataExtendParamEntity entity) {
        init();
        List<Object> result = new ArrayList<>();
        for (WfListDataExtHandler wfListDataExtHandler : handlerList) {
            WfListDataExtHook annotation = AnnotationUtils.findAnnotation(wfListDataExtHandler.getClass(), WfListDataExtHook.class);
            annotation.module();
            WfListDataExtSceneEnum annotationScene = annotation.scene();
            // Only handlers whose annotated scene equals the given scene run.
            if (annotationScene != scene) {
                continue;
            }

            try {
                List tempResult = wfListDataExtHandler.handler(entity);
                // Items from each handler are appended after those of earlier ones, so two
                // handlers returning [a] and [b, c] give [a, b, c]. A handler that throws, or
                // returns null, is logged and adds nothing.
                result.addAll(tempResult);
            } catch (Exception e) {
                log.error("Exception", e);
            }
        }
        // Returns an empty list, never null, when no handler matches.
        return result;
    }


}
