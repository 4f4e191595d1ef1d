/*
 * Builds the parameter tree of system fields for one workflow as a list of ParamBean entries,
 * typed with the ESB ParamType and DataType enums. The execute method fills the list in a fixed
 * order: any extra fields from a configured bridge service come first, then a JSON parent entry
 * named after the workflow id, then the built-in request and signing fields. After those come an
 * array field that an SDK configuration row can switch on, and last a nodeOperator group with one
 * array entry per workflow node. The DTO and the user resolved in the constructor are read by
 * execute and by all three private helpers.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.base.enums.DataType;
import com.zalmevel.esb.base.enums.ParamType;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.addaction.GetWorkflowSysFieldInfo4EsbDto;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.dao.SdkConfigDao;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeBaseByWorkflowIdCmd;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns the parameter list for one workflow; List<ParamBean> is the result type of
 * execute. The DTO and the user are fixed at construction, so another workflow or user needs a new
 * instance.
 */
public class GetWorkflowSysFieldInfo4EsbCmd extends AbstractCommand<List<ParamBean>> {

    /**
     * Request input that supplies workflowId, parentId, paramKey, tableName and userId. Every bean
     * built in this class takes its tableId from workflowId, and every bean except the top
     * workflow entry prefixes its key with paramKey.
     */
    private GetWorkflowSysFieldInfo4EsbDto getWorkflowSysFieldInfo4EsbDto;

    /**
     * Resolves the acting user from the DTO's userId and stores it in the inherited user field.
     * The node lookup, the base-info service call and the tenant check all read that field later.
     * The DTO must be non-null because its getter is called here.
     */
    public GetWorkflowSysFieldInfo4EsbCmd(GetWorkflowSysFieldInfo4EsbDto getWorkflowSysFieldInfo4EsbDto) {
        this.getWorkflowSysFieldInfo4EsbDto = getWorkflowSysFieldInfo4EsbDto;
        this.user = OrgUtil.getUser(getWorkflowSysFieldInfo4EsbDto.getUserId());
    }

