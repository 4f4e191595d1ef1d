/*
 * Copies request-monitor permissions from an active workflow onto its new version. It first finds
 * which monitor settings already grant permission for the active workflow, then loads those
 * settings with their user and scope entries. For each setting that has both kinds of entries and
 * an existing permission row, it builds one new permission per user-scope pair for the new
 * version. The new permissions are saved through the permission share service, and one workflow
 * link row per handled setting is inserted through the settings DAO. The user, module and both
 * workflow IDs are fixed by the constructor before execute runs.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorScopeSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingVoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWfidEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.AbstractReqMonitorPermissionCmd;
import com.zalmevel.workflow.list.services.impl.RequestMonitorServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class DoReAuthNewVersionWfPermissionCmd extends AbstractReqMonitorPermissionCmd<Boolean> {

    private final  Logger logger = LoggerFactory.getLogger(RequestMonitorServiceImpl.class);

    /**
     * 新版本流程id
     */
    private long newVersionWfId;

    /**
     * Workflow whose existing monitor permissions serve as the source; it is the source sub-ID in
     * both permission lookups.
     */
    private long activewfId;

    /**
     * 路径rpc
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 所在模块
     */
    private int module;


    /**
     * All state comes from these arguments; the user supplies the tenant key and the creator ID
     * used on every written row.
     */
    public DoReAuthNewVersionWfPermissionCmd(long newVersionWfId,long activewfId,int module,WeaUser user){
        this.newVersionWfId=newVersionWfId;
        this.activewfId=activewfId;
        this.module=module;
        this.user=user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        logger.info("DoReAuthNewVersionWfPermissionCmd--start--newVersionWfId：{}，activewfId：{}",newVersionWfId,activewfId);
        // Monitor IDs here are not deduplicated, so a monitor holding several permission rows for
        // the active workflow appears more than once; when none are found, nothing is read or
        // written and the command still returns true.
        List<Long> monitorIdList=getRelateWfMonitorId();
        if(monitorIdList.size()>0){
            //流程相关的所有管理区域
            List<RequestMonitorSettingVoEntity> wfRelateMonitorSettingList= requestMonitorSetDao.
                    getRequestMonitorSettingByIdList(monitorIdList,user.getTenantKey(),module, BridgeServiceUtil.getBridgeServiceEnum());

            // Unlike the settings query just above, which also filters by module and bridge
            // service, the user and scope lookups use only monitor ID and tenant; the loop below
            // is driven by the settings result alone.
            List<RequestMonitorUserSetEntity> requestMonitorUserSetList= requestMonitorSetDao.
                    getRequestMonitorUserSetList(monitorIdList,user.getTenantKey());

            List<RequestMonitorScopeSetEntity> requestMonitorScopeSetList=requestMonitorSetDao.
                    getRequestMonitorScopeSetList(monitorIdList,user.getTenantKey());

            // Both maps group entries by monitor ID, so each setting can find its users and scopes
            // without rescanning the full lists.
            Map<Long, List<RequestMonitorUserSetEntity>> requestMonitorUserSetMap=new HashMap<>();
            Map<Long,List<RequestMonitorScopeSetEntity>> requestMonitorScopeSetMap=new HashMap<>();


            for (RequestMonitorUserSetEntity requestMonitorUserSetEntity : requestMonitorUserSetList) {
                // The get, create-if-absent, add and put sequence appends to the monitor's list,
                // creating it the first time that monitor is seen.
                List<RequestMonitorUserSetEntity> userSetEntityList = requestMonitorUserSetMap.get(requestMonitorUserSetEntity.getMonitorId());
                if(userSetEntityList==null){
                    userSetEntityList=new ArrayList<>();
                }
                userSetEntityList.add(requestMonitorUserSetEntity);
                requestMonitorUserSetMap.put(requestMonitorUserSetEntity.getMonitorId(),userSetEntityList);
            }

            for (RequestMonitorScopeSetEntity requestMonitorScopeSetEntity : requestMonitorScopeSetList) {
                List<RequestMonitorScopeSetEntity> scopeSetEntityList=requestMonitorScopeSetMap.get(requestMonitorScopeSetEntity.getMonitorId());
                if(scopeSetEntityList==null){
                    scopeSetEntityList=new ArrayList<>();
                }
                scopeSetEntityList.add(requestMonitorScopeSetEntity);
                requestMonitorScopeSetMap.put(requestMonitorScopeSetEntity.getMonitorId(),scopeSetEntityList);
            }

            long start2 = System.currentTimeMillis();
            logger.info("DoReAuthNewVersionWfPermissionCmd--newVersionWfId：{}，获取设置信息耗时：{}",newVersionWfId,start2-start);

            //添加的权限
            List<PermissionShareBean> newPermissionList=new ArrayList<>();
            List<RequestMonitorWfidEntity> newWfIdList=new ArrayList<>();
            for (RequestMonitorSettingVoEntity monitorSettingVoEntity : wfRelateMonitorSettingList) {
                long monitorId=monitorSettingVoEntity.getMonitorId();
                List<RequestMonitorUserSetEntity> userSetEntityList=requestMonitorUserSetMap.get(monitorId);
                List<RequestMonitorScopeSetEntity> scopeSetEntityList =requestMonitorScopeSetMap.get(monitorId);
                // Target and scope types are set per setting and apply to every user and scope
                // pair combined below.
                int targetType=monitorSettingVoEntity.getTargetType();
                int sourceType=monitorSettingVoEntity.getScopeType();

                // A setting with no users or no scopes would produce no permissions, so it is
                // skipped and gets no workflow link either.
                if(userSetEntityList==null || scopeSetEntityList==null){
                    continue;
                }
                PermissionShareBean permissionShareBean=new PermissionShareBean();
                permissionShareBean.setPermissionId("wfc_monitor");
                permissionShareBean.setTableName("wfc_requestbase");
                permissionShareBean.setModuleId("wfc_monitor");
                permissionShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(module));
                permissionShareBean.setPermissionConfigId(monitorId);
                permissionShareBean.setTenantKey(user.getTenantKey());
                permissionShareBean.setSourceSubId(activewfId);

                // Unlike the earlier lookup, this query also fixes the config ID, so it returns
                // only the active workflow's permission rows for this one monitor; with none, the
                // monitor is skipped.
                List<PermissionShareBean> permission=permissionShareService.findPermission(permissionShareBean);
                if(CollectionUtils.isEmpty(permission)){
                    continue;
                }
                //原先流程权限数据，用于沿用原先权限的一些设置
                PermissionShareBean activeWfShareBean=permission.get(0);

                // Only the first existing row is used, and its permission type and create time
                // carry onto every new permission for this monitor; the result is the cross
                // product of user and scope entries, so 2 users and 3 scopes yield 6 beans, each
                // targeting the new version.
                for (RequestMonitorUserSetEntity userSetEntity : userSetEntityList) {
                    long targetId=userSetEntity.getTargetId();
                    for (RequestMonitorScopeSetEntity scopeSetEntity : scopeSetEntityList) {
                        long sourceId=scopeSetEntity.getScopeId();
                        PermissionShareBean newPermissionBean=createPermissionShareBean(targetType,targetId,sourceType,sourceId,newVersionWfId,monitorId,activeWfShareBean.getPermissionType(),user.getUserId(),user.getTenantKey());
                        newPermissionBean.setCreateTime(activeWfShareBean.getCreateTime());
                        newPermissionBean.setTargetRoleLevel(4);
                        newPermissionBean.setPermissionConfigSourceId( DataTransUtil.getLongValue(module));
                        newPermissionList.add(newPermissionBean);
                    }
                }

                // 流程关联
                RequestMonitorWfidEntity wfidEntity = new RequestMonitorWfidEntity();
                // One link row is added for each setting that reaches this point, tying it to the
                // new version under a freshly generated ID.
                wfidEntity.setId(IdGenerator.generate());
                wfidEntity.setDeleteType(0);
                wfidEntity.setMonitorId(monitorId);
                wfidEntity.setTenantKey(user.getTenantKey());
                wfidEntity.setCreator(user.getUserId());
                wfidEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfidEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfidEntity.setWorkflowId(newVersionWfId);
                newWfIdList.add(wfidEntity);
            }

            long start3 = System.currentTimeMillis();
            logger.info("DoReAuthNewVersionWfPermissionCmd--newVersionWfId：{}，封装数据耗时：{}",newVersionWfId,start3-start2);
            // Holds one config ID per new permission, so a monitor appears once for each bean it
            // produced; it is used only for logging.
            List<Long> handleMonitorIdList=newPermissionList.stream().map(PermissionShareBean::getPermissionConfigId).collect(Collectors.toList());
            // An empty list is not passed to the add call; this happens when every setting was
            // skipped.
            if(newPermissionList.size()>0){
                permissionShareService.add(newPermissionList);
            }

            long start4 = System.currentTimeMillis();
            logger.info("DoReAuthNewVersionWfPermissionCmd--newVersionWfId：{}，添加权限数据耗时耗时：{},handleMonitorIdList:{}",newVersionWfId,start4-start3,handleMonitorIdList);
            if(newWfIdList.size()>0){
                // Link rows are inserted through the paging helper, which is given the DAO insert
                // as a callback and 160 as its size argument.
                WorkflowPageUtil.wrapperInsertPageExecute(newWfIdList,
                        (tempList) -> {
                            requestMonitorSetDao.addRequestMonitorWfid(tempList);
                        },160);
            }
            long start5 = System.currentTimeMillis();
            logger.info("DoReAuthNewVersionWfPermissionCmd--newVersionWfId：{}，添加权限路径信息耗时：{}",newVersionWfId,start5-start4);
            // region 记录同步流程结束日志
            logger.info("DoReAuthNewVersionWfPermissionCmd--newVersionWfId：{}，总耗时：{}",newVersionWfId,start5-start);
            // endregion
        }
        // True is returned on every completed run, whether or not any rows were written.
        return true;
    }
    /**
     * 获取与流程相关的权限设置
     */
    private List<Long> getRelateWfMonitorId(){
        // The filter leaves the config ID unset, so the lookup covers every monitor setting that
        // has a permission row for the active workflow in this module and tenant.
        PermissionShareBean permissionShareBean=new PermissionShareBean();
        permissionShareBean.setPermissionId("wfc_monitor");
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setModuleId("wfc_monitor");
        permissionShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(module));
        permissionShareBean.setTenantKey(user.getTenantKey());
        permissionShareBean.setSourceSubId(activewfId);//监控默认的权限来源
        List<PermissionShareBean> permission=permissionShareService.findPermission(permissionShareBean);

        return permission.stream().map(PermissionShareBean::getPermissionConfigId).collect(Collectors.toList());
    }


}
