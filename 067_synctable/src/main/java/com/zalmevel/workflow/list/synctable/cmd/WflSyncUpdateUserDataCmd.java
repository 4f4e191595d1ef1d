package com.zalmevel.workflow.list.synctable.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateOperateInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 *
 * 更新人员待办/已办数据的非value字段公共接口
 *
 */
public class WflSyncUpdateUserDataCmd extends AbstractCommand<Boolean> {
    private long workflowId;
    private String tenantKey;
    private LocalDateTime currentTime;

    /**
     * Supplies both the filters that pick the rows and the flags that choose which fields are
     * copied from them.
     */
    private RequestListUpdateOperateInfoEntity updateOperateInfo;


    @Resource
    WfcOperateDao wfcOperateDao;

    public WflSyncUpdateUserDataCmd(long workflowId,String tenantKey,LocalDateTime currentTime,RequestListUpdateOperateInfoEntity updateOperateInfo) {
        this.workflowId = workflowId ;
        this.tenantKey = tenantKey ;
        this.currentTime = currentTime ;
        this.updateOperateInfo = updateOperateInfo ;

    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A request needs a tenant and either a positive request id or a non-empty cid list, so
        // one narrowed only by user ids is rejected; e.g. requestid 0 with an empty cid list
        // returns false and sends nothing.
        if(updateOperateInfo == null || StringUtils.isEmpty(tenantKey) || (updateOperateInfo.getRequestid() <= 0 && CollectionUtils.isEmpty(updateOperateInfo.getCidList()))){
            return false ;
        }
        SyncTableDto syncTableDto = new SyncTableDto() ;
        syncTableDto.setTenantKey(tenantKey);
        syncTableDto.setUpdateDtoList(new ArrayList<>());

        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>() ;
        // With requestid 0 the condition is false and no requestid clause is added, leaving the
        // cid list as the main filter.
        queryWrapper.eq(updateOperateInfo.getRequestid() >0,"requestid", updateOperateInfo.getRequestid()) ;
        // The row filter takes its tenant from updateOperateInfo, while the sync DTO and the
        // per-row where clause below use the constructor's tenantKey.
        queryWrapper.eq("tenant_key", updateOperateInfo.getTenantKey()) ;
        queryWrapper.eq("delete_type",0) ;
        // Each wrapperIn adds its IN clause only when its list is non-empty, so an omitted list
        // places no restriction on the query.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(updateOperateInfo.getCidList()),queryWrapper,"id",updateOperateInfo.getCidList(),true);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(updateOperateInfo.getUseridList()),queryWrapper,"userid",updateOperateInfo.getUseridList(),true);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(updateOperateInfo.getUserMasterIdList()),queryWrapper,"user_master_id",updateOperateInfo.getUserMasterIdList(),true);

        List<RequestListDataEntity> needUpUserDatas = wfcOperateDao.selUserDataByCusQuery(queryWrapper) ;

        // The DTO's workflow id is overwritten on every row, so it ends as the last row's id; with
        // no rows it stays unset and an empty update list is still sent.
        needUpUserDatas.forEach(child -> {
            syncTableDto.setWorkflowId(child.getWorkflowId());

            SyncUpdateDto  syncUpdateDto = new SyncUpdateDto() ;
            // The values come from the stored row itself, so the sync tables receive the row's
            // current field values, not values supplied by the caller.
            RequestListUpdateUserDataEntity userDataEntity = getUpdateUserEntity(child,updateOperateInfo) ;

            // Every update in this batch gets the same timestamp, the currentTime given at
            // construction.
            userDataEntity.setUpdateTime(currentTime);

            syncUpdateDto.setSyncTable(OperateRemarkEnum.isDoneRemark(child.getIsremark())? SyncTableEnum.WFC_OPERATE_DONE_DATA :SyncTableEnum.WFC_OPERATE_TODO_DATA);
            // Sync rows are matched on cid equal to this source row's id, so each update reaches
            // only the copies of that one row.
            syncUpdateDto.setSyncTableSqlWhere(RequestListUtil.getSqlWhereStrByQueryWrapper(new QueryWrapper<RequestListDataEntity>().
                    eq("cid",child.getId()).eq("tenant_key",tenantKey).eq("delete_type",0))) ;
            syncUpdateDto.setValueMap(userDataEntity.getChangeFieldValueMap());
            syncUpdateDto.setDateTimeTypeKeyList(userDataEntity.getDateTimeChangeFieldKey());
            syncTableDto.getUpdateDtoList().add(syncUpdateDto);

        });

        // Sent even when the update list is empty, and true is returned in that case too.
        WflSyncTableUtil.sendUserDataMsg(syncTableDto);
        return true;
    }



    /**
     * Returns null if either argument is null. Otherwise it returns an entity holding the tenant
     * and each field whose update flag is set; unflagged fields are left unset and so are not
     * changed.
     */
    private static  RequestListUpdateUserDataEntity getUpdateUserEntity(RequestListDataEntity orginUserDataEntity,RequestListUpdateOperateInfoEntity updateOperateInfo){
        if(orginUserDataEntity == null || updateOperateInfo == null ){
            return null ;
        }
        RequestListUpdateUserDataEntity updateUserDataEntity = new RequestListUpdateUserDataEntity() ;

        updateUserDataEntity.setTenantKey(orginUserDataEntity.getTenantKey());

        if(updateOperateInfo.isUpdateOperatedatetime()){
            updateUserDataEntity.setOperateDateTime(orginUserDataEntity.getOperatedatetime());
        }
        if(updateOperateInfo.isUpdateFirstViewdatetime()){
            updateUserDataEntity.setFirstViewDateTime(orginUserDataEntity.getFirstViewDateTime());
        }
        if(updateOperateInfo.isUpdateViewdatetime()){
            updateUserDataEntity.setViewDateTime(orginUserDataEntity.getViewdatetime());
        }
        if(updateOperateInfo.isUpdateProcessed()){
            updateUserDataEntity.setProcessed(orginUserDataEntity.getIsprocessed());
        }
        if(updateOperateInfo.isUpdatePlanFinishDateTime()){
            //流程超时设置
            updateUserDataEntity.setPlanFinishDateTime(orginUserDataEntity.getPlanFinishDatetime());
        }
        return updateUserDataEntity ;
    }


}