    /**
     * Used only to log failures of the bridge step.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Injected dispatcher that asks the workflow's bridge service for extra system fields; only
     * addExtendSysField uses it.
     */
    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Returns a new list on each call, in this order: bridge fields, the workflow parent entry, 22
     * fixed fields, arriveNodeOperator when enabled, triggerTime, then the nodeOperator group.
     * List order is not id order; for example, dataId (24) comes right after requestId (3).
     */
    @Override
    public List<ParamBean> execute(CommandContext commandContext) {
        // Entries keep insertion order. The bridge step runs before anything is added, so its
        // entries, if any, lead the list.
        List<ParamBean> approveDataTableData = new ArrayList<>();
        //桥接服务提供的额外系统字段
        addExtendSysField(approveDataTableData);

        // Top entry for the workflow itself is JSON-typed, and its id, paramId, name, key and
        // description all derive from the workflow id. For example, workflowId 305 gives paramKey
        // "305", and the table name is its label. It sets no parentId, unlike the entries built
        // after it.
        ParamBean parentParamApproveData = new ParamBean();
        parentParamApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        parentParamApproveData.setId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        parentParamApproveData.setParamId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        parentParamApproveData.setParamName(String.valueOf(getWorkflowSysFieldInfo4EsbDto.getWorkflowId()));
        parentParamApproveData.setParamKey(String.valueOf(getWorkflowSysFieldInfo4EsbDto.getWorkflowId()));
        parentParamApproveData.setParamType(ParamType.JSON);
        parentParamApproveData.setDataType(DataType.ATTRIBUTE);
        parentParamApproveData.setDescription(String.valueOf(getWorkflowSysFieldInfo4EsbDto.getWorkflowId()));
        parentParamApproveData.setShowName(getWorkflowSysFieldInfo4EsbDto.getTableName());
        parentParamApproveData.setHideParamNameInSelect(true);
        parentParamApproveData.setFormulaId(0L);
        parentParamApproveData.setMappingId(0L);
        approveDataTableData.add(parentParamApproveData);

        // Fixed fields follow one pattern. tableId is the workflow id, and parentId is the DTO's
        // parentId, not the id of the entry above. id and paramId share a small constant, paramKey
        // is the DTO's paramKey plus a dot and the field name, and the type is STRING. With
        // paramKey "wf", this entry gets key "wf.operateType".
        ParamBean paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        // Fixed ids run from 1 to 24 and stay below 1000, where the nodeOperator ids begin, so the
        // two ranges cannot collide. A new fixed field needs an unused id in that low range.
        paramApproveData.setId(1L);
        paramApproveData.setParamId(1L);
        paramApproveData.setParamName("operateType");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".operateType");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("operateType");
        // Label text comes from SystemEnv.getHtmlLabelName with a numeric label id and a Chinese
        // default string. Every fixed field is labelled this way, while its paramName and
        // description stay the plain English key.
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(70395, "触发方式"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(2L);
        paramApproveData.setParamId(2L);
        paramApproveData.setParamName("triggerNode");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".triggerNode");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("triggerNode");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(53551, "触发节点"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(3L);
        paramApproveData.setParamId(3L);
        paramApproveData.setParamName("requestId");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".requestId");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("requestId");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(210905, "流程标识"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        // Id 24 is placed between ids 3 and 4. Ids here are assigned per field and are not tied to
        // the position in the list.
        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(24L);
        paramApproveData.setParamId(24L);
        paramApproveData.setParamName("dataId");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".dataId");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("dataId");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(255798, "表单数据ID"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(4L);
        paramApproveData.setParamId(4L);
        paramApproveData.setParamName("requestName");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".requestName");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("requestName");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(136117, "流程标题"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(5L);
        paramApproveData.setParamId(5L);
        paramApproveData.setParamName("flowStatus");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".flowStatus");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("flowStatus");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(106709, "流程状态"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(6L);
        paramApproveData.setParamId(6L);
        paramApproveData.setParamName("createDateTime");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".createDateTime");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("createDateTime");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(114274, "创建时间"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(7L);
        paramApproveData.setParamId(7L);
        paramApproveData.setParamName("finishTime");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".finishTime");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("finishTime");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(61433, "结束时间"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(8L);
        paramApproveData.setParamId(8L);
        paramApproveData.setParamName("workflowId");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".workflowId");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("workflowId");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(153064, "工作流ID"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(9L);
        paramApproveData.setParamId(9L);
        paramApproveData.setParamName("workflowName");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".workflowName");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("workflowName");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(55572, "工作流名称"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);


        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(10L);
        paramApproveData.setParamId(10L);
        paramApproveData.setParamName("workflowTypeId");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".workflowTypeId");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("workflowTypeId");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(99771, "工作流类型ID"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(11L);
        paramApproveData.setParamId(11L);
        paramApproveData.setParamName("workflowTypeName");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".workflowTypeName");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("workflowTypeName");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(72983, "工作流类型名称"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(12L);
        paramApproveData.setParamId(12L);
        paramApproveData.setParamName("workflowDesc");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".workflowDesc");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("workflowDesc");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(55629, "工作流描述"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(13L);
        paramApproveData.setParamId(13L);
        paramApproveData.setParamName("requestLevelId");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".requestLevelId");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("requestLevelId");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(70143, "紧急程度ID"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(14L);
        paramApproveData.setParamId(14L);
        paramApproveData.setParamName("requestLevelName");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".requestLevelName");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("requestLevelName");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(210906, "紧急程度名称"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(15L);
        paramApproveData.setParamId(15L);
        paramApproveData.setParamName("secLevelId");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".secLevelId");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("secLevelId");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(210907, "密级ID"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(16L);
        paramApproveData.setParamId(16L);
        paramApproveData.setParamName("secLevelName");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".secLevelName");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("secLevelName");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(210908, "密级名称"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(17L);
        paramApproveData.setParamId(17L);
        paramApproveData.setParamName("printCount");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".printCount");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("printCount");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(109619, "打印次数"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(18L);
        paramApproveData.setParamId(18L);
        paramApproveData.setParamName("requestLogId");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".requestLogId");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("requestLogId");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(210910, "签字意见ID"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        // Remark (id 23) and operateDatetime (id 21) are listed before serialNumber (19), again
        // keeping each id fixed per field whatever the order.
        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(23L);
        paramApproveData.setParamId(23L);
        paramApproveData.setParamName("remark");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".remark");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("remark");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(229463, "签字意见内容"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(21L);
        paramApproveData.setParamId(21L);
        paramApproveData.setParamName("operateDatetime");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".operateDatetime");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("operateDatetime");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(178250, "操作时间"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(19L);
        paramApproveData.setParamId(19L);
        paramApproveData.setParamName("serialNumber");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".serialNumber");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("serialNumber");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(58253, "流程编号"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        // Adds arriveNodeOperator only when the SDK configuration enables it for this tenant, and
        // each call runs a database query. When the check fails, id 22 is simply absent and the
        // other ids stay unchanged.
        if(judgeSupportArriveNodeOperatorSysField()){
            paramApproveData = new ParamBean();
            paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
            paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
            paramApproveData.setId(22L);
            paramApproveData.setParamId(22L);
            paramApproveData.setParamName("arriveNodeOperator");
            // Unlike the scalar fields, this key ends in "[]" and setArrs(true) marks the entry as
            // an array, e.g. "wf.arriveNodeOperator[]". The per-node operator entries use the same
            // pair.
            paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".arriveNodeOperator[]");
            paramApproveData.setParamType(ParamType.STRING);
            paramApproveData.setDataType(DataType.ATTRIBUTE);
            paramApproveData.setDescription("arriveNodeOperator");
            paramApproveData.setArrs(true);
            paramApproveData.setShowName(SystemEnv.getHtmlLabelName(219908, "到达节点操作者"));
            paramApproveData.setHideParamNameInSelect(true);
            paramApproveData.setFormulaId(0L);
            paramApproveData.setMappingId(0L);
            approveDataTableData.add(paramApproveData);
        }

        // triggerTime (id 20) always follows the optional entry, so its position in the list
        // shifts by one depending on the configuration check.
        paramApproveData = new ParamBean();
        paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        paramApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        paramApproveData.setId(20L);
        paramApproveData.setParamId(20L);
        paramApproveData.setParamName("triggerTime");
        paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + ".triggerTime");
        paramApproveData.setParamType(ParamType.STRING);
        paramApproveData.setDataType(DataType.ATTRIBUTE);
        paramApproveData.setDescription("triggerTime");
        paramApproveData.setShowName(SystemEnv.getHtmlLabelName(53552, "触发时间"));
        paramApproveData.setHideParamNameInSelect(true);
        paramApproveData.setFormulaId(0L);
        paramApproveData.setMappingId(0L);
        approveDataTableData.add(paramApproveData);

        // Node operators are appended last; this adds nothing when workflowId is null or negative.
        addNodeOperatorSet(approveDataTableData);

        return approveDataTableData;
    }

    /**
     * 添加节点操作者
     *
     * @param approveDataTableData 待追加字段的列表
     */
    private void addNodeOperatorSet(List<ParamBean> approveDataTableData) {
        // This guard differs from the one in addExtendSysField. Only null or negative returns
        // here, so a workflowId of 0 still gets a nodeOperator parent and a node lookup for id 0.
        if (getWorkflowSysFieldInfo4EsbDto.getWorkflowId() == null || getWorkflowSysFieldInfo4EsbDto.getWorkflowId() < 0) {
            return;
        }
        String parentNodeOperatorKey = "nodeOperator";
        // Counter for generated ids, starting at 1000 for the group parent. It is incremented
        // after each entry, so the first node entry gets 1001.
        long num = 1000L;
        ParamBean nodeParamApproveData = new ParamBean();
        nodeParamApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        nodeParamApproveData.setParentId(getWorkflowSysFieldInfo4EsbDto.getParentId());
        nodeParamApproveData.setId(num);
        nodeParamApproveData.setParamId(num);
        // Group parent is JSON-typed and hangs under the DTO's parentId. Its key is paramKey plus
        // ".nodeOperator", e.g. "wf.nodeOperator".
        nodeParamApproveData.setParamName(parentNodeOperatorKey);
        nodeParamApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + "." + parentNodeOperatorKey);
        nodeParamApproveData.setParamType(ParamType.JSON);
        nodeParamApproveData.setDataType(DataType.ATTRIBUTE);
        nodeParamApproveData.setDescription(parentNodeOperatorKey);
        nodeParamApproveData.setShowName(SystemEnv.getHtmlLabelName(88074, "节点操作者"));
        nodeParamApproveData.setHideParamNameInSelect(true);
        nodeParamApproveData.setFormulaId(0L);
        nodeParamApproveData.setMappingId(0L);
        num++;

        approveDataTableData.add(nodeParamApproveData);

        // The node list comes from running GetNodeBaseByWorkflowIdCmd through CommandExecutorUtil
        // with the same user. The parent entry is already in the list, so an empty node list
        // leaves a group with no children.
        List<WfpNodeBaseEntity> nodeBaseEntityList = CommandExecutorUtil.execute(new GetNodeBaseByWorkflowIdCmd(getWorkflowSysFieldInfo4EsbDto.getWorkflowId(), user));

        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
            // Fork start and fork end nodes get no operator entry. They are skipped before num is
            // increased, so ids stay contiguous: for nodes 5, 6 (fork start) and 7, entries 1001
            // and 1002 are made for nodes 5 and 7.
            if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END || nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                continue;
            }
            // Node key is built from the node's own id, not from num; node 57 gives
            // "nodeOperator_57". The key therefore stays the same when other nodes are added or
            // removed, while the numeric id may shift.
            String nodeOperatorKey = parentNodeOperatorKey + "_" + nodeBaseEntity.getId();
            ParamBean paramApproveData = new ParamBean();
            paramApproveData.setTableId(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
            // Each node entry points at the group parent's id (1000), unlike the fixed fields,
            // which point at the DTO's parentId.
            paramApproveData.setParentId(nodeParamApproveData.getId());
            paramApproveData.setId(num);
            paramApproveData.setParamId(num);
            paramApproveData.setParamName(nodeOperatorKey);
            // Full key nests under the group. With paramKey "wf" and node 57 it reads
            // "wf.nodeOperator.nodeOperator_57[]", and the "[]" suffix matches setArrs(true).
            paramApproveData.setParamKey(getWorkflowSysFieldInfo4EsbDto.getParamKey() + "." + parentNodeOperatorKey + "." + nodeOperatorKey + "[]");
            paramApproveData.setParamType(ParamType.STRING);
            paramApproveData.setDataType(DataType.ATTRIBUTE);
            paramApproveData.setArrs(true);
            paramApproveData.setDescription(nodeOperatorKey);
            // Label is the node's own name rather than a label looked up by id.
            paramApproveData.setShowName(nodeBaseEntity.getNodeName());
            paramApproveData.setHideParamNameInSelect(true);
            paramApproveData.setFormulaId(0L);
            paramApproveData.setMappingId(0L);
            num++;
            approveDataTableData.add(paramApproveData);
        }
    }

    /**
     * Injected DAO for SDK configuration rows, read only by
     * judgeSupportArriveNodeOperatorSysField.
     */
    @Autowired
    SdkConfigDao sdkConfigDao;

    /* 是否支持 arriveNodeOperator 字段，取配置名为 supportArriveNodeOperator 的配置值判定：
    null 或 空串       不支持
    all                所有企业支持
    其他               配置值包含当前企业 tenantKey 时支持
     */
    private boolean judgeSupportArriveNodeOperatorSysField() {
        // Looks up the row whose configName equals "supportArriveNodeOperator" using a
        // MyBatis-Plus lambda query. The null check below handles the case where no row matches.
        SdkConfigEntity configEntity = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>().eq(SdkConfigEntity::getConfigName, "supportArriveNodeOperator"));
        if (configEntity == null) {
            return false;
        }
        String configValue = configEntity.getConfigValue();
        // A missing row, a null value and an empty string all disable the field.
        // StringUtils.isEmpty does not trim, so a value made of spaces goes on to the checks
        // below.
        if (StringUtils.isEmpty(configValue)) {
            return false;
        }
        // Only an exact, case-sensitive "all" enables the field for every tenant this way.
        if ("all".equals(configValue)) {//所有企业支持
            return true;
        }
        // Otherwise this is a plain substring test of the whole value against the user's
        // getTenantKeyLower result. For example, value "ta,tb" with tenant key "tb" gives true. No
        // splitting is done, so any tenant key that appears anywhere inside the value counts.
        return configValue.contains(user.getTenantKeyLower());
    }

    /**
     * 流程配置了桥接服务时，由桥接服务提供额外的系统字段
     ***/
    private void addExtendSysField(List<ParamBean> approveDataTableData) {
        // Only positive workflow ids are looked up; null, zero or negative returns early and adds
        // nothing.
        if (getWorkflowSysFieldInfo4EsbDto.getWorkflowId() == null || getWorkflowSysFieldInfo4EsbDto.getWorkflowId() <= 0) {
            return;
        }
        // Base info is fetched outside the try block. An exception from this service call
        // therefore propagates out of execute, while errors in the bridge step below are only
        // logged.
        WfpBaseInfoEntity baseInfo = ServiceUtil.getService(BaseSetServiceImpl.class, user).getBaseInfo(getWorkflowSysFieldInfo4EsbDto.getWorkflowId());
        // No base info, or a blank bridge-service name, means no bridge is configured and no extra
        // fields are added.
        if (baseInfo == null || StringUtils.isBlank(baseInfo.getBridgeService())) {
            return;
        }
        try {
            // The stored bridge name is mapped through BridgeServiceEnum.getBridge and passed,
            // with the whole DTO, to the dispatcher, which returns the extra field beans.
            List<ParamBean> esbSysFieldBeanList = bridgeWfEngineServiceDispatchUtil.getEsbSysFieldBeanList(BridgeServiceEnum.getBridge(baseInfo.getBridgeService()), getWorkflowSysFieldInfo4EsbDto);
            // A null or empty result adds nothing. Otherwise all returned beans go in as returned,
            // ahead of the workflow parent entry.
            if (CollectionUtils.isNotEmpty(esbSysFieldBeanList)) {
                approveDataTableData.addAll(esbSysFieldBeanList);
            }
        } catch (Exception e) {
            // Any exception from the bridge lookup or call is logged and swallowed, so execute
            // still returns the built-in fields, just without the bridge ones.
            logger.error("get sysfield error", e);
        }
    }
}
