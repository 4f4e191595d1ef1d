/*
 * Finds workflow nodes whose field permission data has not yet been applied to their forms, stores
 * one detail row per pending node, and later pushes that data to the form service. A scan loads
 * candidate rows from the DAO, filters them, checks them against the form service in small batches
 * per form, marks differences and errors on each row, and inserts the rows. An apply run disables
 * node relations that lack a permission group, inserts relation rows for nodes that have none, and
 * then converts the stored rows per form in batches of ten. Progress of full runs is kept in log
 * rows in the same table, written by addCheckLog with workflow id -99999 and read back by
 * getCheckStatus. Apply reads the rows a scan inserted, so a scan has to run first for apply to
 * have data.
 */
package com.zalmevel.workflow.pathdef.form.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.WfStopWatch;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.BatchAddNodeFormRelateCmd;
import com.zalmevel.workflow.pathdef.form.dao.WfpPermissionTransferDao;
import com.zalmevel.workflow.pathdef.form.entity.WfpPermissionTransferDetailEntity;
import com.zalmevel.workflow.pathdef.form.service.WfpPermissionTransferService;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 已存在数据重新扫描、重新应用
 */
@Service
public class WfpPermissionTransferServiceImpl implements WfpPermissionTransferService {

    private static Logger logger = LoggerFactory.getLogger(WfpPermissionTransferServiceImpl.class);
    /**
     * Marker placed between a row's difference JSON and a node error message in handleDetailData,
     * and split on in getScanErrorMsgByWfIdAndNodeId; it holds only letters and slashes, so
     * String.split matches it literally even though split takes a regex.
     */
    public static String SPECIALSEPARATORERRORMSG = "/SpecialSeparatorErrorMsg/";

    @Autowired
    private WfpPermissionTransferDao wfpPermissionTransferDao;

    /**
     * Timeout is 1000 * 60 * 5 = 300,000 ms (five minutes). This client serves check, convertData
     * and updateSystemPermissionFieldConfig; the layout client below uses the annotation's default
     * timeout.
     */
    @RpcReference(group = "workflow_engine", timeout = 1000 * 60 * 5)
    private WfcFormRest wfcFormRest;

    /**
     * Used only to look up a form's default PC and mobile layout ids when a detail row lacks a
     * layout.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    /**
     * Cleared per workflow after node relations are disabled in handleHistoryPermission.
     */
    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Used by getWorkflowAndNodeInfoByWorkflowId; the other methods fetch FormRelateServiceImpl
     * through ServiceUtil for the current user.
     */
    @Autowired
    private FormRelateService formRelateService;

    @Override
    public List<WfpPermissionTransferDetailEntity> selectPermissionTransferDetail(QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper) {
        // A null wrapper returns a new empty list instead of querying, so callers can call size()
        // or stream() on the result directly.
        if(queryWrapper == null){
            return new ArrayList<>();
        }
        return wfpPermissionTransferDao.selectPermissionTransferDetail(queryWrapper);
    }

