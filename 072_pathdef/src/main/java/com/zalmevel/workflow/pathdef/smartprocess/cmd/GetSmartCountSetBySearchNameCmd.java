/*
 * Finds the dynamic-count expression sets of one workflow whose linked formula name contains a
 * search text, and returns the ids of those sets. It loads the workflow's sets and fetches their
 * formulas in one remote call. It then keeps the formulas whose name contains the text and maps
 * them back to the sets that reference them.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 根据公式名称搜索动态量表达式
 */
public class GetSmartCountSetBySearchNameCmd extends PubSmartProcessCmd<List<Long>> {
    private long workflowId;
    /**
     * Matched as a case-sensitive substring; an empty value matches every formula, and it must not
     * be null because String.indexOf rejects null.
     */
    private String countName;

    @Autowired
    WfpSmartCountSetDao wfpSmartCountSetDao;
    @RpcReference
    RemoteExcelformulaService remoteExcelformulaService;



    public GetSmartCountSetBySearchNameCmd(long workflowId,String countName,WeaUser user){
        this.workflowId = workflowId;
        this.countName=countName;
        this.user=user;
    }
    @Override
    public List<Long> execute(CommandContext commandContext) {
        String tenantKey=getTenantKey(user);
        List<Long> resultList=new ArrayList<>();
        List<WfpSmartCountSet> wfpSmartCountSetList=wfpSmartCountSetDao.getSmartCountSetListByWorkflowId(workflowId,tenantKey);
        if(wfpSmartCountSetList!=null&&wfpSmartCountSetList.size()>0){
            List<Long> functionIds=wfpSmartCountSetList.stream().map(WfpSmartCountSet::getFunctionId).collect(Collectors.toList());
            List<ExpressFormula> expressFormulaList=new ArrayList<>();
            if(functionIds!=null&&functionIds.size()>0){
                expressFormulaList=remoteExcelformulaService.queryByIds(functionIds,this.user.getTenantKey());
            }
            if(expressFormulaList!=null&&expressFormulaList.size()>0){
                // Example: formulas 7 "Total amount" and 9 "Count" with countName "amount" give
                // [7]; sets 101 (function 7) and 102 (function 9) then yield [101].
                List<Long> rFunctionIds=expressFormulaList.stream().filter(expressFormula -> DataTransUtil.null2String(expressFormula.getName()).indexOf(countName)!=-1)
                        .map(ExpressFormula::getId).collect(Collectors.toList());
                for(WfpSmartCountSet wfpSmartCountSet:wfpSmartCountSetList){
                    // The returned ids are the count sets' own ids, not formula ids, and a set
                    // whose formula the service did not return is never included.
                    if(rFunctionIds.contains(wfpSmartCountSet.getFunctionId())){
                        resultList.add(wfpSmartCountSet.getId());
                    }
                }
            }
        }
        return resultList;
    }
}
