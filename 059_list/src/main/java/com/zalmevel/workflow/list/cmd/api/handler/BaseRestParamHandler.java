/*
 * Shared filter builders that add WHERE conditions to a MyBatis-Plus QueryWrapper for request list
 * and count queries. Form ids are resolved to the ids of the workflows that use those forms
 * through WfcRelateFormUtil, and the result becomes an IN condition on the workflowid column.
 * Explicit workflow ids go straight into the same kind of condition, and both steps prefix the
 * column with the optional table alias.
 */
package com.zalmevel.workflow.list.cmd.api.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class BaseRestParamHandler {

    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    protected <T> void  handleMergeShow(QueryWrapper<T> queryWrapper, boolean isMergeShow, Long userId){
    }

    protected <T> void  handleNeedOs(QueryWrapper<T> queryWrapper, boolean isNeedOs){
    }


    /* 公共查询方法 */
    protected <T> void handleFormId(QueryWrapper<T> queryWrapper, Long formId, List<Long> formIds, String tableAlias, WeaUser user){
        // Nothing is added when neither a single form id nor a non-empty list is given.
        if(formId == null && (formIds == null || formIds.size() == 0) ){
            return ;
        }
        // An alias of "t1" becomes "t1." so the column reads t1.workflowid; an empty alias leaves
        // the bare column name.
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // A non-empty formIds list wins and formId is then ignored; otherwise a new one-element
        // list is built from formId instead of adding to the caller's list.
        if(formIds == null || formIds.size() == 0){
            formIds = new ArrayList<>();
            formIds.add(formId);
        }
        List<Long> workflowIdList = wfcRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, user);
        if(workflowIdList == null || workflowIdList.size() == 0){
            // no workflow uses these forms: match nothing
            queryWrapper.apply("1=2");
        }else{
            WorkflowPageUtil.wrapperIn(queryWrapper,tableAlias + "workflowid", workflowIdList, true);
        }
    }
    protected <T> void handleWorkflowId(QueryWrapper<T> queryWrapper, List<Long> workflowIds, String tableAlias, WeaUser user){
        tableAlias = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        // A null or empty list adds no condition.
        if(CollectionUtils.isEmpty(workflowIds)){
            return;
        }
        WorkflowPageUtil.wrapperIn(queryWrapper,tableAlias + "workflowid", workflowIds, true);
    }

}