    /**
     * 扫描操作的状态
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getCheckStatus(WeaUser user){
        // Builds the status map for the scan and apply runs from the log rows that addCheckLog
        // writes: 1 scan start, 2 scan success, 3 scan failure, 4 apply start, 5 apply end.
        Map<String, Object> result = new HashMap<>();
        QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        // Matches the workflow id that addCheckLog puts on every log row, so pending-node detail
        // rows are left out.
        queryWrapper.eq("workflowid",-99999L);
        List<WfpPermissionTransferDetailEntity> permissionTransferCheckInfoList = selectPermissionTransferDetail(queryWrapper);
        // No log rows means no scan has been started for this tenant, reported as checkStatus 0.
        if(permissionTransferCheckInfoList.size() == 0){
            result.put("checkStatus",0);
            return result;
        }
        //检查状态
        List<Integer> checkStatusList = permissionTransferCheckInfoList.stream().map(WfpPermissionTransferDetailEntity::getIsCheck).collect(Collectors.toList());
        //检查添加的时间（已升序排列）
        permissionTransferCheckInfoList = permissionTransferCheckInfoList.stream().filter(entity ->entity.getCreateTime() != null).sorted(Comparator.comparing(BaseEntity::getCreateTime)).collect(Collectors.toList());
        // Maps each status to the formatted create time of a log row. The list is sorted by time
        // in ascending order and put overwrites, so the latest row for each status wins. For
        // example, two status-1 rows at 10:00 and 10:05 give checkMap.get(1) = "...10:05:00".
        // checkStatusList was built before the null-time filter, so a status can be present with
        // no time.
        Map<Integer, String> checkMap = new HashMap<>();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for(WfpPermissionTransferDetailEntity detailEntity : permissionTransferCheckInfoList){
            LocalDateTime createTime = detailEntity.getCreateTime();
            if(createTime == null){
                continue;
            }
            String format = createTime.format(formatter);
            checkMap.put(detailEntity.getIsCheck(),format);
        }
        //扫描开始，结束
        //转换开始，结束
        if(checkStatusList.contains(4)){
            result.put("transferStartTime",checkMap.get(4));
            if(checkStatusList.contains(5)){
                result.put("hasTransferred",true);
                result.put("transferEndTime",checkMap.get(5));
            }else{
                //当前正在应用
                result.put("hasTransferred",false);
            }
        }
        // Scan statuses pile up, since the start row stays when success or failure is written.
        // Checking 3, then 2, then 1 makes the furthest state win: rows {1,2} report 2, and rows
        // {1,3} report 3.
        if(checkStatusList.contains(3)){
            //扫描失败
            result.put("checkStatus",3);
            result.put("checkTime",checkMap.get(3));
            return result;
        }
        if(checkStatusList.contains(2)){
            //扫描成功
            result.put("checkStatus",2);
            //扫描开始结束时间
            result.put("checkStartTime",checkMap.get(1));
            result.put("checkEndTime",checkMap.get(2));
            //版本数量
            QueryWrapper<WfpPermissionTransferDetailEntity> countQueryWrapper = new QueryWrapper<>();
            // Counts the distinct workflows that still have detail rows with is_check 0. The
            // positive workflow id rules out the log rows.
            countQueryWrapper.eq("tenant_key",user.getTenantKey());
            countQueryWrapper.eq("delete_type",0);
            countQueryWrapper.eq("is_check",0);
            countQueryWrapper.gt("workflowid",0);
            List<WfpPermissionTransferDetailEntity> dataList = selectPermissionTransferDetail(countQueryWrapper);
            // Removes duplicate workflow ids by hand: rows for workflows 7, 7 and 9 give count 2.
            List<Long> countList = new ArrayList<>();
            for(WfpPermissionTransferDetailEntity detailEntity : dataList){
                if(!countList.contains(detailEntity.getWorkflowId())){
                    countList.add(detailEntity.getWorkflowId());
                }
            }
            result.put("count",countList.size());
            return result;
        }
        if(checkStatusList.contains(1)){
            //扫描中
            result.put("checkStatus",1);
            //开始时间
            result.put("checkStartTime",checkMap.get(1));
            return result;
        }
        // Reached when the log rows hold only apply statuses (4 or 5) or other values; the map
        // then has no checkStatus key.
        return result;
    }

    /**
     * 扫描出所有待应用权限数据
     * @param user
     * @return
     */
    @Override
    public boolean scanForPendingPermissionData(WeaUser user) {
        try {
            // Clears the tenant's earlier detail rows before rescanning. It passes an empty
            // workflow id list, as the final cleanup of a full apply does, where the
            // single-workflow scan passes one id.
            wfpPermissionTransferDao.deletePermissionTransferDetail(new ArrayList<>(),user.getTenantKey());
            // The start row is written before any work so that getCheckStatus can report the scan
            // as in progress while it runs.
            addCheckLog(1,"start",user);
            WfStopWatch wfStopWatch = WfStopWatch.initAndStart("scanForPendingPermissionData");
            int sum = 0;
            // Workflow id -1 turns off the workflow filter in scanPermissionData. Both form types
            // are scanned in turn and their counts are added.
            sum += scanPermissionData(-1,WfpRelateFormType.WEA_FORM,user);
            sum += scanPermissionData(-1,WfpRelateFormType.WEA_EBUILDER,user);
            // The success row records the total number of rows inserted and the stopwatch timing.
            addCheckLog(2,"success " + sum + " " + wfStopWatch.getTaskDetailInfo(),user);
            return true;
        }catch (Exception e) {
            // Any exception from the delete, the scans or the logging ends the run here. The
            // failure row holds the message and the stack trace as JSON, and getCheckStatus gives
            // it priority over statuses 1 and 2.
            logger.error("scanForPendingPermissionData error",e);
            addCheckLog(3,e.getMessage() + JSON.toJSONString(e.getStackTrace()),user);
            return false;
        }
    }

