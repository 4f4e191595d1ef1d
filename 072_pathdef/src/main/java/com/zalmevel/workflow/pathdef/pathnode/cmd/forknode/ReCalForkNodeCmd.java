/*
 * Recalculates fork relations in batch for fixed workflow definitions across several tenants. For
 * each comma-separated tenant key, it gathers the workflows that have uncalculated fork-start
 * branch nodes or uncalculated group ids and removes duplicates. It then runs the node fork
 * service on each workflow with no request and no free nodes. The returned map lists the workflow
 * ids found per tenant and the ids whose recalculation threw, and the result is always a success.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>描述: 重新计算分支节点</p>
 */
public class ReCalForkNodeCmd extends AbstractCommonCommand<WeaResult<Map<String,Object>>> {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private NodeBaseDao nodeBaseDao;

    private String tenantKeys;
    public ReCalForkNodeCmd(String tenantKeys, WeaUser user){
        this.tenantKeys = tenantKeys;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Map<String,Object>> execute(CommandContext commandContext) {
        // split does not trim, so "t1, t2" yields the keys "t1" and " t2".
        List<String> tenantKeyList =  Arrays.asList(tenantKeys.split(","));
        Map<String,Object> result = new HashMap<>();
        List<Long> errWfids = new ArrayList<>();
        for(String tenantKey:tenantKeyList){
            List<Long> wfids = nodeBaseDao.getNotCalBranchStartForkStartWf(tenantKey);
            wfids.addAll(nodeBaseDao.getNotCalGroupIdWf(tenantKey));
            // A workflow found by both queries is recalculated only once; for example, [4, 7] and
            // [7, 9] become [4, 7, 9].
            wfids = wfids.stream().distinct().collect(Collectors.toList());
            logger.info("tenantKey:{},wfids:{}",tenantKey,wfids);
            // The key is the prefix plus the tenant key, such as "wfidst1"; an empty list is still
            // recorded.
            result.put("wfids"+tenantKey,wfids);
            if(!wfids.isEmpty()){
                for(Long workflowId:wfids){
                    try{
                        // 重新计算分支关联
                        WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
                        calNodeForkRelateParamDto.setWorkflowId(workflowId);
                        calNodeForkRelateParamDto.setRequestId(0L);
                        calNodeForkRelateParamDto.setNeedCalFree(false);
                        calNodeForkRelateParamDto.setNeedUpdate(true);
                        // The shared user carries the tenant to the service. Its tenant key is
                        // overwritten for each workflow and stays set to the last tenant processed
                        // once the command finishes.
                        user.setTenantKey(tenantKey);
                        ServiceUtil.getService(NodeForkServiceImpl.class,user).calNodeForkRelate(calNodeForkRelateParamDto);
                    }catch (Exception e){
                        // A failure is logged and its workflow id collected, and the loop
                        // continues with the next workflow.
                        logger.error("err："+workflowId,e);
                        errWfids.add(workflowId);
                    }

                }
            }
        }
        result.put("errWfids",errWfids);
        return WeaResult.success(result);
    }

}
