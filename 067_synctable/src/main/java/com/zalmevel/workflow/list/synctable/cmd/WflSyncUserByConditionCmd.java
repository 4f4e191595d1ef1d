package com.zalmevel.workflow.list.synctable.cmd;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUserDataConditionDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDoneDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 *
 * 按条件同步人员待办/已办数据
 *
 */
public class WflSyncUserByConditionCmd extends AbstractCommand<Boolean> {

    private SyncUserDataConditionDto syncUserDataConditionDto ;
    private static final Logger logger = LoggerFactory.getLogger(WflSyncUserByConditionCmd.class);

    @Resource
    WfcOperateTodoDao todoDao ;

    @Resource
    WfcOperateDoneDao doneDao;


    public WflSyncUserByConditionCmd(SyncUserDataConditionDto syncUserDataConditionDto) {
        this.syncUserDataConditionDto = syncUserDataConditionDto ;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Needs a DTO with a tenant and at least one request id; otherwise it logs the DTO as JSON
        // and returns false.
        if(syncUserDataConditionDto == null || CollectionUtils.isEmpty(syncUserDataConditionDto.getRequestIds()) || StringUtils.isEmpty(syncUserDataConditionDto.getTenantKey())){
            logger.warn("数据同步sdk异常，入参无效:syncUserDataConditionDto:{}",JSONObject.toJSONString(this.syncUserDataConditionDto));
            return false ;
        }
        // The sync service is looked up through ServiceUtil, unlike the two DAOs, which are
        // injected fields.
        WflSyncTableServiceImpl syncTableService = ServiceUtil.getService(WflSyncTableServiceImpl.class);

        Page page = null;
        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>() ;
        queryWrapper.eq("tenant_key",syncUserDataConditionDto.getTenantKey()) ;
        // The requestid IN clause is always added here, since the list was checked as non-empty
        // above.
        WorkflowPageUtil.wrapperIn(queryWrapper,"requestid",syncUserDataConditionDto.getRequestIds(),true);
        queryWrapper.eq("delete_type",0);
        // Ordering by workflowid and then id gives the pages a fixed order, so consecutive pages
        // do not overlap.
        queryWrapper.orderByAsc("workflowid");
        queryWrapper.orderByAsc("id");


        int pageSize =500 ;
        int pageNo = 1 ;
        // Chooses both the DAO to read from and the side of the sync params that receives the
        // page.
        boolean isTodo = true;
        while (true){
            page = new Page(pageNo,pageSize);

            List<RequestListDataEntity> userDataList = new ArrayList<>() ;
            if(isTodo){
                userDataList =  todoDao.selTodoDataByCondition(page,queryWrapper);
            }else{
                userDataList =  doneDao.selDoneDataByCondition(page,queryWrapper) ;
            }
            //处理完待办 切换已办 处理完已办退出程序
            if(CollectionUtils.isEmpty(userDataList)){
                // pageNo is reset so the done side starts at its first page; the loop's only exit
                // is the break on the done side's first empty page.
                if(isTodo){
                    isTodo = false ;
                    pageNo = 1 ;
                    continue;
                }else{
                    break;
                }
            }
            // Advanced before syncing so the next pass reads the following page.
            pageNo ++ ;

            SyncParamsDto syncParamsDto = new SyncParamsDto() ;

            syncParamsDto.setTenantKey(syncUserDataConditionDto.getTenantKey());

            // Only one side is filled per call; the other side gets an empty list.
            syncParamsDto.setTodoUserData(isTodo?userDataList:new ArrayList<>());
            syncParamsDto.setDoneUserData(isTodo?new ArrayList<>():userDataList);
            // Built from the page's distinct request ids, e.g. rows for requests 7, 7 and 9 give
            // [7, 9]; isTodo marks which side it refers to.
            RequestListDeleteRequestEntity deleteRequest = new RequestListDeleteRequestEntity(userDataList.stream().map(RequestListDataEntity::getRequestId).
                    distinct().collect(Collectors.toList()),syncUserDataConditionDto.getTenantKey(),isTodo);
            // Attached only to the matching side, and the other side's delete request is null.
            syncParamsDto.setDeleteTodoRequest(isTodo?deleteRequest:null );
            syncParamsDto.setDeleteDoneRequest(!isTodo?deleteRequest:null );

            // Each page is synced on its own, and the result of the call is not inspected.
            syncTableService.syncUserData(syncParamsDto);
        }


        // Returns true whenever the input passed validation, even if no rows were found on either
        // side.
        return true;
    }
}