    /**
     * 扫描出单条流程的待应用权限数据，workflowId无效时扫描全部
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public boolean scanForPendingPermissionData(long workflowId, WeaUser user) {
        // A non-positive id is treated as a request for a full scan, which also writes log rows.
        if(workflowId <= 0){
            return scanForPendingPermissionData(user);
        }
        // Removes only this workflow's old detail rows. This path writes no log rows, so
        // getCheckStatus does not show it.
        wfpPermissionTransferDao.deletePermissionTransferDetail(new ArrayList<>(Arrays.asList(workflowId)),user.getTenantKey());
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class, user).getFirstRelateForm(workflowId, user);
        // Without a related form or form type this returns false, after the old rows have already
        // been deleted.
        if(firstRelateForm == null || firstRelateForm.getRelateType() == null){
            return false;
        }
        WfpRelateFormType relateType = firstRelateForm.getRelateType();
        // The form type of the workflow's first related form decides which candidate query is
        // scanned.
        scanPermissionData(workflowId,relateType,user);
        return true;
    }

    /**
     * 扫描出需要应用的权限数据
     * @param workflowId 流程ID
     * @param user
     * @return
     */
    private int scanPermissionData(long workflowId, WfpRelateFormType relateType, WeaUser user) {
        int dataSize = 0;
        // The DAO returns candidates for the whole tenant and form type; filtering to one workflow
        // happens in memory below.
        List<WfpPermissionTransferDetailEntity> scanForPendingPermissionData = wfpPermissionTransferDao.scanForPendingPermissionData(user.getTenantKey(),relateType.getCode());
        if(workflowId > 0){
            scanForPendingPermissionData = scanForPendingPermissionData.stream().filter(entity -> entity.getWorkflowId() == workflowId).collect(Collectors.toList());
        }
        if(scanForPendingPermissionData.size() > 0){
            //排除无权限组的数据
            scanForPendingPermissionData = scanForPendingPermissionData.stream().filter(entity -> entity.getPermissionId() > 0).collect(Collectors.toList());
            //排除pc/mobile layout都存在且相同的无需重新应用
            scanForPendingPermissionData = scanForPendingPermissionData.stream().filter(entity -> entity.getPcLayoutId() != entity.getmLayoutId()
                        || entity.getPcLayoutId() <= 0 || entity.getmLayoutId() <= 0).collect(Collectors.toList());
            //排除无表单的数据
            scanForPendingPermissionData = scanForPendingPermissionData.stream().filter(entity -> entity.getFormId() > 0).collect(Collectors.toList());
            // Counted after every filter; this count is returned and added to the scan total.
            dataSize = scanForPendingPermissionData.size();
            //按照流程和节点ID批量检查、更新
            if(dataSize > 0){
                for(WfpPermissionTransferDetailEntity permissionDatum : scanForPendingPermissionData){
                    //初始化记录
                    initDetailInfo(permissionDatum,user);
                    // Non-positive layout ids are stored as -1, and checkFormData leaves them off
                    // the check parameters.
                    if(permissionDatum.getPcLayoutId() <= 0){
                        permissionDatum.setPcLayoutId(-1L);
                    }
                    if(permissionDatum.getmLayoutId() <= 0){
                        permissionDatum.setmLayoutId(-1L);
                    }
                }
                //按照formId分组
                Map<Long, List<WfpPermissionTransferDetailEntity>> pendingPermissionDataGroupByFormId = permissionDataGroupByFormId(scanForPendingPermissionData);
                for(Map.Entry<Long,List<WfpPermissionTransferDetailEntity>> pendingPermissionData : pendingPermissionDataGroupByFormId.entrySet()){
                    List<WfpPermissionTransferDetailEntity> dataList = pendingPermissionData.getValue();
                    int size = dataList.size();
                    // Splits larger groups into batches of at most five. For example, 12 rows
                    // become subLists [0,5), [5,10) and [10,12). The subLists are views of
                    // dataList, and checkData changes only the entities, never the list structure.
                    if(size > 5){
                        List<List<WfpPermissionTransferDetailEntity>> batchDataList = new ArrayList<>();
                        for(int i = 0 ;i < size ; i += 5){
                            batchDataList.add(dataList.subList(i,Math.min(i + 5,size)));
                        }
                        for(List<WfpPermissionTransferDetailEntity> detailEntities : batchDataList){
                            checkData(detailEntities,relateType,user);
                        }
                    }else {
                        checkData(dataList,relateType,user);
                    }
                }
            }
        }
        return dataSize;
    }

    /**
     * 校验并更新数据
     * @param dataList
     * @param relateType
     * @param user
     */
    private void checkData(List<WfpPermissionTransferDetailEntity> dataList, WfpRelateFormType relateType, WeaUser user){
        // Checks the batch, records the findings on the entities, then inserts the batch.
        List<FieldPermissionConvertDto> checkResult = checkFormData(dataList, relateType, user);
        //处理检查结果，将有差异、报错的节点更新记录
        if(checkResult.size() > 0){
            handleDetailData(checkResult,dataList);
        }
        //批量插入详情数据
        WorkflowPageUtil.wrapperInsertPageExecute(dataList,temp->wfpPermissionTransferDao.batchInsertPermissionTransferDetail(temp),100);
    }

