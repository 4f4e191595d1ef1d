/*
 * Builds an OperatorErrorEntity that explains why node operators could not be resolved, and picks
 * the message shape from the type passed to the constructor. Type 0 covers a node with no operator
 * group, or with groups that have no operators, and reads nodeName and the optional group-name
 * list. Types 1 and 2 cover an unmet batch condition and an unmet public-group trigger condition,
 * and read groupName, orders and ruleCondition. All text comes from localized labels that carry
 * Chinese default text, and details are nested inside each entity's error detail list. Any other
 * type makes execute return null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点操作者错误信息
 */
public class GetOperatorErrorInfoCmd extends AbstractCommonCommand<OperatorErrorEntity> {

    /**
     * Used only by getConditionCn to record a failure to read the condition's error info.
     */
    Logger logger = LoggerFactory.getLogger(GetOperatorErrorInfoCmd.class);
    private String nodeName;
    private String groupName;
    private long objectId;
    /**
     * Names of groups that have no operators set; a non-empty list selects the per-group detail in
     * getOperatorSetErrorInfo.
     */
    private    List<String> noOperatorSetGroupNames;

    /**
     * For type 0 without a group-name list, so getOperatorSetErrorInfo always takes its node-level
     * "no operator group" branch.
     */
    public GetOperatorErrorInfoCmd(String nodeName, WeaUser weaUser, int type) {
        this.nodeName = nodeName;
        this.user = weaUser;
        this.type = type;
    }

    public GetOperatorErrorInfoCmd(String nodeName, WeaUser weaUser, int type,List<String> noOperatorSetGroupNames) {
        this.nodeName = nodeName;
        this.user = weaUser;
        this.type = type;
        this.noOperatorSetGroupNames = noOperatorSetGroupNames;
    }

    private double orders;
    private ConditionResultEntity ruleCondition;
    private int type;
    private WeaUser user;

    /**
     * For types 1 and 2; objectId keeps its default of 0.
     */
    public GetOperatorErrorInfoCmd(String groupName, double orders, WeaUser weaUser, int type, ConditionResultEntity ruleCondition) {
        this.groupName = groupName;
        this.orders = orders;
        this.user = weaUser;
        this.type = type;
        this.ruleCondition = ruleCondition;
    }

    /**
     * Same as the constructor above, but also records the id of a public operator group.
     */
    public GetOperatorErrorInfoCmd(String groupName, double orders, WeaUser weaUser, int type, long objectId, ConditionResultEntity ruleCondition) {
        this.groupName = groupName;
        this.orders = orders;
        this.user = weaUser;
        this.type = type;
        this.objectId = objectId;
        this.ruleCondition = ruleCondition;
    }

    @Override
    public OperatorErrorEntity execute(CommandContext commandContext) {
        // Dispatches on the type from the constructor; no other state is read here.
        switch (type) {
            case 0:
                return getOperatorSetErrorInfo();
            case 1:
                return getOperatorOrderCondtionkeyErrorInfo();
            case 2:
                return getOperatorOrderPubCondtionkeyErrorInfo();
            default:
                break;
        }
        return null;
    }

    /**
     * Type 2: the top entity holds the group name, orders as text and the public-group label, and
     * one detail marks the trigger condition as not satisfied; ruleCondition must be non-null
     * because its map base id is read.
     */
    private OperatorErrorEntity getOperatorOrderPubCondtionkeyErrorInfo() {
        OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
        operatorErrorEntity.setErrorCode(87432);
        operatorErrorEntity.setGroupName(groupName);
        // orders is a double, so it is boxed before it is turned into text for display.
        operatorErrorEntity.setOrders(DataTransUtil.null2String(orders));
        operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(62871L, "公共操作组"));

        OperatorErrorEntity operatorErrorDetail = new OperatorErrorEntity();
        operatorErrorDetail.setErrorCode(87433);
        operatorErrorDetail.setAfterTips(SystemEnv.getHtmlLabelName(88061L, "不满足"));

        operatorErrorDetail.setObjectName(SystemEnv.getHtmlLabelName(53741L, "触发条件"));
        operatorErrorDetail.setConditionInfo(true);
        operatorErrorDetail.setPreCondition(SystemEnv.getHtmlLabelName(53741L, "触发条件"));
        operatorErrorDetail.setMapBaseId(ruleCondition.getMapBaseId());

