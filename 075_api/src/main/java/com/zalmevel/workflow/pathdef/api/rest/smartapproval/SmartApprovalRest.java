/*
 * Declares reads of smart approval rule sets and count sets. Rule sets can be fetched by a query
 * condition or by id lists, with one variant also returning deleted entries. Further methods work
 * per workflow: matching count sets by a search name, checking rule sets on concurrent child
 * nodes, and a workflow-level check.
 */
package com.zalmevel.workflow.pathdef.api.rest.smartapproval;

import com.zalmevel.workflow.common.dto.smart.SmartCommentDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;

import java.util.List;

/**
 * Every method except getSmartApprovalSet takes a WeaUser with its ids. getSmartCountSetByIds is
 * overloaded, and one form adds an isDel flag.
 */
public interface SmartApprovalRest {

    /**
     * 智能审批引擎获取智能审批规则集
     */
    List<SmartApprovalCfgDto> getSmartApprovalSet(SmartApprovalConditionDto condition);


    /**
     * 确认智能审批规则集集合是否在使用中
     */
    List<WfpSmartBase> getSmartBaseList(List<Long> smartBaseIds, WeaUser user);

    /**
     * 根据智能审批集id，包含已删除集合获取智能审批详情
     *
     * @param smartBaseIds
     * @param user
     */
    List<WfpSmartBase> getSmartBaseListIncludeDelete(List<Long> smartBaseIds, WeaUser user);

    /**
     * 判断流程下并发子节点是否开启当前智能审批规则
     *
     * @param workflowId
     * @param smartBaseIds 智能审批规则集合
     * @param user
     */
    List<SmartCommentDto> isOpenSmartRuleSet(long workflowId, List<Long> smartBaseIds, WeaUser user);

    /**
     * 根据名称获取有效的智能审批规则集
     *
     * @param workflowId
     * @param searchName
     * @param user
     */
    List<Long> getSmartCountSetBySearchName(long workflowId, String searchName, WeaUser user);

    /**
     * 根据智能审批规则集id集合获取详情
     *
     * @param ids
     * @param isDel
     * @param user
     */
    List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> ids, boolean isDel, WeaUser user);


    /**
     *  根据智能审批规则集id集合获取详情
     */
    List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> ids, WeaUser weaUser);


    /**
     * This check is keyed only by workflow id and user and returns a plain int rather than a list;
     * no Javadoc here defines its values.
     */
    int checkSmartEditFieldByWorkflowId(long workflowId, WeaUser user);
}
