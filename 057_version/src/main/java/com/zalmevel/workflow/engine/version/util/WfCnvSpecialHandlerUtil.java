/*
 * Builds a chain of WfCnvSpecialImpl handlers for each table. On first use it files every handler
 * bean by its annotation level and lower-cased table names. getHandlers returns the BEFORE,
 * DEFAULT, AFTER and LAST tiers in that order, and within each tier the "all" handlers come before
 * the handlers for that table. For example, WfCnvWfBaseSpecialHandlerImpl is filed in the DEFAULT
 * tier under "wfp_base".
 */
package com.zalmevel.workflow.engine.version.util;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class WfCnvSpecialHandlerUtil {
    /**
     * A table name that applies a handler to every table. Since names are lower-cased, "ALL" in an
     * annotation matches as well.
     */
    private static String ALL_TABLE = "all";
    /**
     * Also serves as the init-done flag. It is assigned only after the maps are filled, so a
     * thread that sees it non-null also sees complete maps.
     */
    private volatile List<WfCnvSpecialHandler> specialHandlerList = null;
    /**
     * Each level map is keyed by lower-cased table name.
     */
    private Map<String,List<WfCnvSpecialHandler>> beforeHandlerMap = new ConcurrentHashMap<>();
    private Map<String,List<WfCnvSpecialHandler>> defaultHandlerMap = new ConcurrentHashMap<>();
    private Map<String,List<WfCnvSpecialHandler>> afterHandlerMap = new ConcurrentHashMap<>();
    private Map<String,List<WfCnvSpecialHandler>> lastHandlerMap = new ConcurrentHashMap<>();

    private void init(){
        if(specialHandlerList != null){
            return;
        }
        synchronized (WfCnvSpecialHandlerUtil.class) {
            if(specialHandlerList != null){
                return;
            }
            List<WfCnvSpecialHandler> handlers = new ArrayList<>();
            // Beans that carry the annotation but do not implement WfCnvSpecialHandler are
            // ignored.
            Map<String, Object> beans = SpringBeanUtil.getContext().getBeansWithAnnotation(WfCnvSpecialImpl.class);
            if(beans != null && beans.size() > 0){
                for (Map.Entry<String, Object> entry : beans.entrySet()) {
                    Object handler = entry.getValue();
                    if(handler instanceof WfCnvSpecialHandler){
                        handlers.add((WfCnvSpecialHandler) handler);
                    }
                }
            }
            if(handlers.size() > 0){
                for (WfCnvSpecialHandler specialHandler : handlers) {
                    WfCnvSpecialImpl annotation = AnnotationUtils.findAnnotation(specialHandler.getClass(), WfCnvSpecialImpl.class);
                    if(annotation == null){
                        continue;
                    }
                    String[] tableNames = annotation.tableNames();
                    WfCnvSpecialLevelEnum level = annotation.level();
                    // Handlers without table names or without a level are skipped.
                    if(tableNames == null || tableNames.length == 0 || level == null){
                        continue;
                    }
                    // The switch replaces this local map for all four levels. A level outside
                    // these four cases leaves the handler in the local map, so it is never
                    // returned.
                    Map<String, List<WfCnvSpecialHandler>> handlerMap = new ConcurrentHashMap<>();
                    switch(level){
                        case BEFORE: handlerMap = beforeHandlerMap;break;
                        case DEFAULT: handlerMap = defaultHandlerMap;break;
                        case AFTER: handlerMap = afterHandlerMap;break;
                        case LAST: handlerMap = lastHandlerMap;break;
                    }
                    for (String name : tableNames) {
                        // Names are lower-cased but not trimmed, while lookups are trimmed. A name
                        // with surrounding spaces therefore never matches.
                        String tableName = name.toLowerCase();
                        List<WfCnvSpecialHandler> oldList = handlerMap.get(tableName);
                        if(oldList == null){
                            List<WfCnvSpecialHandler> handlerList = new ArrayList<>();
                            handlerList.add(specialHandler);
                            handlerMap.put(tableName, handlerList);
                        }else{
                            // A handler that lists the same table twice is added twice and will
                            // run twice.
                            oldList.add(specialHandler);
                            handlerMap.put(tableName, oldList);
                        }
                    }
                }
            }
            // Published last so that the unlocked check in init stays false until all maps are
            // ready.
            specialHandlerList = handlers;
        }
    }

    /**
     * Returns a new list each call, and an empty list for a null or blank name. Example: an "all"
     * BEFORE handler A and a "wfp_base" DEFAULT handler B give [A, B] for "WFP_BASE".
     */
    public List<WfCnvSpecialHandler> getHandlers(String tableName){
        init();
        //按 before、default、after、last 顺序收集，每级先全表再指定表
        List<WfCnvSpecialHandler> handlerList = new ArrayList<>();
        // Normalised like the keys, except that keys are not trimmed. A lookup for "all" itself
        // adds the all-table handlers twice in each tier.
        String name = DataTransUtil.null2String(tableName).trim().toLowerCase();
        if("".equals(name)){
            return handlerList;
        }
        //before
        List<WfCnvSpecialHandler> beforeList = beforeHandlerMap.get(ALL_TABLE);
        // Within a tier, the all-table handlers go before the table-specific ones.
        if(beforeList != null){
            handlerList.addAll(beforeList);
        }
        List<WfCnvSpecialHandler> tableBeforeList = beforeHandlerMap.get(name);
        if(tableBeforeList != null){
            handlerList.addAll(tableBeforeList);
        }
        //default
        List<WfCnvSpecialHandler> defaultList = defaultHandlerMap.get(ALL_TABLE);
        if(defaultList != null){
            handlerList.addAll(defaultList);
        }
        List<WfCnvSpecialHandler> tableDefaultList = defaultHandlerMap.get(name);
        // The DEFAULT tier is where handlers such as the wfp_base one are placed.
        if(tableDefaultList != null){
            handlerList.addAll(tableDefaultList);
        }
        //after
        List<WfCnvSpecialHandler> afterList = afterHandlerMap.get(ALL_TABLE);
        if(afterList != null){
            handlerList.addAll(afterList);
        }
        List<WfCnvSpecialHandler> tableAfterList = afterHandlerMap.get(name);
        if(tableAfterList != null){
            handlerList.addAll(tableAfterList);
        }
        //last
        List<WfCnvSpecialHandler> lastList = lastHandlerMap.get(ALL_TABLE);
        // The LAST tier closes the chain, all-table handlers first.
        if(lastList != null){
            handlerList.addAll(lastList);
        }
        List<WfCnvSpecialHandler> tableLastList = lastHandlerMap.get(name);
        if(tableLastList != null){
            handlerList.addAll(tableLastList);
        }
        return handlerList;
    }

}