        operatorErrorEntity.getErrorDetailList().add(operatorErrorDetail);
        return operatorErrorEntity;
    }

    /**
     * Type 1: same shape as type 2, but there is no operator-type label and no error code on the
     * detail, and the precondition label is the batch condition; ruleCondition must be non-null.
     */
    private OperatorErrorEntity getOperatorOrderCondtionkeyErrorInfo() {
        OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
        operatorErrorEntity.setErrorCode(87432);
        operatorErrorEntity.setGroupName(groupName);
        operatorErrorEntity.setOrders(DataTransUtil.null2String(orders));

        OperatorErrorEntity operatorErrorDetail = new OperatorErrorEntity();
        operatorErrorDetail.setAfterTips(SystemEnv.getHtmlLabelName(88061L, "不满足"));
        operatorErrorDetail.setObjectName(SystemEnv.getHtmlLabelName(58935L, "条件"));
        operatorErrorDetail.setConditionInfo(true);
        operatorErrorDetail.setPreCondition(SystemEnv.getHtmlLabelName(64716L, "批次条件"));
        operatorErrorDetail.setMapBaseId(ruleCondition.getMapBaseId());

        operatorErrorEntity.getErrorDetailList().add(operatorErrorDetail);
        return operatorErrorEntity;
    }

    /**
     * Type 0: fills the top-level node name and tips, then adds exactly one detail, either the
     * list of groups without operators or the node-level missing-group error.
     */
    private OperatorErrorEntity getOperatorSetErrorInfo() {
        OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
        operatorErrorEntity.setNodeName(nodeName);

        operatorErrorEntity.setPreTips(SystemEnv.getHtmlLabelName(100877L, "审批提交失败"));
        operatorErrorEntity.setAfterTips(SystemEnv.getHtmlLabelName(100878L, "节点操作者批次条件不满足或节点操作者无法找到，具体情况如下："));
        // The node name and the after-tips text are joined by one space, e.g. a node named
        // "Approve" gives "Approve " followed by that text.
        operatorErrorEntity.setErrorTips(operatorErrorEntity.getNodeName() + " " + operatorErrorEntity.getAfterTips());
        // A null list and an empty list both fall through to the node-level error branch.
        if(noOperatorSetGroupNames!=null&&!noOperatorSetGroupNames.isEmpty()){
            operatorErrorEntity.setErrorCode(87354);
            //添加错误详细
            OperatorErrorEntity operatorErrorDetail = new OperatorErrorEntity();
            operatorErrorDetail.setErrorCode(87354);
            // This local builder shadows the groupName field; the names are joined with commas and
            // no leading separator, so ["A","B"] gives "A,B".
            StringBuilder groupName = new StringBuilder();
            String separator="";
            for(String noOperatorSetGroupName:noOperatorSetGroupNames){
                groupName.append(separator).append(DataTransUtil.null2String(noOperatorSetGroupName));
                separator=",";
            }
            operatorErrorDetail.setGroupName(groupName.toString());

            OperatorErrorEntity operatorErrorDetailDetail = new OperatorErrorEntity();
            operatorErrorDetailDetail.setAfterTips(SystemEnv.getHtmlLabelName(121722L,"未设置节点操作者"));
            operatorErrorDetail.getErrorDetailList().add(operatorErrorDetailDetail);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorDetail);
        }else {
            //添加节点未设置操作组错误
            OperatorErrorEntity operatorError = new OperatorErrorEntity();
            // The top entity and its detail carry the same error code, and the same label supplies
            // both the detail's tips and its nested after-tips.
            operatorErrorEntity.setErrorCode(87353);
            operatorError.setErrorCode(87353);
            //操作者组
            operatorError.setErrorTips(SystemEnv.getHtmlLabelName(87353L, "节点未设置节点操作组"));

            OperatorErrorEntity operatorErrorDetailDetail = new OperatorErrorEntity();
            operatorErrorDetailDetail.setAfterTips(SystemEnv.getHtmlLabelName(87353L, "节点未设置节点操作组"));

            operatorError.getErrorDetailList().add(operatorErrorDetailDetail);
            operatorErrorEntity.getErrorDetailList().add(operatorError);
        }
        return operatorErrorEntity;
    }


    @Autowired
    OperatorGroupDao operatorGroupDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Reloads the current user when none is set or the set user has no user id; the tenant context
     * is used only when that also yields no user.
     */
    private String getTenantKey() {
        if (user == null || (user != null && user.getUserId() == null)) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

    /**
     * Returns the first error-info entry of ruleCondition, or "" when the list is empty or reading
     * it throws, for example on a null ruleCondition; the exception is logged.
     */
    private String getConditionCn() {
        String conditionCn = "";
        try {
            //错误信息
            List<String> errorInfo = ruleCondition.getErrorInfo();

            if (!errorInfo.isEmpty()) {
                conditionCn = DataTransUtil.null2String(errorInfo.get(0));
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return conditionCn;
    }

    @Autowired
    OperatorGroupIsFreeDao operatorGroupIsFreeDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;

    /**
     * Name of the public operator group with this id in the resolved tenant, or "" when none is
     * found.
     */
    private String getPubOperatorGroupCN(long objectId) {
        OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(objectId, getTenantKey());
        if (operatorRuleEntity != null) {
            return operatorRuleEntity.getName();
        }
        return "";
    }
}