    /**
     * 已存在的存量历史数据，批量应用字段权限
     * 根据记录表中已扫描到的存量数据进行批量设计字段权限
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WeaResult<Boolean> handleHistoryPermissionData(long workflowId, WeaUser user) {
        // Defaults used when the workflow has no related form: plain form type and formId -1.
        WfpRelateFormType relateFormType = WfpRelateFormType.WEA_FORM;
        long formId = -1;
        if(workflowId <= 0){
            // Only a full run writes the apply-start log row; single-workflow runs leave the
            // status rows alone.
            addCheckLog(4,"handleHistoryPermission start",user);
        }else{
            WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class, user).getFirstRelateForm(workflowId, user);
            if(firstRelateForm != null){
                formId = firstRelateForm.getRelateKey();
                if(firstRelateForm.getRelateType() != null){
                    relateFormType = firstRelateForm.getRelateType();
                }
            }
        }
        if(workflowId > 0){
            // Applies the data for this workflow's form. With formId still -1, the helper applies
            // no form or workflow restriction.
            Map<String,Object> result = handleHistoryPermission(formId,relateFormType,user);
            if(result.get("status") != null && (boolean)result.get("status")){
                // On success, deletes the detail rows of the workflows the helper handled, or only
                // this workflow's rows when that list is empty.
                List<Long> workflowIds = new ArrayList<>();
                try {
                    workflowIds = (List<Long>) result.get("workflowIds");
                }catch (Exception e){
                    logger.error("get deleteWfIds error",e);
                }
                if(workflowIds.size() == 0){
                    workflowIds.add(workflowId);
                }
                //删除已处理的记录
                wfpPermissionTransferDao.deletePermissionTransferDetail(workflowIds,user.getTenantKey());
            }
            // The single-workflow path reports success even when the helper's status is false;
            // only the cleanup is skipped.
            return WeaResult.success(true);
        }
        // Full run for plain forms first. A failure returns a fail result before the config
        // update, the E-Builder pass and the end log row.
        Map<String,Object> workflowResult = handleHistoryPermission(-1,WfpRelateFormType.WEA_FORM,user);
        if(workflowResult.get("status") == null || !(boolean)workflowResult.get("status")){
            return WeaResult.fail("handleHistoryPermission failed",true);
        }
        //表单执行迁移
        wfcFormRest.updateSystemPermissionFieldConfig(new RelateFormTypeCondition(WfpRelateFormType.WEA_FORM),ModuleSource.workflow.name(),true,user);
        //E-Bulder流程执行迁移
        Map<String,Object> ebResult = handleHistoryPermission(-1,WfpRelateFormType.WEA_EBUILDER,user);
        // An E-Builder failure still returns success, but writes no status-5 row and keeps the
        // detail rows, so getCheckStatus goes on reporting hasTransferred false.
        if(ebResult.get("status") == null || !(boolean)ebResult.get("status")){
            return WeaResult.success(true);
        }
        //表单执行迁移
        wfcFormRest.updateSystemPermissionFieldConfig(new RelateFormTypeCondition(WfpRelateFormType.WEA_EBUILDER),ModuleSource.ebuilder.name(),true,user);
        // End row, then removal of the tenant's detail rows, passing the same empty id list that a
        // full scan passes before it starts.
        addCheckLog(5,"handleHistoryPermission end",user);
        wfpPermissionTransferDao.deletePermissionTransferDetail(new ArrayList<>(),user.getTenantKey());
        return WeaResult.success(true);
    }

    /**
     * 历史权限处理
     * @param formId
     * @param relateFormType
     * @param user
     * @return
     */
    private Map<String,Object> handleHistoryPermission(long formId, WfpRelateFormType relateFormType, WeaUser user){
        //需要处理的流程ID
        List<Long> pendingWfIds = new ArrayList<>();
        //找到未取到权限组的节点进行处理
        if(formId > 0){
            //只处理该表单下已扫描到的流程
            QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper = new QueryWrapper<>();
            // With a positive formId, pendingWfIds becomes the distinct workflows that have detail
            // rows for this form and type, and steps one and two below are limited to them.
            // Otherwise the list stays empty and those steps cover the whole tenant and type.
            queryWrapper.eq("tenant_key",user.getTenantKey());
            queryWrapper.eq("relate_type",relateFormType.getCode());
            queryWrapper.eq("delete_type",0);
            queryWrapper.eq("formid",formId);
            List<WfpPermissionTransferDetailEntity> transferDetailEntities = selectPermissionTransferDetail(queryWrapper);
            pendingWfIds = transferDetailEntities.stream().map(WfpPermissionTransferDetailEntity::getWorkflowId).distinct().collect(Collectors.toList());
        }
        //一. 找出relate表中无权限组节点
        List<Map<String, Object>> nodeRelateDataNoPermission = wfpPermissionTransferDao.getNodeRelateDataNoPermission(user.getTenantKey(),relateFormType.getCode());
        if(nodeRelateDataNoPermission.size() > 0){
            List<Long> nodeRelateIds = new ArrayList<>();
            List<Long> workflowIds = new ArrayList<>();
            for(Map<String,Object> nodeRelateData : nodeRelateDataNoPermission){
                long workflowid = DataTransUtil.getLongValue(nodeRelateData.get("workflowid"));
                // An empty pendingWfIds means no restriction; otherwise rows from other workflows
                // are skipped.
                if(pendingWfIds.size() > 0 && !pendingWfIds.contains(workflowid)){
                    continue;
                }
                if(DataTransUtil.getLongValue(nodeRelateData.get("id")) > 0){
                    nodeRelateIds.add(DataTransUtil.getLongValue(nodeRelateData.get("id")));
                }
                if(workflowid > 0){
                    workflowIds.add(workflowid);
                }
            }
            //批量禁用
            if(nodeRelateIds.size() > 0){
                // Disables the collected relation ids in pages through WorkflowPageUtil, scoped to
                // the tenant.
                WorkflowPageUtil.wrapperPageExecute(nodeRelateIds,
                        temp->wfpPermissionTransferDao.batchDisablePermission(temp,user.getTenantKey()));
            }
            //删除缓存
            for(Long wfId :workflowIds){
                nodeFormRelateCacheUtil.delCache(wfId);
            }
        }
        //二. 找出nodeform表中不存在引用关系表数据的 插入
        List<Map<String, Object>> nodeInfoNotExistsRelate = wfpPermissionTransferDao.getNodeInfoNotExistsRelate(user.getTenantKey(),relateFormType.getCode());
        if(nodeInfoNotExistsRelate != null && nodeInfoNotExistsRelate.size() > 0){
            List<WfpNodeFormRelateEntity> insertDataList = new ArrayList<>();
            for(Map<String, Object> nodeInfo : nodeInfoNotExistsRelate){
                long workflowid = DataTransUtil.getLongValue(nodeInfo.get("workflowid"));
                if(pendingWfIds.size() > 0 && !pendingWfIds.contains(workflowid)){
                    continue;
                }
                // Default relation: new id, node permission off, PC layout 0, no mobile layout and
                // permission id -1. allowModify is set to 1 here and then reset below from
                // nodetype, which gives 0 for nodetype 3 and 1 otherwise.
                WfpNodeFormRelateEntity initData = new WfpNodeFormRelateEntity();
                initData.setId(IdGenerator.generate());
                initData.setTenantKey(user.getTenantKey());
                initData.setCreateTime(DateTimeUtil.getCurrentDate());
                initData.setDeleteType(0);
                initData.setWorkflowId(workflowid);
                initData.setNodeId(DataTransUtil.getLongValue(nodeInfo.get("nodeid")));
                initData.setEnableNodePermission(0);
                initData.setLayoutId(0L);
                initData.setmLayoutMode(0);
                initData.setmLayoutId(null);
                initData.setAllowModify(1);
                initData.setPermissionId(-1L);
                int nodetype = DataTransUtil.getIntValue(nodeInfo.get("nodetype"));
                initData.setAllowModify(nodetype == 3 ? 0 : 1);
                insertDataList.add(initData);
            }
            // Inserted through BatchAddNodeFormRelateCmd. The command still runs if every row was
            // skipped and the list is empty.
            CommandExecutorUtil.execute(new BatchAddNodeFormRelateCmd(insertDataList,user));
        }
        //按表单批量应用权限
        Map<String, Object> result = new HashMap<>();
        // Step three converts the stored detail rows. Status is true only when the result
        // succeeded and its data is true.
        WeaResult<Boolean> handleResult = handleHistoryPermissionDataByFormId(formId, user, relateFormType);
        if(handleResult.isStatus() && handleResult.getData() != null && handleResult.getData()){
            result.put("status",handleResult.getData());
        }else{
            result.put("status",false);
        }
        // Returned so that the single-workflow caller knows whose detail rows to delete.
        result.put("workflowIds",pendingWfIds);
        return result;
    }

