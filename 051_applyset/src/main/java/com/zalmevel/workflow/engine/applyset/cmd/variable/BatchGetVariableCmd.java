/*
 * Loads variables by id for the caller's tenant and the current module. The id list is handed to a
 * paging helper, and the rows of each page's query are appended in the order the pages are
 * processed.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 批量获取变量
 */
public class BatchGetVariableCmd extends AbstractCommonCommand<List<VariableEntity>>{

    /**
     * Ids to load, passed unchanged to the paging helper.
     */
    private List<Long> varIds;
    @Autowired
    private VariableDao variableDao;


    public BatchGetVariableCmd(List<Long> varIds,WeaUser user){
        this.varIds=varIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<VariableEntity> execute(CommandContext commandContext) {
        // Filled from inside the lambda; the variable stays effectively final, so the callback can
        // add to it.
        List<VariableEntity> variableEntityList=new ArrayList<>();

        //分页查询变量
        WorkflowPageUtil.wrapperPageExecute(varIds, pageIds ->{
            // Each callback queries one sublist of ids and appends its rows to the shared list.
            variableEntityList.addAll(variableDao.batchGetVariableById(pageIds, user.getTenantKey(), ModuleUtil.getModule()));
        });

        return variableEntityList;
    }
}
