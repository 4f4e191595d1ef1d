/*
 * Builds a map that tells, for each requested workflow id, whether its stored has-valid flag is
 * set. The ids and a size of 1500 go to WorkflowPageUtil.wrapperPageExecute, whose callback
 * queries flag rows for each batch of ids it receives and collects them into listValid. The rows
 * are then keyed by workflow id, and each requested id maps to true only when its flag is
 * non-zero.
 */
package com.zalmevel.workflow.core.cmd.workflowValid;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.flow.WorkflowValidDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName: GetWorkflowValidCmd
 * @Description: 获取流程数据valid
 */
public class GetWorkflowValidCmd extends AbstractCommand<Map<Long,Boolean>> {
    @Autowired
    WorkflowValidDao workflowValidDao;
    List<Long> workflowIds;
    String tenantKey;

    private static final int SQLSERVER_MAX_PARAM_SIZE = 1500;

    public GetWorkflowValidCmd(List<Long> workflowIds, String tenantKey){
        this.tenantKey = tenantKey;
        this.workflowIds = workflowIds;
    }
    @Override
    public Map<Long,Boolean> execute(CommandContext commandContext) {
        Map<Long,Boolean> result = new HashMap<>();
        // workflowIds must not be null; an empty list skips every query and yields an empty map.
        if(workflowIds.size() > 0){
            List<Map<String,Object>> listValid = new ArrayList<>();
            WorkflowPageUtil.wrapperPageExecute( workflowIds, tempIds -> {
                List<Map<String,Object>> listValidTemp = workflowValidDao.findListValid(tempIds, tenantKey);
                if(!CollectionUtils.isEmpty(listValidTemp)){
                    listValid.addAll(listValidTemp);
                }
            },SQLSERVER_MAX_PARAM_SIZE);

            // The merge function keeps the first row when two rows share a workflowid; without it
            // Collectors.toMap would throw IllegalStateException.
            Map<Long,Integer> validMap = listValid.stream().collect(Collectors.toMap(item-> DataTransUtil.getLongValue(item.get("workflowid")) ,
                    item -> DataTransUtil.getIntValue(item.get("has_valid")),(t1,t2)->t1));

            for(Long workflowId:workflowIds){
                Integer valid = validMap.get(workflowId);
                // An id with no row counts as false, so every requested id gets an entry: ids [5,
                // 7] with rows {5: 1} give {5: true, 7: false}.
                if(valid == null){
                    result.put(workflowId,false);
                }else if(valid == 0) {
                    result.put(workflowId,false);
                }else{
                    result.put(workflowId,true);
                }
            }
        }

        return result;
    }
}