    /**
     * 应用单个节点的权限
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public boolean scanForPendingPermissionDataSingleNode(long workflowId, long nodeId, WeaUser user, String module) {
        // "ebuilder" in any case maps to the E-Builder type; every other module value, null
        // included, maps to plain forms.
        WfpRelateFormType relateFormType = getRelateTypeByModule(module);
        QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("relate_type",relateFormType.getCode());
        queryWrapper.eq("delete_type",0);
        // Only rows not yet marked clean (is_check 0) are rechecked.
        queryWrapper.eq("is_check",0);
        queryWrapper.eq("workflowid",workflowId);
        queryWrapper.eq("nodeid",nodeId);
        List<WfpPermissionTransferDetailEntity> detailEntities = selectPermissionTransferDetail(queryWrapper);
        if(detailEntities != null && detailEntities.size() > 0){
            // Only the first matching row is rechecked, wrapped in a mutable list so
            // handleDetailData and checkFormData can take it.
            detailEntities = new ArrayList<>(Arrays.asList(detailEntities.get(0)));
            //检查权限组
            List<FieldPermissionConvertDto> checkResult = checkFormData(detailEntities, relateFormType, user);
            // An empty check result, whether from no findings or from a failed call, returns false
            // and leaves the row unchanged.
            if(checkResult.size()==0){
                return false;
            }
            //处理校验结果
            handleDetailData(checkResult,detailEntities);
            WfpPermissionTransferDetailEntity transferDetailEntity = detailEntities.get(0);
            transferDetailEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Saves the updated isCheck and difference detail with a new update time; true means
            // at least one row changed.
            long row = wfpPermissionTransferDao.updatePermissionTransferDetail(transferDetailEntity);
            return  row > 0;
        }
        return false;
    }

    @Override
    public WeaResult<Boolean> handleHistoryPermissionDataByFormId(long formId, WeaUser user, WfpRelateFormType relateFormType){
        // Reads every non-deleted row of this type, optionally for one form. is_check is not
        // filtered, so rows the scan found clean are converted along with rows that differ.
        QueryWrapper<WfpPermissionTransferDetailEntity> permissionQueryWrapper = new QueryWrapper<>();
        permissionQueryWrapper.eq("tenant_key",user.getTenantKey());
        permissionQueryWrapper.eq("relate_type",relateFormType.getCode());
        permissionQueryWrapper.eq("delete_type",0);
        if(formId > 0){
            permissionQueryWrapper.eq("formId",formId);
        }
        List<WfpPermissionTransferDetailEntity> handleDataList = selectPermissionTransferDetail(permissionQueryWrapper);
        // Nothing stored means nothing to convert, which counts as success.
        if(handleDataList.size() == 0){
            return WeaResult.success(true);
        }
        Map<Long, List<WfpPermissionTransferDetailEntity>> handleDataListMap = permissionDataGroupByFormId(handleDataList);
        // Per-call caches of each form's default layouts, so the layout service is asked at most
        // once per form. Both maps are filled together and looked up through the PC map.
        Map<Long, Long> formDefaultPcLayoutIdMap = new HashMap<>();
        Map<Long, Long> formDefaultMobileLayoutIdMap = new HashMap<>();
        for(Map.Entry<Long,List<WfpPermissionTransferDetailEntity>> permissionData : handleDataListMap.entrySet()){
            Long permissionFormId = permissionData.getKey();
            List<WfpPermissionTransferDetailEntity> handleDatas = permissionData.getValue();
            int size = handleDatas.size();
            List<List<WfpPermissionTransferDetailEntity>> batchDataList = new ArrayList<>();
            // Batches of ten per form: 23 rows become 10, 10 and 3.
            for(int i = 0 ;i < size ; i += 10){
                batchDataList.add(handleDatas.subList(i,Math.min(i + 10,size)));
            }
            for(List<WfpPermissionTransferDetailEntity> transferDetailEntities : batchDataList){
                List<FieldPermissionConvertParam> params = new ArrayList<>();
                for(WfpPermissionTransferDetailEntity detailEntity : transferDetailEntities){
                    FieldPermissionConvertParam param = new FieldPermissionConvertParam();
                    param.setFormId(detailEntity.getFormId());
                    // Starts from the row's own layouts, with -1 where a layout is missing.
                    param.setPcLayoutId(detailEntity.getPcLayoutId() > 0 ? detailEntity.getPcLayoutId() : -1);
                    param.setMobileLayoutId(detailEntity.getmLayoutId() > 0 ? detailEntity.getmLayoutId() : -1);
                    if(detailEntity.getPcLayoutId() <= 0 || detailEntity.getmLayoutId() <= 0){
                        //走表单默认的layoutid
                        long pcDefaultLayoutId = -1;
                        long mobileDefaultLayoutId = -1;
                        if(formDefaultPcLayoutIdMap.containsKey(permissionFormId)){
                            pcDefaultLayoutId = DataTransUtil.getLongValue(formDefaultPcLayoutIdMap.get(permissionFormId));
                            mobileDefaultLayoutId = DataTransUtil.getLongValue(formDefaultMobileLayoutIdMap.get(permissionFormId));
                        }else{
                            Map<WfpTerminalTypeEnum, Long> defaultLayoutIdMap = wfcFormLayoutRest.getDefaultLayoutId(relateFormType, permissionFormId, user);
                            pcDefaultLayoutId = DataTransUtil.getLongValue(defaultLayoutIdMap.get(WfpTerminalTypeEnum.PC));
                            mobileDefaultLayoutId = DataTransUtil.getLongValue(defaultLayoutIdMap.get(WfpTerminalTypeEnum.MOBILE));
                            formDefaultPcLayoutIdMap.put(permissionFormId,pcDefaultLayoutId);
                            formDefaultMobileLayoutIdMap.put(permissionFormId,mobileDefaultLayoutId);
                        }
                        // A default fills only the side that is missing, and only when the default
                        // is positive. For example, a row with PC 12 and mobile -1 and defaults PC
                        // 30 and mobile 40 sends PC 12 and mobile 40.
                        if(pcDefaultLayoutId > 0 && detailEntity.getPcLayoutId() <= 0){
                            param.setPcLayoutId(DataTransUtil.getLongValue(pcDefaultLayoutId));
                        }
                        if(mobileDefaultLayoutId > 0 && detailEntity.getmLayoutId() <= 0){
                            param.setMobileLayoutId(mobileDefaultLayoutId);
                        }
                    }
                    param.setPermissionId(detailEntity.getPermissionId());
                    params.add(param);
                }
                // The condition carries the workflow id of the form group's first row for every
                // batch. The convert result is not read, so the method returns success unless a
                // call throws.
                wfcFormRest.convertData(new RelateFormTypeCondition(handleDatas.get(0).getWorkflowId(),relateFormType),params,user);
            }
        }
        return WeaResult.success(true);
    }

    /**
     * 获取流程未处理节点
     * @return
     */
    @Override
    public List<Map<String, Object>> getNodeInfoByWorkflowId(long workflowId,WeaUser user) {
        // Lists the nodes of a workflow that still have unchecked (is_check 0) detail rows, as
        // id/name maps ordered by node orderId.
        List<Map<String, Object>> result = new ArrayList<>();
        QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        queryWrapper.eq("is_check",0);
        queryWrapper.eq("workflowid",workflowId);
        List<WfpPermissionTransferDetailEntity> transferDetailEntities = selectPermissionTransferDetail(queryWrapper);
        if(transferDetailEntities.size() > 0){
            List<Object> nodeIdList = transferDetailEntities.stream().map(WfpPermissionTransferDetailEntity::getNodeId).collect(Collectors.toList());
            // Node details come from wfpComInfoUtil; node ids with no details there do not appear
            // in the result.
            List<WfpNodeBaseEntity> nodeInfoList = wfpComInfoUtil.getWfpNodeBaseComInfoList(nodeIdList, user);
            if(nodeInfoList != null && nodeInfoList.size() > 0){
                nodeInfoList =  nodeInfoList.stream().sorted(Comparator.comparing(WfpNodeBaseEntity::getOrderId)).collect(Collectors.toList());
                for(WfpNodeBaseEntity nodeBase : nodeInfoList){
                    Map<String, Object> nodeInfo = new HashMap<>();
                    nodeInfo.put("nodeId", DataTransUtil.null2String(nodeBase.getId()));
                    nodeInfo.put("nodeName", nodeBase.getNodeName());
                    result.add(nodeInfo);
                }
            }
        }
        return result;
    }

