/*
 * Reads the first process element of the imported chart and builds from its attributes the
 * workflow base-info entity stored on the import object. GenerateNodeAndLinkCmd reads the workflow
 * id from this entity for every node and link it creates.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import cn.hutool.core.convert.Convert;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartImportBo;

import org.dom4j.Element;

public class GeneratePathCmd extends AbstractCommand<BpmChartImportBo> {

    private BpmChartImportBo bpmChartImportBo;

    public GeneratePathCmd(BpmChartImportBo bpmChartImportBo) {
        this.bpmChartImportBo = bpmChartImportBo;
        this.user = bpmChartImportBo.getCurrentUser();
    }

    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    @Override
    public BpmChartImportBo execute(CommandContext commandContext) {
        Element rootElement = this.bpmChartImportBo.getRootElement();
        Element process = rootElement.element(BpmTagEnum.process.name());
        // A missing or unconvertible isExecutable reads as false, so only a true value yields
        // status VALID.
        boolean isExecutable = Convert.toBool(process.attributeValue(BpmTagEnum.isExecutable.name()), false);
        // A missing process name becomes an empty workflow name.
        String workflowName = Convert.toStr(process.attributeValue(BpmTagEnum.name.name()), "");
        // versionTag is stored as the workflow description, or "" when absent.
        String versionTag = DataTransUtil.null2String(process.attributeValue("versionTag"));
        WfpBaseInfoEntity wfpBaseInfoEntity = new WfpBaseInfoEntity();
        // The id comes from the import object rather than a generator, so this entity and the
        // nodes and links point at the same workflow.
        wfpBaseInfoEntity.setId(this.bpmChartImportBo.getWorkflowId());
        wfpBaseInfoEntity.setStatus(isExecutable ? WfpBaseStatus.VALID : WfpBaseStatus.INVALID);
        wfpBaseInfoEntity.setWorkflowName(workflowName);
        wfpBaseInfoEntity.setWorkflowDesc(versionTag);
        wfpBaseInfoEntity.setTenantKey(user.getTenantKey());
        wfpBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        this.bpmChartImportBo.setWfpBaseInfoEntity(wfpBaseInfoEntity);
        return this.bpmChartImportBo;
    }

}
