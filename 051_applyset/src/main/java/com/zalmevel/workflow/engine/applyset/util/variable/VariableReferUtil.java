/*
 * Gathers every Spring bean that carries the WfpVariable annotation and implements
 * VariableReferService into a static list when the application context is injected. Each query is
 * then sent to all of those services and their answers are merged. Referenced variable ids are
 * merged without duplicates, while detail reference records are joined together and sorted by
 * refer time. Services are added only inside setApplicationContext, so a query made before Spring
 * injects the context reaches no service and returns an empty list.
 */
package com.zalmevel.workflow.engine.applyset.util.variable;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.hook.annotation.WfpVariable;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferDTO;
import com.zalmevel.workflow.engine.applyset.service.VariableReferService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * @description: 变量引用工具类
 */
@Component
public class VariableReferUtil implements ApplicationContextAware {
    Logger logger = LoggerFactory.getLogger(VariableReferUtil.class);
    private static ApplicationContext context;
    /**
     * 自定义的引用服务，用于支持特定的引用服务只需要实现@WfpVariable注解的VariableReferService接口即可
     */
    private static List<VariableReferService> referServiceList = new ArrayList<>();

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
        init();
    }

    /**
     * Beans that have the annotation but do not implement the interface are skipped without
     * notice; the services keep the iteration order of the map the context returns.
     */
    private void init() {
        final Map<String, Object> beans = context.getBeansWithAnnotation(WfpVariable.class);
        if(beans != null && beans.size() > 0) {
            for(Map.Entry<String, Object> entry : beans.entrySet()) {
                Object referService = entry.getValue();
                if(referService instanceof VariableReferService) {
                    referServiceList.add((VariableReferService) referService);
                }
            }
        }

    }

    public List<VariableReferDTO> getVariableAllReferInfo(long varId, WeaUser user) {
        return new ArrayList<>();
    }

    /**
     * 获取被引用的变量id信息
     * @param workflowId
     * @param user
     * @return
     */
    public List<Long> getBeReferredVariableIds(long workflowId, WeaUser user) {
        // Ids keep the order in which they are first seen, and repeats are dropped with a linear
        // contains check. For example, if one service returns [3, 5] and the next returns [5, 7],
        // the result is [3, 5, 7]. A null or empty answer from a service adds nothing.
        List<Long> mergeResult = new ArrayList<>();
        for(VariableReferService variableReferService : referServiceList) {
            List<Long> beReferredVariableIds  = variableReferService.getBeReferredVariableIds(workflowId, user);
            if(beReferredVariableIds != null && beReferredVariableIds.size() > 0) {
                for(Long varId : beReferredVariableIds) {
                    if(!mergeResult.contains(varId)) {
                        mergeResult.add(varId);
                    }
                }
            }
        }
        return mergeResult;
    }

    public List<WfpVariableDetailReferEntity> getVariableDetailReferInfo(long varId,long workflowId, WeaUser user) {
        // Records from all services are joined in service order, and duplicates are kept.
        List<WfpVariableDetailReferEntity> result = new ArrayList<>();
        for(VariableReferService variableReferService : referServiceList) {
            List<WfpVariableDetailReferEntity> varDetailReferInfo = variableReferService.getVarDetailReferInfo(varId, workflowId, user);
            if(varDetailReferInfo != null && varDetailReferInfo.size() > 0) {
                result.addAll(varDetailReferInfo);
            }
        }
        // A null refer time makes the comparison throw. The exception is logged, and the list is
        // returned in whatever order the sort left it.
        try {
            if(result.size() > 0 ) {
                Collections.sort(result, new Comparator<WfpVariableDetailReferEntity>() {
                    @Override
                    public int compare(WfpVariableDetailReferEntity o1, WfpVariableDetailReferEntity o2) {
                        return o1.getReferTime().compareTo(o2.getReferTime());
                    }
                });
            }
        } catch (Exception e) {
            logger.error("根据时间排序error", e);
        }

        return result;
    }
}