    /**
     * 获取流程信息，未处理节点信息
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getWorkflowAndNodeInfoByWorkflowId(long workflowId, WeaUser user){
        // Combines the pending node list, a version label for the workflow and the number of
        // workflows that share its form.
        Map<String, Object> result = new HashMap<>();
        result.put("nodeInfo",getNodeInfoByWorkflowId(workflowId,user));
        WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
        if(wfpBaseComInfo != null){
            String workflowName = wfpBaseComInfo.getWorkflowName();
            int versionId = wfpBaseComInfo.getVersionId();
            // The workflow counts as the active version when its id equals activeWfId.
            boolean isActive = wfpBaseComInfo.getId() == wfpBaseComInfo.getActiveWfId();
            // Gives the name, then in brackets the active or history label from SystemEnv followed
            // by "V" and the version; version 3 of an inactive workflow ends in "...V3】".
            String workflowDesc = workflowName + "【" + (isActive ? SystemEnv.getHtmlLabelName(102075L,"活动版本") : SystemEnv.getHtmlLabelName(56120L,"历史版本")) + "V" + versionId + "】";
            result.put("workflowDesc",workflowDesc);
        }
        WfpRelateFormEntity firstRelateForm = formRelateService.getFirstRelateForm(workflowId, user);
        if(firstRelateForm != null){
            long formId = firstRelateForm.getRelateKey();
            WfpRelateFormType relateType = firstRelateForm.getRelateType();
            // workflowCount counts the workflows related to the same form key and type as this
            // workflow's first form.
            List<Long> workflowIds = formRelateService.getWorkflowIdsByRelateKey(formId, relateType, user);
            result.put("workflowCount",workflowIds.size());
        }
        return result;
    }

    /**
     * 根据流程和节点，获取扫描报错信息
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getScanErrorMsgByWfIdAndNodeId(long workflowId, long nodeId, WeaUser user) {
        // Reports whether a node's detail row carries a scan error message, splitting the
        // difference detail that handleDetailData wrote.
        Map<String,Object> result = new HashMap<>();
        QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        queryWrapper.eq("workflowid",workflowId);
        queryWrapper.eq("nodeid",nodeId);
        List<WfpPermissionTransferDetailEntity> transferDetailEntities = selectPermissionTransferDetail(queryWrapper);
        if(transferDetailEntities != null && transferDetailEntities.size() > 0){
            // Only the first matching row is read; with no rows the map comes back empty.
            WfpPermissionTransferDetailEntity detailEntity = transferDetailEntities.get(0);
            String detailInfo = DataTransUtil.null2String(detailEntity.getDifferenceDetail());
            if(!"".equals(detailInfo)){
                // Detail text has the form "<diff JSON>", "<diff JSON><marker><msg>" or
                // "<marker><msg>". "[d]/SpecialSeparatorErrorMsg/E" splits into ["[d]","E"], which
                // gives errorMsg "E". A trailing empty message is dropped by split, so there is
                // one part and errorData is false. More than two parts leaves errorData unset.
                String[] detailArr = detailInfo.split(SPECIALSEPARATORERRORMSG);
                if(detailArr.length == 1){
                    result.put("errorData",false);
                }
                if(detailArr.length == 2){
                    result.put("errorData",true);
                    result.put("errorMsg",detailArr[1]);
                }
            }else{
                result.put("errorData",false);
            }
        }
        return result;
    }

    /**
     * 将查出的未应用权限数据，按照formId分组
     * @param permissionDataList
     * @return
     */
    private Map<Long, List<WfpPermissionTransferDetailEntity>> permissionDataGroupByFormId(List<WfpPermissionTransferDetailEntity> permissionDataList){
        // Groups rows by form id; each group keeps the rows in input order.
        Map<Long,List<WfpPermissionTransferDetailEntity>> result = new HashMap<>();
        for(WfpPermissionTransferDetailEntity pendingPermissionDatum : permissionDataList){
            if(result.containsKey(pendingPermissionDatum.getFormId())){
                List<WfpPermissionTransferDetailEntity> detailEntities = result.get(pendingPermissionDatum.getFormId());
                detailEntities.add(pendingPermissionDatum);
            }else{
                List<WfpPermissionTransferDetailEntity> detailEntities = new ArrayList<>();
                detailEntities.add(pendingPermissionDatum);
                result.put(pendingPermissionDatum.getFormId(),detailEntities);
            }
        }
        return result;
    }

