/*
 * Keeps the default-share configuration of one workflow: the stored sharer set, two flags, and a
 * system field permission id. It can also push the default sharers onto requests the workflow has
 * already produced. Reads and writes go through command objects run by commandExecutor with the
 * user that the class takes from WeaService. Saving goes through doSaveSharConfig, which holds a
 * distributed lock per workflow id and writes an operation log with old and new values. The append
 * and cover calls must save first, because the share targets sent to the remote service are
 * rebuilt from the row that was just stored.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.FormTypeBrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.ShareConfigToEntityUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.DoAddShareConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.DoDelShareConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.DoGetAllNotOpenWfidsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.DoSelectShareConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.DoUpdateShareConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.GetAllSharedWfIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.GetShareConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.services.AuthSetConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AuthSetConfigServiceImpl extends WeaService implements AuthSetConfigService {

    /**
     * Only doSaveSharConfig uses it, to report lock failures, save exceptions and unlock errors.
     */
    private static Logger log = LoggerFactory.getLogger(AuthSetConfigServiceImpl.class);

    /**
     * Stores sharer lists as a set behind a numeric key, which the config row keeps as its
     * shareUsers value, and expands that key back into browser entries.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    /**
     * Remote service in the workflow_engine group that adds, overwrites or deletes share entries
     * on existing requests of a workflow.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestShareRest wflRequestShareRest;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    protected FormTypeBrowserUtil formTypeBrowserUtil;
    /**
     * Makes concurrent saves of the same workflow's share settings run one at a time; see
     * doSaveSharConfig.
     */
    @Autowired
    private DistributionLockInterface distributionLock;

    @Override
    public Boolean deleteByWorkflowid(Long workflowId) {
        return commandExecutor.execute(new DoDelShareConfigCmd(workflowId, user));
    }

    @Override
    public Boolean insert(WfpShareConfigEntity record) {
        return commandExecutor.execute(new DoAddShareConfigCmd(record, user));
    }

    @Override
    public WfpShareConfigEntity selectByWorkflowId(long workflowId) {
        return commandExecutor.execute(new DoSelectShareConfigCmd(workflowId,user));
    }

    @Override
    public Boolean updateByPrimaryKeySelective(WfpShareConfigEntity record) {
        return commandExecutor.execute(new DoUpdateShareConfigCmd(record, user));
    }

    @Override
    public Map<String, Object> saveConfig(Map<String, Object> objectMap) {

        Map<String, Object> datas = new HashMap<>();
        long workflowId = DataTransUtil.getLongValue(objectMap.get("workflowId"));
        if (workflowId <= 0) {
            datas.put("success", false);
            datas.put("hasAuth", false);
            return datas;
        }

        boolean success = false;
        // Unchecked cast, and the list is passed on as is, so its element maps must already be in
        // the form that multiOrgUtil.addData and updateData accept.
        List<Map<String, Object>> shareUsers = (List<Map<String, Object>>) objectMap.get("shareUsers");
        // A flag missing from the request keeps its default of true; a flag that is present must
        // be an Integer, or the cast throws ClassCastException.
        boolean allowAddNoDefShare = true;//默认允许添加非默认共享
        boolean defSharerCanViewComment = true;//默认默认共享人可查看流转意见

        if (null != objectMap.get("allowAddNoDefShare")) {
            allowAddNoDefShare = BoolTransUtil.toBool((Integer)objectMap.get("allowAddNoDefShare"));
        }

        if (null != objectMap.get("defSharerCanViewComment")) {
            defSharerCanViewComment = BoolTransUtil.toBool((Integer)objectMap.get("defSharerCanViewComment"));
        }

        success = doSaveSharConfig(workflowId,shareUsers,allowAddNoDefShare,defSharerCanViewComment);

        datas.put("success", success);
        // hasAuth is computed after the save whatever its outcome, and is true when the user has
        // either the menu-level or the workflow-level authority.
        boolean hasMenuAuth =pathAuthUtil.judgeMenuAuth(user);
        boolean hasPathAuth = pathAuthUtil.judgeAuth(workflowId, user);
        datas.put("hasAuth", (hasMenuAuth || hasPathAuth));
        return datas;
    }

    @Override
    public long getFieldPermission(long workflowId) {
        long permissionId = -1;
        WfpShareConfigEntity wfpShareConfigEntity = commandExecutor.execute(new DoSelectShareConfigCmd(workflowId,user));
        if (wfpShareConfigEntity != null) {
            permissionId = wfpShareConfigEntity.getPermissionId();
        }
        return permissionId;
    }

    @Override
    public boolean updateFieldPermission(long workflowId, long permissionId) {
        WfpShareConfigEntity oldEntity = commandExecutor.execute(new DoSelectShareConfigCmd(workflowId,user));
        boolean result = false;
        if (oldEntity == null) {
            WfpShareConfigEntity wfpShareConfigEntity = new WfpShareConfigEntity(workflowId,1,0L,true,true);
            wfpShareConfigEntity.setPermissionId(permissionId);
            result = commandExecutor.execute(new DoAddShareConfigCmd(wfpShareConfigEntity, user));
        } else {
            WfpShareConfigEntity wfpShareConfigEntity = new WfpShareConfigEntity(workflowId,1,oldEntity.getShareUsers());
            wfpShareConfigEntity.setId(oldEntity.getId());
            wfpShareConfigEntity.setPermissionId(permissionId);
            wfpShareConfigEntity.setAllowAddNoDefShare(oldEntity.getAllowAddNoDefShare());
            wfpShareConfigEntity.setDefSharerCanViewComment(oldEntity.getDefSharerCanViewComment());
            result = commandExecutor.execute(new DoUpdateShareConfigCmd(wfpShareConfigEntity, user));
        }
        return result;
    }

    @Override
    public Map<String, Object> getFieldPermissionInfo(long workflowId) {
        // Both defaults are the Integer 0, but found values are stored as Strings (for example
        // "12"), so callers must handle either type.
        Map<String,Object> result = new HashMap<>();
        //系统字段权限id
        result.put("permissionId", 0);
        //布局表单id
        result.put("formId", 0);
        WfpShareConfigEntity shareConfigEntity = commandExecutor.execute(new DoSelectShareConfigCmd(workflowId,user));
        if (shareConfigEntity != null) {
            result.put("permissionId", shareConfigEntity.getPermissionId()+"");
        }
        // formId comes from the relateKey of the workflow's first related form, not from the
        // share-config row.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
        if (firstRelateForm != null) {
            result.put("formId", firstRelateForm.getRelateKey()+"");
        }
        //系统字段权限是否设置过（true/false）
        boolean sysPermissionSetting = ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class,user).hasSysFieldPermissionSet(workflowId, null, WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION);
        result.put("sysPermissionSetting",sysPermissionSetting);
        return result;
    }

    /**
     * 获取所有发布了，但是没有权限查看的流程
     */
    @Override
    public List<Long> getAllOpenNotAllowWfIds(WeaUser user) {
        return commandExecutor.execute(new DoGetAllNotOpenWfidsCmd(user));
    }

    @Override
    public List<Long> getAllSharedWfIds() {
        return commandExecutor.execute(new GetAllSharedWfIdsCmd(user));
    }

    /**
     * 获取需要追加或者覆盖到历史审批的默认共享对象
     */
    private List<RequestShareTargetEntity> getStorageHistroyShare(long workflowId, boolean defSharerCanViewComment) {
        WfpShareConfigEntity wfpShareConfigEntity = commandExecutor.execute(new DoSelectShareConfigCmd(workflowId,user));
        long shareUsers = wfpShareConfigEntity.getShareUsers();
        List<BrowserDataDto> datas = multiOrgUtil.getData(shareUsers, user);
        List<Map<String,Object>> values = new ArrayList<>();
        for (BrowserDataDto dto : datas) {
            Map<String,Object> map = new HashMap<>();
            map.put("id", dto.getId());
            map.put("_entityType", dto.get_entityType());
            values.add(map);
        }
        return ShareConfigToEntityUtil.transformationMultiOrgHelper(values,defSharerCanViewComment);
    }

    /**
     * 追加到历史审批
     */
    @Override
    public Map<String, Object> appendHistroyShare(Map<String,Object> params) {
        Map<String,Object> datas = new HashMap<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId <= 0) {
            datas.put("result", false);
            // This message is a fixed string and does not go through the label lookup used for the
            // other messages.
            datas.put("msg","参数异常，默认共享设置为空，workflowId："+workflowId);
            return datas;
        }

        List<Map<String, Object>> shareUsers = (List<Map<String, Object>>)params.get("shareUsers");
        boolean allowAddNoDefShare = true;//默认允许添加非默认共享
        boolean defSharerCanViewComment = true;//默认默认共享人可查看流转意见
        if (null != params.get("allowAddNoDefShare")) {
            allowAddNoDefShare = BoolTransUtil.toBool((Integer)params.get("allowAddNoDefShare"));
        }
        if (null != params.get("defSharerCanViewComment")) {
            defSharerCanViewComment = BoolTransUtil.toBool((Integer)params.get("defSharerCanViewComment"));
        }
        //保存或更新默认共享设置
        boolean result1 = doSaveSharConfig(workflowId,shareUsers,allowAddNoDefShare,defSharerCanViewComment);
        if (!result1) {
            datas.put("result", false);
            datas.put("msg",SystemEnv.getHtmlLabelName(184613, "保存默认共享设置失败！"));
            return datas;
        }
        //默认共享人追加到历史审批
        boolean result2 = wflRequestShareRest.addToHistoryRequestShare(getStorageHistroyShare(workflowId,defSharerCanViewComment),workflowId,getSimpleEmployee(OrgUtil.getCurrentUser()));
        if (!result2) {
            datas.put("result", false);
            datas.put("msg",SystemEnv.getHtmlLabelName(184614, "默认共享人追加到历史审批失败！"));
            return datas;
        }
        datas.put("result", true);
        datas.put("msg",SystemEnv.getHtmlLabelName(53537,"保存成功！"));
        return datas;
    }

    /**
     * 覆盖到历史审批
     */
    @Override
    public Map<String, Object> coverHistroyShare(Map<String,Object> params) {
        Map<String,Object> datas = new HashMap<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId<=0) {
            datas.put("result", false);
            datas.put("msg","参数异常，默认共享设置为空，workflowId："+workflowId);
            return datas;
        }
        List<Map<String, Object>> shareUsers = (List<Map<String, Object>>)params.get("shareUsers");
        boolean allowAddNoDefShare = true;//默认允许添加非默认共享
        boolean defSharerCanViewComment = true;//默认默认共享人可查看流转意见
        if (null != params.get("allowAddNoDefShare")) {
            allowAddNoDefShare = BoolTransUtil.toBool((Integer)params.get("allowAddNoDefShare"));
        }
        if (null != params.get("defSharerCanViewComment")) {
            defSharerCanViewComment = BoolTransUtil.toBool((Integer)params.get("defSharerCanViewComment"));
        }
        //保存或更新默认共享设置
        boolean result1 = doSaveSharConfig(workflowId,shareUsers,allowAddNoDefShare,defSharerCanViewComment);
        if (!result1) {
            datas.put("result", false);
            datas.put("msg",SystemEnv.getHtmlLabelName(184613, "保存默认共享设置失败！"));
            return datas;
        }
        //默认共享人覆盖到历史审批
        boolean result2 = wflRequestShareRest.coverHistoryRequestShare(getStorageHistroyShare(workflowId,defSharerCanViewComment),workflowId,getSimpleEmployee(OrgUtil.getCurrentUser()));
        if (!result2) {
            datas.put("result", false);
            datas.put("msg",SystemEnv.getHtmlLabelName(184615,"默认共享人覆盖到历史审批失败！"));
            return datas;
        }
        datas.put("result", true);
        datas.put("msg",SystemEnv.getHtmlLabelName(53537,"保存成功！"));
        return datas;
    }

    /**
     * 从历史审批删除
     */
    @Override
    public Boolean delHistroyShare(Map<String, Object> objectMap) {
        long workflowId = DataTransUtil.getLongValue(objectMap.get("workflowId"));
        if (workflowId<=0) {
            return false;
        }
        // Targets are read from the objValue key, whereas the save methods read shareUsers.
        List<Map<String, Object>> mapList = (List<Map<String, Object>>)objectMap.get("objValue");
        boolean allowAddNoDefShare = true;//默认允许添加非默认共享
        boolean defSharerCanViewComment = true;//默认默认共享人可查看流转意见
        if (null != objectMap.get("allowAddNoDefShare")) {
            allowAddNoDefShare = BoolTransUtil.toBool((Integer)objectMap.get("allowAddNoDefShare"));
        }
        if (null != objectMap.get("defSharerCanViewComment")) {
            defSharerCanViewComment = BoolTransUtil.toBool((Integer)objectMap.get("defSharerCanViewComment"));
        }
        // -1L is passed as the first argument, and the target list is taken from the returned map
        // under the key requestShareTargetEntitis, spelled as the helper returns it.
        Map<String, Object> resultMap= ShareConfigToEntityUtil.transformationHelper(-1L, workflowId, mapList,defSharerCanViewComment);
        List<RequestShareTargetEntity> requestShareTargetEntitis = (List<RequestShareTargetEntity>)resultMap.get("requestShareTargetEntitis");
        return wflRequestShareRest.deleteHistoryRequestShareByTargetList(workflowId, requestShareTargetEntitis,getSimpleEmployee(OrgUtil.getCurrentUser()));
    }

    @Override
    public WeaForm selectFormByWorkflowId(long workflowId, int  belongType) {
        return commandExecutor.execute(new GetShareConfigFormCmd(belongType,workflowId,user));
    }

    /**
     * Inserts or updates the share row for workflowId and writes an operation log. Returns false
     * if the lock is not obtained, the command fails or any exception occurs. The key includes the
     * workflow id, so saves for different workflows do not block each other.
     */
    private boolean doSaveSharConfig(long workflowId,List<Map<String, Object>> shareUsers,boolean allowAddNoDefShare,boolean defSharerCanViewComment) {
        String LOCK_KEY = "weaver:WORKFLOW:AuthSetConfigServiceImpl:doSaveSharConfig:"+workflowId;
        // tryLock does not wait. A busy or failing lock returns false at once and is never
        // retried, and the caller only sees a failed save. This first try sits outside the finally
        // block, so unLock runs only after the lock was actually taken.
        try {
            boolean flag = distributionLock.tryLock(LOCK_KEY);
            //被锁住了 退出
            if (!flag) {
                log.error("xyz===AuthSetConfigServiceImpl==分布式锁加锁失败key："+LOCK_KEY);
                return false;
            }
        }catch (Exception e) {
            log.error("xyz===AuthSetConfigServiceImpl==分布式锁加锁失败key："+LOCK_KEY+"==error:"+e);
            return false;
        }

        try {
            boolean result = false;
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH_SHARE_CONFIG);
            logEntity.setTargetId(workflowId + "");
            String targetName = SystemEnv.getHtmlLabelName(72897, user.getLanguageId(), "默认共享人设置");

            // Sharing is always stored as enabled, whatever the caller sends.
            boolean enableShare=true;
            WfpShareConfigEntity oldEntity = commandExecutor.execute(new DoSelectShareConfigCmd(workflowId,user));
            // Collects the log's new values. The flags go in first as booleans and are written
            // again as on/off labels further down.
            Map<String, Object> newValues = new HashMap<>();
            newValues.put(SystemEnv.getHtmlLabelName(100872, user.getLanguageId(),"是否默认共享人可查看流转意见"),defSharerCanViewComment);
            newValues.put(SystemEnv.getHtmlLabelName(100873, user.getLanguageId(),"允许添加非默认共享"),allowAddNoDefShare);
            // First save: a sharer set is created from shareUsers, its key goes into the new row,
            // and the log records an ADD.
            if (oldEntity == null) {
                logEntity.setTargetName(targetName);
                logEntity.setOperateType(WfLogOperateType.ADD);
                logEntity.setOperatedesc(targetName);

                long foreignKey = multiOrgUtil.addData(shareUsers, MultiOrgSceneEnum.WFP_AUTHSET_SHARE, user);
                WfpShareConfigEntity wfpShareConfig = new WfpShareConfigEntity(workflowId, BoolTransUtil.toInt(enableShare), foreignKey,defSharerCanViewComment,allowAddNoDefShare);
                result = commandExecutor.execute(new DoAddShareConfigCmd(wfpShareConfig, user));

            } else {

                logEntity.setTargetName(targetName);
                logEntity.setOperateType(WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(targetName);
                // The three-argument constructor keeps the old sharer key. The id is copied so the
                // update targets the same row, and the permission id is copied so the update does
                // not overwrite it.
                WfpShareConfigEntity wfpShareConfigEntity = new WfpShareConfigEntity(workflowId,BoolTransUtil.toInt(enableShare), oldEntity.getShareUsers());
                //允许添加非默认共享
                wfpShareConfigEntity.setAllowAddNoDefShare(BoolTransUtil.toInt(allowAddNoDefShare));
                //默认共享人可否查看流转意见
                wfpShareConfigEntity.setDefSharerCanViewComment(BoolTransUtil.toInt(defSharerCanViewComment));
                wfpShareConfigEntity.setId(oldEntity.getId());
                wfpShareConfigEntity.setPermissionId(oldEntity.getPermissionId());

                // oldValues shows the earlier flags as on/off labels. It reaches the log only in
                // the branch where an earlier sharer set exists.
                long oldKey = oldEntity.getShareUsers();
                Map<String, Object> oldValues = new HashMap<>();
                //更新前的设置
                oldValues.put(SystemEnv.getHtmlLabelName(100872, user.getLanguageId(),"是否默认共享人可查看流转意见"),BoolTransUtil.toBool(oldEntity.getDefSharerCanViewComment())? SystemEnv.getHtmlLabelName(72878, "开启"):SystemEnv.getHtmlLabelName(59779, "关闭"));
                oldValues.put(SystemEnv.getHtmlLabelName(100873, user.getLanguageId(),"允许添加非默认共享"),BoolTransUtil.toBool(oldEntity.getAllowAddNoDefShare())? SystemEnv.getHtmlLabelName(72878, "开启"):SystemEnv.getHtmlLabelName(59779, "关闭"));
                // A row can exist without a sharer set; updateFieldPermission, for example,
                // inserts one with key 0. In that case a new set is created, its key is written
                // into the row, and the log type switches to ADD.
                if (oldKey <= 0) {
                    logEntity.setOperateType(WfLogOperateType.ADD);
                    long newKey = multiOrgUtil.addData(shareUsers, MultiOrgSceneEnum.WFP_AUTHSET_SHARE, user);
                    wfpShareConfigEntity.setShareUsers(newKey);

                } else {
                    // Old sharer names are recorded before updateData replaces them, so the log
                    // keeps the previous members.
                    List<BrowserDataDto> oldDatas = multiOrgUtil.getData(oldKey, user);
                    List<String> oldList = new ArrayList<>();
                    for (BrowserDataDto dto : oldDatas) {
                        oldList.add(dto.getName());
                    }
                    oldValues.put(targetName, oldList);
                    logEntity.setOldValues(oldValues);

                    // updateData reuses oldKey, so the entity's sharer key stays as copied from
                    // the old row.
                    multiOrgUtil.updateData(oldKey, shareUsers, MultiOrgSceneEnum.WFP_AUTHSET_SHARE, user);
                }
                // In the update path, result reflects only this command; the sharer-set writes
                // above report no result.
                result = commandExecutor.execute(new DoUpdateShareConfigCmd(wfpShareConfigEntity, user));
            }
            // Reads the row back so the log shows the sharers actually stored. If no row exists,
            // getShareUsers throws, and the catch below turns that into false.
            WfpShareConfigEntity newEntity = commandExecutor.execute(new DoSelectShareConfigCmd(workflowId,user));
            long newKey = newEntity.getShareUsers();
            List<BrowserDataDto> newDatas = multiOrgUtil.getData(newKey, user);
            List<String> newList = new ArrayList<>();
            for (BrowserDataDto dto : newDatas) {
                newList.add(dto.getName());
            }
            newValues.put(targetName, newList);
            newValues.put(SystemEnv.getHtmlLabelName(100872,"是否默认共享人可查看流转意见"), defSharerCanViewComment? SystemEnv.getHtmlLabelName(72878, "开启"):SystemEnv.getHtmlLabelName(59779, "关闭"));
            newValues.put(SystemEnv.getHtmlLabelName(100873,"允许添加非默认共享"), allowAddNoDefShare? SystemEnv.getHtmlLabelName(72878, "开启"):SystemEnv.getHtmlLabelName(59779, "关闭"));
            logEntity.setNewValues(newValues);
            // The log is written even when result is false, as long as the read-back succeeded.
            WfpLogUtil.writeLog(logEntity, user);
            return result;
        } catch (Exception e) {
            log.error("xyz==AuthSetConfigServiceImpl==保存共享设置异常==error:"+e.toString());
            return false;
        }finally {
            try {
                // An unlock failure is only logged, so it cannot replace the value already being
                // returned.
                distributionLock.unLock(LOCK_KEY);
            }catch (Exception e) {
                log.error("xyz===AuthSetConfigServiceImpl释放锁失败,err：",e);
            }
        }
    }

    /**
     * Looks up the employee by the user's id and copies eight fields (id, userId, username,
     * pinyin, both IM ids, tenant key, department) into a new SimpleEmployee. Every other field of
     * the copy keeps its default.
     */
    private SimpleEmployee getSimpleEmployee(WeaUser user)  {
        SimpleEmployee simpleEmployee= OrgUtil.getSimpleEmployeeById(user.getUserId());
        SimpleEmployee employee  = new SimpleEmployee();
        employee.setId(simpleEmployee.getId());
        employee.setUserId(simpleEmployee.getUserId());
        employee.setUsername(simpleEmployee.getUsername());
        employee.setPinyin(simpleEmployee.getPinyin());
        employee.setImUid(simpleEmployee.getImUid());
        employee.setImCid(simpleEmployee.getImCid());
        employee.setTenantKey(simpleEmployee.getTenantKey());
        employee.setDepartment(simpleEmployee.getDepartment());
        return employee;
    }
}
