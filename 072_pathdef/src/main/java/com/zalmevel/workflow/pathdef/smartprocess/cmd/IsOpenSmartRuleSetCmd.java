/*
 * Reports, for each requested node of a workflow, whether smart approval is on there, and returns
 * one SmartCommentDto per node id in input order. The rule sets are fetched once per call, before
 * the node loop, and every node is checked against that same list. A node counts as open when any
 * rule set applies to all nodes or lists the node id among its comma-separated node ids. The user
 * id list comes from all fetched rule sets, so every DTO carries the same ids.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.dto.smart.SmartCommentDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class IsOpenSmartRuleSetCmd  extends PubConformanceCmd<List<SmartCommentDto>> {
    Logger logger= LoggerFactory.getLogger(IsOpenSmartRuleSetCmd.class);

    private long workflowId;
    private List<Long> nodeIds;
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;
    public IsOpenSmartRuleSetCmd(long workflowId, List<Long> nodeIds, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeIds = nodeIds;
        this.user = user;
    }

    @Override
    public List<SmartCommentDto> execute(CommandContext commandContext) {
        // Resolved once and used to scope the rule-set query to the caller's tenant.
        String tenantKey=getTenantKey(user);
        List<SmartCommentDto> smartCommentDtoList=new ArrayList<>();
        // A null or empty node list returns an empty list without querying the DAO.
        if(nodeIds!=null&&nodeIds.size()>0){
            //查询流程下所有开启流程智能审批的智能审批规则集
            List<WfpSmartBase> wfpSmartBaseList=wfpSmartBaseDao.getIsOpenSmartBaseListByWorkflowId(workflowId,tenantKey);
            for(Long nodeId:nodeIds){
                SmartCommentDto smartCommentDto=new SmartCommentDto();
                boolean isOpen=false;
                List<String> userIds=new ArrayList<>();
                // With no rule sets, the node stays closed and its user id list stays empty.
                if(wfpSmartBaseList!=null&&wfpSmartBaseList.size()>0){
                    for(WfpSmartBase wfpSmartBase:wfpSmartBaseList){
                        // An isAllNode of 1 turns smart approval on for every node, so the search
                        // stops at the first such rule set.
                        int isAllNode=DataTransUtil.getIntValue(wfpSmartBase.getIsAllNode());
                        if(isAllNode==1){
                            isOpen=true;
                            break;
                        }
                        // This local string shadows the nodeIds field, and rule sets with no node
                        // ids are skipped.
                        String nodeIds=DataTransUtil.null2String(wfpSmartBase.getNodeIds());
                        if("".equals(nodeIds)){
                            continue;
                        }
                        List<String> nodeIdList= Arrays.asList(StringUtils.split(nodeIds,","));
                        if(nodeIdList!=null&&nodeIdList.size()>0){
                            // Each entry is parsed to a long and compared with the current node
                            // id. For node ids "3,7" and node 7, the second entry matches and sets
                            // isOpen.
                            Optional optional=nodeIdList.stream().filter(nodeIdRender-> DataTransUtil.getLongValue(nodeIdRender)==nodeId).findAny();
                            if(optional.isPresent()){
                                isOpen=true;
                                break;
                            }
                        }
                    }
                    //需要保存的所有人员
                    List<Long> userIdLongList=wfpSmartBaseList.stream().map(WfpSmartBase::getUserId).distinct().collect(Collectors.toList());
                    if(userIdLongList!=null&&userIdLongList.size()>0){
                        userIds.addAll(userIdLongList.stream().map(userIdLong-> DataTransUtil.null2String(userIdLong)).collect(Collectors.toList()));
                    }
                }
                smartCommentDto.setUserIdList(userIds);
                smartCommentDto.setOpen(isOpen);
                // The node id is returned as a string so the caller can match it against the
                // input.
                smartCommentDto.setNodeId(DataTransUtil.null2String(nodeId));
                smartCommentDtoList.add(smartCommentDto);
            }
        }
        return smartCommentDtoList;
    }


}