    /**
     * 组装参数并调用表单校验
     * @param detailEntities
     * @param relateType
     * @param user
     * @return
     */
    private List<FieldPermissionConvertDto> checkFormData(List<WfpPermissionTransferDetailEntity> detailEntities, WfpRelateFormType relateType, WeaUser user){
        // Builds one check parameter per row and makes a single call to the form service for the
        // whole batch.
        List<FieldPermissionConvertParam> checkParams = new ArrayList<>();
        for(WfpPermissionTransferDetailEntity detailEntity : detailEntities){
            FieldPermissionConvertParam param = new FieldPermissionConvertParam();
            param.setFormId(detailEntity.getFormId());
            // Layouts are set only when positive; otherwise the parameter keeps its own default.
            if(detailEntity.getPcLayoutId() > 0){
                param.setPcLayoutId(detailEntity.getPcLayoutId());
            }
            if(detailEntity.getmLayoutId() > 0){
                param.setMobileLayoutId(detailEntity.getmLayoutId());
            }
            param.setPermissionId(detailEntity.getPermissionId());
            // refId carries the node id, which handleDetailData uses to match each result to its
            // row.
            param.setRefId(detailEntity.getNodeId());
            // A row with allowModify 0 is checked as fully read-only.
            param.setAllReadOnly(detailEntity.getAllowModify() == 0);
            checkParams.add(param);
        }
        // The condition uses the first row's workflow id, so the list must not be empty. Scan
        // batches are grouped by form only and can mix workflows.
        RelateFormTypeCondition condition = new RelateFormTypeCondition(detailEntities.get(0).getWorkflowId(),relateType);
        String module = ModuleSource.workflow.name();
        // The E-Builder type is checked under the ebuilder module, and every other type under
        // workflow.
        if(WfpRelateFormType.WEA_EBUILDER == relateType){
            module = ModuleSource.ebuilder.name();
        }
        WeaResult<List<FieldPermissionConvertDto>> checkResult = new WeaResult<>();
        try {
            checkResult = wfcFormRest.check(condition, module, checkParams, user);
        }catch (Exception e){
            // Thrown errors and failed results both become an empty list, which callers treat as
            // no findings.
            logger.error("check error,condition:{},module:{},checkParams:{}", JSON.toJSONString(condition),module,JSON.toJSONString(checkParams),e);
            return new ArrayList<>();
        }
        if(!checkResult.isStatus()){
            logger.error("check formData failed, condition:" + JSON.toJSONString(condition) + " msg:" + checkResult.getMsg());
            return new ArrayList<>();
        }
        return checkResult.getData();
    }

