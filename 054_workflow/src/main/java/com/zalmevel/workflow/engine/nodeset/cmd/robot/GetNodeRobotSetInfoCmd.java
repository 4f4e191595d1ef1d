/*
 * Assembles the full robot-handling configuration of one workflow node as a DTO. execute reads the
 * node's base record from the free-node or regular node DAO, the node's own robot setting, and the
 * module's default approval-handle setting for the tenant. With no robot setting, handRemarkSet
 * fills the operator and remark defaults and the remaining fields are fixed values. With a robot
 * setting, stored values are copied, and text fields are resolved through the multi-language store
 * keyed by node id. In both cases, only wait nodes may keep a stored or zero wait-time type.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.ApprovalHandleDao;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotSetDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:
 * 1)根据工作流id和节点id获取机器人设置数据
 * 2）如果没有机器人设置数据，则走默认的获取，以审批提交的信息为基础
 * 3）如果审批提交都没有数据，则默认提交人为 审批机器人，默认为自动处理模式
 */
public class GetNodeRobotSetInfoCmd extends AbstractCommonCommand<WfpNodeRobotSetDTO> {
    //工作流id
    private long workflowId;
    //节点id
    private long nodeId;
    //租户key
    private String tenantKey;
    //语言id
    private int languageId;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    private NodeRobotSetDao nodeRobotSetDao;
    @Autowired
    private ApprovalHandleDao approvalHandleDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetNodeRobotSetInfoCmd(long workflowId, long nodeId, String tenantKey, int languageId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.languageId = languageId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeRobotSetDTO execute(CommandContext commandContext) {
        // Free nodes keep their base record in a separate store, so the id decides which DAO is
        // asked; a null result is later treated as a non-wait node.
        boolean isFree = NodeUtil.isFree(nodeId);

        WfpNodeBaseEntity nodeBaseEntity = isFree ? freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, tenantKey)
                : nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, tenantKey);

        WfpNodeRobotSetDTO nodeRobotSetDTO = new WfpNodeRobotSetDTO();

