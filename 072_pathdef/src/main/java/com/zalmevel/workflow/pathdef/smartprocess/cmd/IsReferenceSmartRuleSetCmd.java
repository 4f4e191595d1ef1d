/*
 * Tells, for each given approval rule set id, whether any smart approval rule references it, and
 * returns a map from id to flag. One DAO query loads the referencing rules for the whole id list,
 * and then each id is matched against that list in memory.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public class IsReferenceSmartRuleSetCmd  extends PubConformanceCmd<Map<Long,Boolean>>  {

    private List<Long> cptSetIds;
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    public IsReferenceSmartRuleSetCmd(List<Long> cptSetIds, WeaUser user) {
        this.cptSetIds=cptSetIds;
        this.user=user;
    }

    @Override
    public Map<Long, Boolean> execute(CommandContext commandContext) {
        Map<Long,Boolean> resultMap=new HashMap<>();
        // A null or empty input yields an empty map and skips the query.
        if(cptSetIds!=null&&cptSetIds.size()>0){
            //查询引用这些审批规则的智能审批规则
            List<WfpSmartRule> wfpSmartRuleList=wfpSmartRuleDao.getReferencesByCptIds(cptSetIds,getTenantKey(user));

            for(Long cptSetId:cptSetIds){
                boolean isReference=false;
                if(wfpSmartRuleList!=null&&wfpSmartRuleList.size()>0){
                    // True when at least one loaded rule has this id as its cptSetId. Ids with no
                    // such rule map to false.
                    Optional optional=wfpSmartRuleList.stream().filter(wfpSmartRule->wfpSmartRule.getCptSetId()==DataTransUtil.getLongValue(cptSetId)).findAny();
                    if(optional.isPresent()){
                        isReference=true;
                    }
                }
                // Repeated ids in the input share one map key.
                resultMap.put(cptSetId,isReference);
            }
        }
        return resultMap;
    }
}