    /**
     * 处理扫描结果，把存在差异、错误信息的标注出来
     * @param checkResult
     * @param detailEntities
     */
    private void handleDetailData(List<FieldPermissionConvertDto> checkResult,List<WfpPermissionTransferDetailEntity> detailEntities){
        //组织成map，方便取值
        Map<Long,String> checkResultMap = new HashMap<>();
        // refId maps to error text for nodes that report errorData true. A repeated refId keeps
        // the last result.
        Map<Long,String> errorMsgMap = new HashMap<>();
        for(FieldPermissionConvertDto result : checkResult){
            //有差异数据
            if(!result.getStatus()){
                checkResultMap.put(result.getRefId(),JSON.toJSONString(result.getCheckDetails()));
            }
            //节点有报错
            if(result.getErrorData() != null && result.getErrorData()) {
                errorMsgMap.put(result.getRefId(), DataTransUtil.null2String(result.getErrorMsg()));
            }
        }
        for(WfpPermissionTransferDetailEntity detailEntity : detailEntities){
            long nodeId = detailEntity.getNodeId();
            String resultDetail = checkResultMap.get(nodeId);
            //无差异，为正常情况 isCheck = 1代表 已扫描、无差异（可直接更新）
            if(resultDetail == null){
                detailEntity.setIsCheck(errorMsgMap.containsKey(nodeId) ? 0 : 1);
            }else{
                detailEntity.setDifferenceDetail(resultDetail);
            }
            //标记有错误的
            if(errorMsgMap.containsKey(nodeId)){
                String differenceDetail = DataTransUtil.null2String(detailEntity.getDifferenceDetail());
                differenceDetail = differenceDetail + SPECIALSEPARATORERRORMSG + errorMsgMap.get(nodeId);
                detailEntity.setDifferenceDetail(differenceDetail);
            }
        }
    }

    /**
     * Writes one status row: workflow id -99999 and relate type "checkLog" keep it apart from node
     * rows, and isCheck holds the status code. A null msg leaves the detail unset.
     */
    private void addCheckLog(int checkStatus,String msg, WeaUser user){
        WfpPermissionTransferDetailEntity checkEntity = new WfpPermissionTransferDetailEntity();
        checkEntity.setId(IdGenerator.generate());
        checkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        checkEntity.setCreator(user.getUserId());
        checkEntity.setTenantKey(user.getTenantKey());
        checkEntity.setDeleteType(0);
        checkEntity.setWorkflowId(-99999L);
        checkEntity.setRelateType("checkLog");
        checkEntity.setIsCheck(checkStatus);
        if(msg != null){
            checkEntity.setDifferenceDetail(msg);
        }
        wfpPermissionTransferDao.addPermissionTransferDetailEntity(checkEntity);
    }

    /**
     * Resets identity and audit fields on a scanned row, so each scan inserts fresh records in the
     * pending state.
     */
    private void initDetailInfo(WfpPermissionTransferDetailEntity detailEntity, WeaUser user){
        detailEntity.setId(IdGenerator.generate());
        detailEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        detailEntity.setCreator(user.getUserId());
        detailEntity.setTenantKey(user.getTenantKey());
        detailEntity.setDeleteType(0);
        detailEntity.setIsCheck(0);
    }

    /**
     * Module name to form type, used by the single-node rescan.
     */
    private WfpRelateFormType getRelateTypeByModule(String module){
        WfpRelateFormType relateType = WfpRelateFormType.WEA_FORM;
        if (ModuleSource.ebuilder.name().equalsIgnoreCase(module)) {
            relateType = WfpRelateFormType.WEA_EBUILDER;
        }
        return relateType;
    }
}
