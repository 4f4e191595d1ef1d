/*
 * Reads one page of share records for a set of request ids and groups them by the workflow each
 * request belongs to. The records come from the permission component, limited to the request base
 * table and the share permission and module id. Their source ids are then resolved to requests
 * through the request base DAO. Each workflow id becomes one result entry that carries the share
 * records whose source id is one of that workflow's requests. hasMore tells the caller whether to
 * ask for the next page.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.permission.external.PermissionExternal;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.right.WflShareInfo4SyncDto;
import com.zalmevel.workflow.common.entity.right.WflShareInfo4SyncParamsDto;
import com.zalmevel.workflow.common.entity.right.WflShareInfo4SyncResultDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.CollectionUtils;

public class WflGetShareInfo4SyncCmd extends AbstractCommand<WflShareInfo4SyncResultDto> {
    private WflShareInfo4SyncParamsDto paramsDto;

    /**
     * The qualifier selects the list module's PermissionExternal bean by name.
     */
    @Autowired
    @Qualifier("workflowList_PermissionExternalImpl")
    PermissionExternal permissionExternal;

    @Resource
    RequestBaseInfoDao baseInfoDao;

    public WflGetShareInfo4SyncCmd(WflShareInfo4SyncParamsDto paramsDto) {
        this.paramsDto = paramsDto;
    }

    @Override
    public WflShareInfo4SyncResultDto execute(CommandContext commandContext) {
        // Null params, an empty id list, or a page number of 0 or below return a fresh result
        // without querying the permission store.
        if(paramsDto==null||CollectionUtils.isEmpty(paramsDto.getIds())||paramsDto.getPageNo()<=0){
            return new WflShareInfo4SyncResultDto();
        }
        // The query bean passes the requested ids and tenant as filters and names the share
        // permission and module on the request base table.
        PermissionShareBean permissionShareBean=new PermissionShareBean();
        permissionShareBean.setIdList(paramsDto.getIds());
        permissionShareBean.setTenantKey(paramsDto.getTenantKey());
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setPermissionId("wfc_share");
        permissionShareBean.setModuleId("wfc_share");

        // Page number and size are passed on unchanged, so the caller pages forward by raising
        // pageNo.
        Page<PermissionShareBean> page=new Page<>(paramsDto.getPageNo(),paramsDto.getPageSize());
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> permissionByPage=permissionExternal.findPermissionByPage(page,permissionShareBean);
        if(permissionByPage==null||CollectionUtils.isEmpty(permissionByPage.getRecords())){
            return new WflShareInfo4SyncResultDto();
        }
        List<PermissionShareBean> permissionRecords = permissionByPage.getRecords();
        // Null and non-positive source ids are dropped and duplicates merged, so several records
        // on one request produce a single lookup.
        List<Long> requestIds=permissionRecords.stream().filter(child->child.getSourceId()!=null&&child.getSourceId()>0).map(child->DataTransUtil.getLongValue(child.getSourceId())).distinct().collect(Collectors.toList());
        QueryWrapper<RequestBaseInfoEntity> queryWrapper4RequestBase=new QueryWrapper<>();
        queryWrapper4RequestBase.in("requestid",requestIds);
        List<RequestBaseInfoEntity> requestBaseInfos=baseInfoDao.getRequestInfoBatch(queryWrapper4RequestBase);

        // If no source id resolves to a stored request, a fresh result is returned and hasMore is
        // not set, even when the page was full.
        if(CollectionUtils.isEmpty(requestBaseInfos)){
            return new WflShareInfo4SyncResultDto();
        }
        WflShareInfo4SyncResultDto wflShareInfo4SyncResultDto=new WflShareInfo4SyncResultDto();
        wflShareInfo4SyncResultDto.setShareInfoList(new ArrayList<>());
        // This is judged from the raw permission records: with pageSize 50, 50 records gives true
        // and 37 gives false, whatever the grouping drops later.
        wflShareInfo4SyncResultDto.setHasMore(permissionRecords.size()==paramsDto.getPageSize());

        // groupingBy builds a HashMap by default, so workflows appear in no fixed order in the
        // result list.
        Map<Long,List<Long>> wfIdAndReqIdRelateMap=requestBaseInfos.stream().collect(Collectors.groupingBy(RequestBaseInfoEntity::getWorkflowId,Collectors.mapping(RequestBaseInfoEntity::getRequestId,Collectors.toList())));
        wfIdAndReqIdRelateMap.forEach((key,value)->{
            WflShareInfo4SyncDto resultDto=new WflShareInfo4SyncDto();
            resultDto.setWorkflowId(key);
            // Records whose source id matches no stored request fall into no group and are left
            // out of the result.
            resultDto.setPermissionShareBeanList(permissionRecords.stream().filter(child->value.contains(child.getSourceId())).collect(Collectors.toList()));
            wflShareInfo4SyncResultDto.getShareInfoList().add(resultDto);
        });
        return wflShareInfo4SyncResultDto;
    }
}
