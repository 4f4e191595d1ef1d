/*
 * Saves a smart approval rule set in one of two modes chosen by the "type" parameter. In "set"
 * mode it appends rule rows that link the selected component set ids to an existing rule set.
 * Their order numbers continue after the current maximum, each row is logged, and all rows are
 * inserted in one batch. In any other mode it creates or updates the rule set header, writing only
 * the fields for the wizard step given by currentSteps (0 for scope, 1 for rule relation, 2 for
 * approval actions). It then saves the header, writes an ADD or UPDATE log, and returns the rule
 * set id as a string.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRelationDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveSmartRuleSetCmd extends PubConformanceCmd<Map<String, Object>> {

    Logger logger = LoggerFactory.getLogger(SaveSmartRuleSetCmd.class);

    private WeaUser user;
    private Map<String, Object> params;
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;
    @Autowired
    WfpSmartRelationDao wfpSmartRelationDao;
    public SaveSmartRuleSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();
        String tenantKey = getTenantKey(user);
        int currentSteps = DataTransUtil.getIntValue(params.get("currentSteps"));
        long smartRuleSetId = DataTransUtil.getLongValue(params.get("smartRuleSetId"));
        String type = DataTransUtil.null2String(params.get("type"));
        // This flag is computed before the else branch may replace smartRuleSetId with a generated
        // id, so a brand-new set still goes through the insert path.
        boolean isUpdate = smartRuleSetId > 0;

        if("set".equals(type)){
            // Expected to hold string ids; each one is parsed with getLongValue into a component
            // set id.
            List<String> cptSetIds = (List<String>) params.get("saveSelectRowIds");
            if(cptSetIds != null && cptSetIds.size() > 0){
                Integer maxOrderId = wfpSmartRuleDao.getMaxSmartRuleOrderId(smartRuleSetId, tenantKey);
                // Numbering continues after the stored maximum. For example, a maximum of 5 makes
                // the first new row 6, while null or 0 starts at 1.
                maxOrderId = (maxOrderId == null || maxOrderId == 0) ? 1 : maxOrderId + 1;
                List<WfpSmartRule> wfpSmartRules = new ArrayList<>();
                WfpSmartRule wfpSmartRule = null;
                for (String cptSetId : cptSetIds) {
                    wfpSmartRule = new WfpSmartRule();
                    wfpSmartRule.setId(IdGenerator.generate());
                    wfpSmartRule.setCptSetId(DataTransUtil.getLongValue(cptSetId));
                    wfpSmartRule.setSmartBaseId(smartRuleSetId);
                    // The post-increment gives consecutive orders, so three selected ids after a
                    // maximum of 5 get 6, 7 and 8.
                    wfpSmartRule.setOrderId(maxOrderId++);
                    wfpSmartRule.setCreator(user.getUserId());
                    wfpSmartRule.setCreateTime(LocalDateTime.now());
                    wfpSmartRule.setUpdateTime(LocalDateTime.now());
                    wfpSmartRule.setDeleteType(0);
                    wfpSmartRule.setTenantKey(tenantKey);
                    wfpSmartRule.setDataSrc(0);
                    wfpSmartRules.add(wfpSmartRule);

                    //记录日志
                    wfpSmartRuleSetUtil.writeCloseSmartRuleSetLog(null,wfpSmartRule, WfLogOperateType.ADD,user);
                }
                // Rows are saved together only after the loop, so each log entry above is written
                // before its row is inserted.
                wfpSmartRuleDao.batchSaveSmartRule(wfpSmartRules);
            }

        }else{
            WfpSmartBase wfpSmartBase = new WfpSmartBase();
            WfpSmartBase oldWfpSmartBase = null;
            // A positive userId parameter sets the rule set owner, and the current user is used
            // otherwise. The owner is applied only when creating.
            long userId = DataTransUtil.getLongValue(params.get("userId")) > 0 ? DataTransUtil.getLongValue(params.get("userId")) : user.getUserId();
            if (!isUpdate) {
                smartRuleSetId = IdGenerator.generate();
				wfpSmartBase.setId(smartRuleSetId);
				wfpSmartBase.setUserId(userId);
                wfpSmartBase.setCreator(user.getUserId());
                wfpSmartBase.setCreateTime(LocalDateTime.now());
                wfpSmartBase.setUpdateTime(LocalDateTime.now());
                // This default of 1 can be replaced at step 0 by getIsModeOpen or at step 2 by the
                // isShowRemark parameter.
                wfpSmartBase.setIsShowRemark(1);
                wfpSmartBase.setDeleteType(0);
                wfpSmartBase.setTenantKey(tenantKey);
                wfpSmartBase.setDataSrc(0);
                wfpSmartBase.setNoPassType(1);
            } else {
				oldWfpSmartBase = wfpSmartBaseDao.getSmartBase(smartRuleSetId,tenantKey);
				// The stored record is copied into a fresh object so that oldWfpSmartBase keeps
				// its previous values for the before/after UPDATE log.
				BeanUtils.copyProperties(oldWfpSmartBase,wfpSmartBase);
                wfpSmartBase.setUpdateTime(LocalDateTime.now());
            }
            // Each call writes only one step's fields; everything else keeps the loaded values on
            // update or the defaults above on create.
            if (currentSteps == 0) {
                //　首先保存是范围,再保存审批流程
                int isAllNode = DataTransUtil.getIntValue(params.get("isAllNode"));
                wfpSmartBase.setIsAllNode(isAllNode);

                DataTransUtil.null2String(params.get("isAllNodeName"));
                int isOpen = DataTransUtil.getIntValue(params.get("isOpen"));
                wfpSmartBase.setIsOpen(isOpen);
                String orders =  DataTransUtil.null2String(params.get("orders"));
                // The orders value arrives as a string and is stored as a double.
                wfpSmartBase.setOrders(DataTransUtil.getDoubleValue(orders));
                String ruleName = DataTransUtil.null2String(params.get("ruleName"));

                try{
                    // If HTML encoding throws, the error is logged and the unencoded name is
                    // stored.
                    ruleName = SecurityUtil.encodeForHtml(ruleName,false);
                }catch(Exception e){
                    logger.error("智能审批规则审批流转换异常：",e);
                }
                wfpSmartBase.setRuleName(ruleName);
                String workflowId = DataTransUtil.null2String(params.get("workflowId"));
                wfpSmartBase.setWorkflowId(DataTransUtil.getLongValue(workflowId));

                DataTransUtil.null2String(params.get("workflowName"));
                String nodeIds =  DataTransUtil.null2String(params.get("nodeIds"));
                wfpSmartBase.setNodeIds(nodeIds);

                if(!isUpdate){
                    // Only a new rule set takes its remark display default from the tenant and
                    // workflow settings; an update keeps the stored value.
                    int isModeOpen = getIsModeOpen(tenantKey, workflowId);
                    wfpSmartBase.setIsShowRemark(isModeOpen);
                }

                Object requestId =  params.get("requestId");
                // A non-empty list is joined with commas, so ["101","102"] becomes "101,102". An
                // empty list or a non-list value clears the field to "" when the key is present,
                // and an absent key leaves the field unchanged.
                if(requestId != null && requestId instanceof List && ((List) requestId).size() > 0){
                    wfpSmartBase.setRequestId(StringUtils.join((List) requestId,","));
                }else{
                    if(params.containsKey("requestId")){
                        wfpSmartBase.setRequestId("");
                    }
                }

            } else if (currentSteps == 1) {
                //　选择规则
                int ruleRelation = DataTransUtil.getIntValue(params.get("ruleRelation"));
                wfpSmartBase.setRuleRelation(ruleRelation);
                // simpleMode defaults to true when the key is absent. When the key is present, any
                // value other than "true" in any letter case gives false.
                boolean simpleMode = params.containsKey("simpleMode") ? Boolean.parseBoolean(DataTransUtil.null2String(params.get("simpleMode"))) :true;
				wfpSmartBase.setSimpleMode(simpleMode);
            } else if (currentSteps == 2) {
                //　配置审批动作
                int passedType = DataTransUtil.getIntValue(params.get("passedType"));
                wfpSmartBase.setPassedType(passedType);
                int passedRejectType = DataTransUtil.getIntValue(params.get("passedRejectType"));
                wfpSmartBase.setPassedRejectType(passedRejectType);
                int noPassType = DataTransUtil.getIntValue(params.get("noPassType"));
                wfpSmartBase.setNoPassType(noPassType);
                int noPassRejectType = DataTransUtil.getIntValue(params.get("noPassRejectType"));
                wfpSmartBase.setNoPassRejectType(noPassRejectType);

                int isShowRemark = DataTransUtil.getIntValue(params.get("isShowRemark"));
                wfpSmartBase.setIsShowRemark(isShowRemark);
            }

            saveOrUpdateSmartRuleSet(wfpSmartBase, isUpdate);

            //记录日志
            if(oldWfpSmartBase != null){
                // oldWfpSmartBase is set only on the update path, so its presence chooses UPDATE
                // with the old and new records, or ADD with only the new one.
                wfpSmartRuleSetUtil.writeSmartRuleSetLog(oldWfpSmartBase, wfpSmartBase, WfLogOperateType.UPDATE,user);
            }else{
                wfpSmartRuleSetUtil.writeSmartRuleSetLog(null, wfpSmartBase, WfLogOperateType.ADD,user);
            }

        }

        // In "set" mode this is the caller's id unchanged, because no header is created there.
        apiResult.put("smartRuleSetId",DataTransUtil.null2String(smartRuleSetId));
        return apiResult;
    }

    /**
     * Works out the default remark display flag, starting from 1. If the tenant's global setting
     * has control mode 1, its isOpen replaces the default. A workflow relation with remarkShowOpen
     * 1 and ruleShowRemark 2 then overrides both with remarkRuleUser. For example, global isOpen 0
     * under mode 1 gives 0, but a matching relation with remarkRuleUser 1 turns it back to 1. Any
     * exception yields 1.
     */
    private int getIsModeOpen(String tenantKey, String workflowId) {
        try{
            WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(tenantKey);
            //获取默认备注显示开关
            int isModeOpen = 1;
            if(wfpSmartGlobal != null){
                if(wfpSmartGlobal.getControlMode() == 1){
                    isModeOpen = wfpSmartGlobal.getIsOpen();
                }
            }
            WfpSmartRelationEntity wfpSmartRelationEntity = wfpSmartRelationDao.getWfpSmartRelationEntity(DataTransUtil.getLongValue(workflowId), tenantKey);
            if(wfpSmartRelationEntity != null){
                int remarkShowOpen =  wfpSmartRelationEntity.getRemarkShowOpen();
                if(remarkShowOpen == 1){
                    int ruleShowRemark =  wfpSmartRelationEntity.getRuleShowRemark();
                    int remarkRuleUser =  wfpSmartRelationEntity.getRemarkRuleUser();
                    if(ruleShowRemark == 2){
                        isModeOpen = remarkRuleUser;
                    }
                }
            }
            return isModeOpen;
        }catch(Exception e){
            logger.error("SaveSmartRuleSetCmd-getIsModeOpen",e);
            return 1;
        }
    }


    /**
     * The isUpdate flag from execute decides whether the DAO updates the existing header or
     * inserts a new one.
     */
    private void saveOrUpdateSmartRuleSet(WfpSmartBase wfpSmartBase, boolean isUpdate) {
        if (isUpdate) {
            // 更新
            wfpSmartBaseDao.updateSmartBase(wfpSmartBase);
        } else {
            // 新增
            wfpSmartBaseDao.saveSmartBase(wfpSmartBase);
        }
    }
}
