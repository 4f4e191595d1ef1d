/*
 * Loads dynamic-count expression sets by id for the user's tenant and, when asked, fills in each
 * set's function name from the remote formula service. The two-argument constructor turns name
 * filling on. The three-argument one lets callers turn it off and receive the DAO rows unchanged.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取动态量表达式集合
 */
public class GetSmartCountSetByIdsCmd extends PubSmartProcessCmd<List<WfpSmartCountSet>> {
    private List<Long> countSetIds;
    private boolean isIncludeName;
    @Autowired
    WfpSmartCountSetDao wfpSmartCountSetDao;
    @RpcReference
    RemoteExcelformulaService remoteExcelformulaService;
    public GetSmartCountSetByIdsCmd(List<Long> countSetIds,WeaUser user){
        this.countSetIds=countSetIds;
        this.user=user;
        this.isIncludeName=true;
    }

    public GetSmartCountSetByIdsCmd(List<Long> countSetIds,boolean isIncludeName,WeaUser user){
        this.countSetIds=countSetIds;
        this.isIncludeName=isIncludeName;
        this.user=user;
    }
    @Override
    public List<WfpSmartCountSet> execute(CommandContext commandContext) {
        List<WfpSmartCountSet> wfpSmartCountSetList=new ArrayList<>();
        // Here the tenant comes from the inherited getTenantKey, while the remote call below uses
        // the user's own tenant key.
        List<WfpSmartCountSet> newSmartCountSetList=wfpSmartCountSetDao.getSmartCountSetListByIds(countSetIds,getTenantKey(user));
        if(this.isIncludeName&&newSmartCountSetList!=null&&newSmartCountSetList.size()>0){
            List<Long> functionIds=newSmartCountSetList.stream().map(WfpSmartCountSet::getFunctionId).collect(Collectors.toList());
            List<ExpressFormula> expressFormulaList=new ArrayList<>();
            if(functionIds!=null&&functionIds.size()>0){
                // All formulas are fetched in one remote call rather than one call per count set.
                expressFormulaList=remoteExcelformulaService.queryByIds(functionIds,this.user.getTenantKey());
            }
            for(WfpSmartCountSet wfpSmartCountSet:newSmartCountSetList){
                if(expressFormulaList!=null&&expressFormulaList.size()>0){
                    // A linear search runs for each count set: the first formula whose id equals
                    // the set's function id supplies the name. A set with no match is still
                    // returned, with its name unchanged.
                    for(ExpressFormula expressFormula:expressFormulaList){
                        if(expressFormula.getId().longValue()==wfpSmartCountSet.getFunctionId()){
                            // The value stored as the function name is the formula's getFormula
                            // text, not its name field.
                            wfpSmartCountSet.setFunctionName(expressFormula.getFormula());
                            break;
                        }
                    }
                }
                wfpSmartCountSetList.add(wfpSmartCountSet);
            }
        }else if(newSmartCountSetList!=null&&newSmartCountSetList.size()>0){
            // Without name filling the DAO list is returned directly. A null or empty DAO result
            // falls through to the new empty list, so null is never returned.
            wfpSmartCountSetList=newSmartCountSetList;
        }
        return wfpSmartCountSetList;
    }
}
