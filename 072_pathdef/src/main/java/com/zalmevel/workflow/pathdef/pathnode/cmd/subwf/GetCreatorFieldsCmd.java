/*
 * Collects form field info for the context field ids that the workflow's sub-workflow settings use
 * as the creator source of type MAIN_REQ_FIELD. Ids come from the set DAO for the user's tenant
 * and are resolved one by one through WfpContextUtil. The field list is returned as a success
 * result even when it is empty.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCreatorFieldsCmd extends AbstractCommonCommand<WeaResult<List<WfFormFieldEntity>>> {
    @Autowired
    SubWfSetDao setDao;
    @Autowired
    WfpContextUtil wfpContextUtil;
    private String workflowId;
    /**
     * Set from the constructor and used here for both the tenant key and field resolution.
     */
    private WeaUser user;

    public GetCreatorFieldsCmd(String workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<List<WfFormFieldEntity>> execute(CommandContext commandContext) {
        // The creator-type code restricts the query to settings whose creator comes from a main
        // request field.
        List<Long> fieldCtxId = setDao.getCreatorFieldCtxId(workflowId, user.getTenantKey(), WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD.getCode());
        // A null result from the DAO becomes an empty list, so the command returns an empty
        // success instead of failing.
        if(fieldCtxId == null) fieldCtxId = new ArrayList<>();
        List<WfFormFieldEntity> fields = new ArrayList<>();
        // fields is filled as a side effect of the map step, in id order. The terminal collect is
        // what makes the lazy stream actually run.
        fieldCtxId.stream().map(id ->
            fields.add(wfpContextUtil.getContextFieldInfo(id,user))
        ).collect(Collectors.toList());

        return WeaResult.success(fields);
    }
}
