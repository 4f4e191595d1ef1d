/*
 * Builds one new free-flow template from the parameter's template name and type. It fills in a
 * generated id, the creator, the creation time, the tenant, the current module and delete type 0,
 * stores it through the batch insert as a single-element list, and returns the entity it built.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;

import java.time.LocalDateTime;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存模板
 */
public class SaveTemplateCmd extends AbstractCommand<FreeFlowTemplateEntity> {

    /**
     * 自由路径模式保存数据参数
     */
    private WfcFreePathDataParamEntity freePathDataParam;

    @Autowired
    FreeFlowTemplateDao freeFlowTemplateDao;

    public SaveTemplateCmd(WfcFreePathDataParamEntity freePathDataParam, WeaUser user) {
        this.freePathDataParam = freePathDataParam;
        this.user = user;
    }

    /**
     * 新增自由路径模板
     *
     * @param commandContext
     * @return
     */
    @Override
    public FreeFlowTemplateEntity execute(CommandContext commandContext) {

        FreeFlowTemplateEntity flowTemplate = new FreeFlowTemplateEntity();
        flowTemplate.setTpName(freePathDataParam.getTemplateName());
        flowTemplate.setTpType(freePathDataParam.getTemplateType());
        flowTemplate.setId(IdGenerator.generate());
        flowTemplate.setCreator(this.user.getUserId());
        flowTemplate.setCreateTime(LocalDateTime.now());
        flowTemplate.setTenantKey(this.user.getTenantKey());
        flowTemplate.setDeleteType(0);
        flowTemplate.setModule(ModuleUtil.getModule());
        // The insert's result is not checked, so the returned entity looks the same whether or not
        // a row was written. Callers get the generated id from it.
        freeFlowTemplateDao.insertFreeFlowTemplateByBatch(Collections.singletonList(flowTemplate));
        return flowTemplate;
    }
}
