/*
 * Deletes node verification settings or risk rules, given as a comma-separated id string in
 * params, after checking the user's rights on each stored record. The condition keys of the
 * deleted records are collected in the loop and removed afterwards, unless the source is a risk
 * rule or srcType is 2. Deletions of risk rules are written to the operation log. A single risk
 * rule that node checks still reference is not deleted, and the command returns false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionsCmd;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除节点校验
 * */
public class DeleteConformanceSetCmd extends PubConformanceCmd<Boolean> {

    Logger logger = LoggerFactory.getLogger(DeleteConformanceSetCmd.class);

    private WeaUser user;

    /**
     * Keys read are conformanceSetIds, sourceType and srcType.
     */
    private Map<String, Object> params;

    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;
    @Autowired
    PathAuthUtil pathAuthUtil;

    public DeleteConformanceSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        String tenantKey = this.getTenantKey(user);

        String conformanceSetIds = DataTransUtil.null2String(params.get("conformanceSetIds"));
        ConformanceSourceType sourceType = ConformanceSourceType.getConformanceSourceType(DataTransUtil.getIntValue(params.get("sourceType")));
        // srcType is 1 when the key is absent.
        int srcType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("srcType")), 1);

        // An empty id string skips all work, and true is returned.
        if(!"".equals(conformanceSetIds)) {

            List<Long> conditionKeyList = new ArrayList<>();

            List<String> deleteConformanceSetList = Arrays.asList(StringUtils.split(conformanceSetIds, ","));

            boolean isReference = false;

            /** 校验数据是否存在引用 **/
            for(String conformanceSetId:deleteConformanceSetList) {

                // Ids that read as zero or less are skipped.
                if(DataTransUtil.getLongValue(conformanceSetId) <= 0) {
                    continue;
                }

                // The reference check runs only when a single id is sent; with several ids, risk
                // rules are deleted without it.
                if(sourceType == ConformanceSourceType.RISK_RULE) {
                    /** 判断风险规则是否被节点校验引用 **/
                    if(deleteConformanceSetList.size() == 1) {
                        List<ConformanceSetEntity> referenceIds = conformanceSetDao.getConformanceSrcSetByTenantKey(DataTransUtil.getLongValue(conformanceSetId), tenantKey);

                        if(referenceIds != null && referenceIds.size() > 0) {
                           isReference = true;
                           // The break leaves the loop before this id is deleted, and isReference
                           // then makes the command return false below.
                           break;
                        }
                    }
                }

                // The record is loaded before deletion so that its stored source type, workflow
                // and condition key can still be read.
                ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(DataTransUtil.getLongValue(conformanceSetId), tenantKey);

                // A node's field check is deleted only by a user with rights on its stored workflow,
                // a risk rule only by a user with the risk-rule right, whatever source type is sent.
                if(conformanceSet != null && (conformanceSet.getSourceType() == ConformanceSourceType.CONFORMANCE
                        ? !pathAuthUtil.judgeAuth(conformanceSet.getWorkflowId(), user)
                        : conformanceSet.getSourceType() == ConformanceSourceType.RISK_RULE
                                && !pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.RISK_RULE, user))) {
                    return false;
                }
                
                if(conformanceSet != null && conformanceSet.getConditionKey() > 0) {
                    conditionKeyList.add(conformanceSet.getConditionKey());
                }

                // The delete call is made with the current time even when no record was found for
                // the id.
                conformanceSetDao.deleteConformanceSet(DataTransUtil.getLongValue(conformanceSetId), LocalDateTime.now(), tenantKey);

                // The record loaded before deletion is logged as the old value, with no new value.
                if (sourceType == ConformanceSourceType.RISK_RULE) {
                    /** 写操作日志 **/
                    wfpConformanceSetUtil.writeConformanceSetLog(conformanceSet, null, WfLogOperateType.DELETE, user);
                }

            }

            if(isReference) {
                return false;
            }

            try {
                /** 删除关联条件 **/
                if(srcType!=2 && sourceType != ConformanceSourceType.RISK_RULE) {
                    CommandExecutorUtil.execute(new DeleteConditionsCmd(conditionKeyList, user));
                }
            } catch (Exception e) {
                logger.error("err", e);
            }

        }

        return true;
    }
}
