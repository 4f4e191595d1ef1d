/*
 * Deletes mapping entities and their value maps for a list of map ids in the user's tenant. It
 * returns a map whose result key is true when both calls finish without an exception, and false
 * otherwise.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除条件映射以及子项
 */
public class DeleteConditionMappingCmd extends AbstractCommonCommand<Object> {
    private Map<String, Object> params;
    private String tenantKey;
    @Autowired
    ConditionDao dao;

    public DeleteConditionMappingCmd(Map<String,Object> params,WeaUser user){
        this.params=params;
        tenantKey=user.getTenantKey();
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        Map<String,Object> result = new HashMap<>();
        // mapIds must be an ArrayList of String ids. This cast is outside the try, so any other
        // type throws to the caller instead of giving false.
        List<String> mapIds = (ArrayList<String>)params.get("mapIds");
        try{
            dao.deleteMapEntityByMapIds(mapIds,tenantKey);
            dao.deleteValueMapByMapIds(mapIds,tenantKey);
            result.put("result",true);
        }catch (Exception e){
            // The exception is not logged, and a failure in the second call comes after the first
            // has already run.
            result.put("result",false);
        }
        return result;
    }
}
