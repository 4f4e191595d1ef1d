/*
 * Loads smart base rules by id for the user's tenant, sorted by workflow, order and creation time,
 * and resolves the remark-display flag of each rule. The tenant's global setting gives a default
 * control mode and open flag. A workflow-level relation row can override these for the rules of
 * that workflow. Unless the resolved control mode is 1, the rule's isShowRemark is overwritten
 * with the resolved open flag; in mode 1 the stored value stays.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRelationDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartBaseListCmd extends PubSmartProcessCmd<List<WfpSmartBase>> {
    Logger logger= LoggerFactory.getLogger(GetSmartRuleMappingCmd.class);
    private List<Long> smartBaseList;
    /**
     * Passed to the DAO as 1 when true and 0 when false; only the three-argument constructor sets
     * it.
     */
    private boolean includeDelete=false;
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;
    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    WfpSmartRelationDao wfpSmartRelationDao;
    public GetSmartBaseListCmd(List<Long> smartBaseList,WeaUser user) {
        this.smartBaseList = smartBaseList;
        this.user = user;
    }

    public GetSmartBaseListCmd(List<Long> smartBaseList,boolean includeDelete,WeaUser user) {
        this.includeDelete = includeDelete;
        this.smartBaseList = smartBaseList;
        this.user = user;
    }
    @Override
    public List<WfpSmartBase> execute(CommandContext commandContext) {
        List<WfpSmartBase> result=new ArrayList<>();
        try {
            String tenantKey=getTenantKey(user);
            WfpSmartGlobal wfpSmartGlobal=wfpSmartRuleDao.getSmartGlobal(tenantKey);
            // Defaults used when the tenant has no global row: mode 0 and open 1, so isShowRemark
            // is set to 1 unless a relation row overrides it.
            int controlMode=0;
            int isOpen=1;
            if(wfpSmartGlobal!=null){
                controlMode=wfpSmartGlobal.getControlMode();
                isOpen=wfpSmartGlobal.getIsOpen();
            }
            List<WfpSmartBase> wfpSmartBaseList=wfpSmartBaseDao.getSmartBaseListByIds(smartBaseList,includeDelete?1:0,tenantKey);
            if(wfpSmartBaseList!=null&&wfpSmartBaseList.size()>0){
                wfpSmartBaseList.sort(Comparator.comparing(WfpSmartBase::getWorkflowId)
                        .thenComparing(WfpSmartBase::getOrders)
                        .thenComparing(WfpSmartBase::getCreateTime));
                for(WfpSmartBase wfpSmartBase:wfpSmartBaseList){
                    // 每条规则从全局设置开始，流程设置不影响其他流程的规则
                    int baseControlMode=controlMode;
                    int baseIsOpen=isOpen;
                    long workflowId=wfpSmartBase.getWorkflowId();
                    if(workflowId>0){
                        // One relation lookup is made for each rule with a positive workflow id,
                        // and rules without a workflow keep the global values.
                        WfpSmartRelationEntity wfpSmartRelation=wfpSmartRelationDao.getWfpSmartRelationEntity(workflowId,tenantKey);
                        if(wfpSmartRelation!=null&&wfpSmartRelation.getRemarkShowOpen()==1){
                            int ruleShowRemark=wfpSmartRelation.getRuleShowRemark();
                            // Example: global mode 0 and open 1, with a relation that has
                            // remarkShowOpen 1 and ruleShowRemark 0, gives mode 0 and open 0, so
                            // isShowRemark becomes 0. Value 2 switches to mode 1 and keeps the
                            // stored flag; any other value changes nothing.
                            if(ruleShowRemark==1||ruleShowRemark==0){
                                baseControlMode=0;
                                baseIsOpen = ruleShowRemark;
                            }else if(ruleShowRemark==2){
                                baseControlMode=1;
                            }
                        }
                    }
                    if(baseControlMode!= 1){
                        wfpSmartBase.setIsShowRemark(baseIsOpen);
                    }
                }
                result.addAll(wfpSmartBaseList);
            }
        }catch (Exception e){
            logger.error("error:",e);
            // Errors are logged and rethrown wrapped in a RuntimeException. Because results are
            // added only after the loop, callers never receive a partial list.
            throw new RuntimeException(e);
        }
        return result;
    }
}
