package com.zalmevel.workflow.list.synctable.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 *
 * 更新人员的value字段公共接口
 *
 */
public class WflSyncUpdateUserDataWithValueCmd extends AbstractCommand<Boolean> {

    private String tenantKey ;

    private List<RequestListUpdateUserDataEntity> todoUpdateUserDataEntities ;

    private List<RequestListUpdateUserDataEntity> doneUpdateUserDataEntities ;

    private long workflowId ;

    public WflSyncUpdateUserDataWithValueCmd(String tenantKey,List<RequestListUpdateUserDataEntity> todoUpdateUserDataEntities,List<RequestListUpdateUserDataEntity> doneUpdateUserDataEntities,long workflowId) {
        this.tenantKey = tenantKey ;
        this.todoUpdateUserDataEntities = todoUpdateUserDataEntities ;
        this.doneUpdateUserDataEntities = doneUpdateUserDataEntities ;
        this.workflowId = workflowId ;

    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Rejects an empty tenant, a workflow id of zero or less, or both lists being empty; a
        // call with only one empty list still proceeds.
        if( StringUtils.isEmpty(tenantKey) || workflowId <= 0 || (CollectionUtils.isEmpty(todoUpdateUserDataEntities) && CollectionUtils.isEmpty(doneUpdateUserDataEntities)) ){
            return false ;
        }

        SyncTableDto syncTableDto = new SyncTableDto() ;
        syncTableDto.setTenantKey(tenantKey);
        syncTableDto.setWorkflowId(workflowId);
        syncTableDto.setUpdateDtoList(new ArrayList<>());

        if(!CollectionUtils.isEmpty(todoUpdateUserDataEntities)){
            todoUpdateUserDataEntities.forEach(child->{
               // A null where clause means the entity has no key, and the return inside forEach
               // skips only this entity while the loop goes on.
               String sqlWhere = getSqlWhere(child) ;
               if(StringUtils.isEmpty(sqlWhere)){
                   return;
               }
                SyncUpdateDto  syncUpdateDto = new SyncUpdateDto() ;
                syncUpdateDto.setSyncTable(SyncTableEnum.WFC_OPERATE_TODO_DATA);
                syncUpdateDto.setValueMap(child.getChangeFieldValueMap());
                // The date-time key list is filled from the entity's change field list.
                syncUpdateDto.setDateTimeTypeKeyList(child.getChangeFieldList());
                syncUpdateDto.setSyncTableSqlWhere(sqlWhere);

                syncTableDto.getUpdateDtoList().add(syncUpdateDto);
            });
        }
        if(!CollectionUtils.isEmpty(doneUpdateUserDataEntities)){
            doneUpdateUserDataEntities.forEach(child->{
                String sqlWhere = getSqlWhere(child) ;
                if(StringUtils.isEmpty(sqlWhere)){
                    return;
                }
                SyncUpdateDto  syncUpdateDto = new SyncUpdateDto() ;
                syncUpdateDto.setSyncTable(SyncTableEnum.WFC_OPERATE_DONE_DATA);
                syncUpdateDto.setValueMap(child.getChangeFieldValueMap());
                syncUpdateDto.setDateTimeTypeKeyList(child.getChangeFieldList());
                syncUpdateDto.setSyncTableSqlWhere(sqlWhere);

                syncTableDto.getUpdateDtoList().add(syncUpdateDto);
            });
        }

        // Both lists are sent in one message. If every entity was skipped, an empty update list is
        // still sent and true is returned.
        WflSyncTableUtil.sendUserDataMsg(syncTableDto);
        return true;
    }

    /**
     * Returns null when there are no cids, the request id is at most 0 and the node id is exactly
     * 0. Because the node test is != 0, a negative node id counts as a key, e.g. cids empty,
     * requestId 0, nodeId -5 gives a clause on nodeid -5 and delete_type 0.
     */
    private String getSqlWhere(RequestListUpdateUserDataEntity userDataEntity){
        if(CollectionUtils.isEmpty(userDataEntity.getCids()) && userDataEntity.getRequestId() <= 0 && userDataEntity.getNodeId() == 0  ){
            return null ;
        }
        QueryWrapper<Object> queryWrapper = new QueryWrapper<>() ;

        // Here the cids are matched against the id column.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(userDataEntity.getCids()),queryWrapper,"id",userDataEntity.getCids(),true);

        queryWrapper.eq(userDataEntity.getRequestId() >0,"requestid",userDataEntity.getRequestId()) ;

        queryWrapper.eq(userDataEntity.getNodeId() != 0,"nodeid",userDataEntity.getNodeId()) ;

        // The isremark IN clause is added only when the list is non-empty, narrowing the rows
        // picked by the key conditions to those states.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(userDataEntity.getIsRemarks4Cdt()),queryWrapper,"isremark",userDataEntity.getIsRemarks4Cdt()
                ,true);
        // Always appended, so only undeleted rows are updated. No tenant condition goes into this
        // clause; the tenant travels on the DTO.
        queryWrapper.eq("delete_type",0) ;

        return RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper )  ;

    }
}