        // A temporary user carrying only tenant and language, used for the multi-language lookups
        // and for resolving intervention org data.
        WeaUser tempUser = new WeaUser();
        tempUser.setTenantKey(tenantKey);
        tempUser.setLanguageId(languageId);
        //根据工作流id和节点id获取机器人处理的数据
        WfpNodeRobotSetEntity wfpNodeRobotSetEntity = nodeRobotSetDao.getNodeRobotSetInfo(workflowId, nodeId, tenantKey);
        //根据模块和租户获取审批机器人默认审批处理信息
        WfpApprovalHandleSetEntity approvalHandleSetInfo = approvalHandleDao.getApprovalHandleSetInfo(ModuleUtil.getModule(), tenantKey);
        // Without a robot setting, exception handling and intervention types are fixed to 0 and
        // the remark text is the built-in label.
        if (null == wfpNodeRobotSetEntity) {//没有机器人处理设置的数据
            handRemarkSet(approvalHandleSetInfo, nodeRobotSetDTO, tempUser);
            nodeRobotSetDTO.setExceptionHandleType(0);
            nodeRobotSetDTO.setInterveneType(0);

            nodeRobotSetDTO.setRnsRemarkContent(SystemEnv.getHtmlLabelName(97627L, "审批机器人智能处理"));
            // A missing base record fails this test, so such a node gets the non-wait values.
            if (null != nodeBaseEntity && nodeBaseEntity.getNodeType() == WfpNodeType.WAIT) {
                nodeRobotSetDTO.setWaitTimeType(0);
                nodeRobotSetDTO.setWaitTimeValue(0);
            } else {
                //非等待节点全部不限时
                nodeRobotSetDTO.setWaitTimeType(1);
                nodeRobotSetDTO.setWaitTimeValue(0);
            }
        } else {//有机器人处理的设置
            // Stored wait-time values are honoured only for wait nodes; any other node is forced
            // to type 1 and value 0 whatever was saved.
            if (null != nodeBaseEntity && nodeBaseEntity.getNodeType() == WfpNodeType.WAIT) {//节点类型是等待节点的话
                nodeRobotSetDTO.setWaitTimeType(wfpNodeRobotSetEntity.getWaitTimeType());
                nodeRobotSetDTO.setWaitTimeValue(wfpNodeRobotSetEntity.getWaitTimeValue());
            } else {//节点类型是非等待节点的话
                nodeRobotSetDTO.setWaitTimeType(1);
                nodeRobotSetDTO.setWaitTimeValue(0);
            }
            // When custom remarks are off, the operator fields come from the defaults as in the
            // no-setting branch, but the fields set below still come from the stored setting.
            if (!BoolTransUtil.toBool(wfpNodeRobotSetEntity.getEnableRemarkCustom())) {//不允许以下自定义
                handRemarkSet(approvalHandleSetInfo, nodeRobotSetDTO, tempUser);
            } else {//允许自定义
                nodeRobotSetDTO.setRnsRemarkType(BoolTransUtil.toBool(wfpNodeRobotSetEntity.getRnsRemarkType()));
                // Both names come from the multi-language store under the node id; only the remark
                // type and operate type are copied from the entity.
                nodeRobotSetDTO.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname, nodeId + "", tempUser.getLanguageId(), tempUser.getTenantKey()));
                nodeRobotSetDTO.setRnsOperateType(wfpNodeRobotSetEntity.getRnsOperateType());
                nodeRobotSetDTO.setRnsOperateTypeName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename, nodeId + "", languageId, tenantKey));
            }

            /** 多语言处理: 处理节点机器人意见中的文本  start*/
            String rnsRemarkContent = wfpNodeRobotSetEntity.getRnsRemarkContent();
            String rnsRemarkContentMultiLang = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robot_remark, nodeId+"", languageId, tenantKey);
            // A translation replaces the stored text only when it is non-empty; e.g. stored "OK"
            // with translation "" keeps "OK", while translation "Done" yields "Done".
            if (rnsRemarkContentMultiLang != null && !rnsRemarkContentMultiLang.isEmpty()) {
                rnsRemarkContent = rnsRemarkContentMultiLang;
            }
            /** 多语言处理: 处理节点机器人意见中的文本  end*/

            nodeRobotSetDTO.setRnsRemarkContent(rnsRemarkContent);
            nodeRobotSetDTO.setExceptionHandleType(wfpNodeRobotSetEntity.getExceptionHandleType());
            // Assign node and intervention org data are set only when present, so a null browser
            // leaves the DTO's default; the intervention field browser is copied as is, null
            // included.
            if (null != wfpNodeRobotSetEntity.getAssignNodeBrowser()) {
                nodeRobotSetDTO.setAssignNode((wfpNodeRobotSetEntity.getAssignNodeBrowser()));
            }
            nodeRobotSetDTO.setInterveneType(wfpNodeRobotSetEntity.getInterveneType());
            if (null != wfpNodeRobotSetEntity.getInterveneMulitBrowser()) {
                // Intervention targets are expanded through the org utility with the tenant and
                // language of the temporary user.
                nodeRobotSetDTO.setInterveneMulit(multiOrgUtil.getData(wfpNodeRobotSetEntity.getInterveneMulitBrowser(), tempUser));
            }
            nodeRobotSetDTO.setInterveneField(wfpNodeRobotSetEntity.getInterveneFieldBrowser());
            nodeRobotSetDTO.setExceptionRemark(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_exceptionremark, nodeId + "", languageId, tenantKey));
            nodeRobotSetDTO.setInstructType(wfpNodeRobotSetEntity.getInstructType());
            nodeRobotSetDTO.setWaitTimeField(wfpNodeRobotSetEntity.getWaitTimeField());
        }
        return nodeRobotSetDTO;
    }

    /**
     * 以审批处理的默认设置（无则用内置默认值）填充机器人处理人与意见设置
     */
    private void handRemarkSet(WfpApprovalHandleSetEntity approvalHandleSetInfo, WfpNodeRobotSetDTO nodeRobotSetDTO, WeaUser tempUser) {
        // Defaults apply only when a default setting exists and its raw operator name is
        // non-empty; the names set are still the multi-language values under the setting's id, and
        // remark type is true only when the stored value equals 1.
        if (null != approvalHandleSetInfo &&
                null != approvalHandleSetInfo.getRnsOperatorName() && !"".equals(approvalHandleSetInfo.getRnsOperatorName())) {//转交的机器人有配置信息
            nodeRobotSetDTO.setRnsRemarkType(approvalHandleSetInfo.getRnsRemarkType() == 1);
            nodeRobotSetDTO.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, approvalHandleSetInfo.getId() + "", tempUser.getLanguageId(), tempUser.getTenantKey()));
            nodeRobotSetDTO.setRnsOperateType(approvalHandleSetInfo.getRnsOperateType());
            nodeRobotSetDTO.setRnsOperateTypeName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, approvalHandleSetInfo.getId() + "", tempUser.getLanguageId(), tempUser.getTenantKey()));

        } else {
            // Used when the tenant has no usable default: remark type true, operate type 1, and
            // the built-in robot and auto-handling labels.
            nodeRobotSetDTO.setRnsRemarkType(true);
            nodeRobotSetDTO.setRnsOperateType(1);
            nodeRobotSetDTO.setRnsOperatorName(SystemEnv.getHtmlLabelName(67334L, "审批机器人"));
            nodeRobotSetDTO.setRnsOperateTypeName(SystemEnv.getHtmlLabelName(66525L, "机器人自动处理"));
        }
    }
}
