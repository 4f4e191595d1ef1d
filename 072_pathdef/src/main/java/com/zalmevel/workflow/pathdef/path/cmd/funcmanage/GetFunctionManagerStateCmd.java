/*
 * Builds a map of on/off flags that tell a workflow's function-management view which advanced
 * settings already exist. It loads the archive set, the withdraw config, the flow-control count,
 * the minus-operator and add-operator lists and the modify-comment settings for `workflowId`, each
 * scoped to the user's tenant key. Each result becomes an integer flag of 1 or 0. Two Boolean
 * visibility flags from `WfpJudgeNodeMenuHideUtil` are then added. The command only reads, and the
 * constructor must supply the workflow id and user before `execute` runs.
 */
package com.zalmevel.workflow.pathdef.path.cmd.funcmanage;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.nodeset.util.WfpJudgeNodeMenuHideUtil;
import com.zalmevel.workflow.pathdef.path.dao.addminus.WfpAddMinusOperatorDao;
import com.zalmevel.workflow.pathdef.path.dao.archive.ArchiveSetDao;
import com.zalmevel.workflow.pathdef.path.dao.modifycomment.WfpModifyCommentDao;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFunctionManagerStateCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * Both values are fixed by the constructor, and `user` must be non-null: every query below
     * takes its tenant key from it.
     */
    private long workflowId;
    private WeaUser user;
    @Autowired
    ArchiveSetDao archiveSetDao;
    @Autowired
    WithdrawConfigDao withdrawConfigDao;
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;
    @Autowired
    private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;

    @Autowired
    private WfpJudgeNodeMenuHideUtil wfpJudgeNodeMenuHideUtil;

    @Autowired
    private WfpModifyCommentDao modifyCommentDao;

    public GetFunctionManagerStateCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        HashMap<String, Object> res = new HashMap<>();

        // An archive set counts as configured only when a row is returned and its id is above
        // zero.
        WfpArchiveEntity archiveSet = archiveSetDao.getArchiveSet(workflowId, user.getTenantKey());
        WfpWithdrawConfigEntity withdrawConfig = withdrawConfigDao.getWithdrawConfig(workflowId, user.getTenantKey());
        // Only the count is needed here, because any positive total sets the "mandatory" flag.
        long flowControlTotal = nodeFlowControlSetDao.getFlowControlTotal(workflowId, user.getTenantKey());

        // The same DAO method runs twice with different belong-type codes, which splits the
        // operator rows into a minus list and an add list.
        List<WfpAddMinusOperatorEntity> minusOperatorList = wfpAddMinusOperatorDao.selectByWorkflowId(workflowId,
                WfpAddMinusOperatorBelongType.MINUS_OPERATOR.getCode(),user.getTenantKey());

        List<WfpAddMinusOperatorEntity> addOperatorList = wfpAddMinusOperatorDao.selectByWorkflowId(workflowId,
                WfpAddMinusOperatorBelongType.ADD_OPERATOR.getCode(),user.getTenantKey());
        // Built inline: it keeps only rows for this workflow and tenant whose delete_type is 0.
        // The column names must match the table exactly.
        List<WfpModifyCommentSetEntity> modifyCommentList = modifyCommentDao.selectList(new QueryWrapper<WfpModifyCommentSetEntity>()
                .eq("workflowid", workflowId)
                .eq("delete_type",0)
                .eq("tenant_key",user.getTenantKey()));
        // Example: an archive row with id 12 gives archive=1, while an id of 0 or no row at all
        // gives 0. The withdraw config below follows the same rule.
        if (archiveSet != null) {
            if (archiveSet.getId() > 0) {
                res.put("archive", 1);
            } else {
                res.put("archive", 0);
            }
        } else {
            res.put("archive", 0);
        }
        if (withdrawConfig != null) {
            if (withdrawConfig.getId() > 0) {
                res.put("withdrawCfg", 1);
            } else {
                res.put("withdrawCfg", 0);
            }
        } else {
            res.put("withdrawCfg", 0);
        }
        if (flowControlTotal > 0) {
            res.put("mandatory", 1);
        } else {
            res.put("mandatory", 0);
        }
        // The DAO lists must be non-null here, and an empty list yields 0.
        if (minusOperatorList.size() > 0){
            res.put("minusOperator",1);
        }else {
            res.put("minusOperator",0);
        }
        if (addOperatorList.size() > 0){
            res.put("addOperator",1);
        }else {
            res.put("addOperator",0);
        }
        if (modifyCommentList.size() > 0){
            res.put("modifyComment",1);
        }else {
            res.put("modifyComment",0);
        }
        // The stored value is the inverse of the menu-hide check and is a Boolean, unlike the 1/0
        // integers above, so consumers must read the two kinds differently.
        boolean showAddOperator = true;
        boolean menuHide = wfpJudgeNodeMenuHideUtil.judgeModuleMenuHide(WfpMenuType.ADD_OPERATOR);
        if (menuHide){
            showAddOperator = false;
        }
        res.put("showAddOperator",showAddOperator);


        // Same inversion as above, applied to the minus-operator menu.
        boolean showMinusOperator = true;
        boolean minusMenuHide = wfpJudgeNodeMenuHideUtil.judgeModuleMenuHide(WfpMenuType.MINUS_OPERATOR);
        if (minusMenuHide){
            showMinusOperator = false;
        }
        res.put("showMinusOperator",showMinusOperator);

        // Holds all eight keys on every call, since each branch above writes its key in both
        // cases.
        return res;
    }

}
