/*
 * Fans each copy operation out to every registered DataCopyService bean and gives each service its
 * own copy of the caller's context. Every public method has the same shape. It does nothing when
 * no service is registered. Otherwise it calls the matching service method in list order, passing
 * a fresh context from copyNewContext each time. An exception from one service ends the loop, so
 * the services after it are not called.
 */
package com.zalmevel.workflow.pathdef.global.util.datacopy;

import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.service.DataCopyService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 复制服务执行器
 */
@Component
public class DataCopyExecutor {
    /**
     * With required = false the list stays null when no DataCopyService bean exists, which is why
     * every method checks for null before looping.
     */
    @Autowired(required = false)
    private List<DataCopyService> copyServiceList;

    public void deletePublicNodeRef(DataCopyContext context) throws Exception{
        if(copyServiceList != null && copyServiceList.size() > 0){
            for(DataCopyService dataCopyService : copyServiceList){
                // Each service gets a new context, so a service that adds or removes top-level map
                // entries does not change what the next service or the caller sees.
                dataCopyService.deletePublicNodeRef(copyNewContext(context));
            }
        }
    }

    public void saveAsNewPublicNode(DataCopyContext context) throws Exception{
        if(copyServiceList != null && copyServiceList.size() > 0){
            for(DataCopyService dataCopyService : copyServiceList){
                dataCopyService.saveAsNewPublicNode(copyNewContext(context));
            }
        }
    }

    public void deleteSegmentNodeRef(DataCopyContext context) throws Exception{
        if(copyServiceList != null && copyServiceList.size() > 0){
            for(DataCopyService dataCopyService : copyServiceList){
                dataCopyService.deleteSegmentNodeRef(copyNewContext(context));
            }
        }
    }

    public void saveAsNewSegment(DataCopyContext context) throws Exception{
        if(copyServiceList != null && copyServiceList.size() > 0){
            for(DataCopyService dataCopyService : copyServiceList){
                dataCopyService.saveAsNewSegment(copyNewContext(context));
            }
        }
    }

    public void saveAsNewWorkflow(DataCopyContext context) throws Exception{
        if(copyServiceList != null && copyServiceList.size() > 0){
            for(DataCopyService dataCopyService : copyServiceList){
                dataCopyService.saveAsNewWorkflow(copyNewContext(context));
            }
        }
    }

    /**
     * The top-level maps are fresh, but the row lists and id maps inside them are the same
     * objects, so changing a row or an id map still reaches the original context. The user is
     * reloaded by id, not reused.
     */
    private DataCopyContext copyNewContext(DataCopyContext oldContext){
        DataCopyContext newContext = new DataCopyContext();
        newContext.setUser(OrgUtil.getUser(oldContext.getUser().getUserId()));

        //tableDatas 浅复制一份
        Map<String, List<Map<String, Object>>> tableDatas  = new HashMap<>();
        // HashMap.putAll throws NullPointerException on a null source, so the old context must
        // carry all three maps.
        tableDatas.putAll(oldContext.getTableDatas());
        newContext.setTableDatas(tableDatas);

        //主键map 浅复制一份
        Map<String, Map<Long, Long>> primaryKeys  = new HashMap<>();
        primaryKeys.putAll(oldContext.getPrimaryKeys());
        newContext.setPrimaryKeys(primaryKeys);

        //otherParams 浅复制一份
        Map<String, Object> otherParams  = new HashMap<>();
        otherParams.putAll(oldContext.getOtherParams());
        newContext.setOtherParams(otherParams);

        return newContext;
    }

}
