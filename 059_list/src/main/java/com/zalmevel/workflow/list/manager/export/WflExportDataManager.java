/*
 * Coordinates list exports: it maps export types to exporter classes and builds exporters and list
 * data sources by reflection. It keeps each export's progress in a shared cache and its record in
 * a remote batch-export service. An exporter receives this manager itself, so it can call back
 * into the progress and record methods while it runs. Progress for a task lives in two cache
 * entries under one module-scoped group: an integer rate and a map holding bizId, fileName, rate,
 * fileId, status and, after completion, msg. updateBatchExportRecord reads back the map that
 * initExportProgressData stored, so calling init first keeps bizId and fileName in the final map.
 */
package com.zalmevel.workflow.list.manager.export;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.zalmevel.common.batch.entity.EbatchExportRecord;
import com.zalmevel.common.batch.sender.BatchExportSender;
import com.zalmevel.common.batch.service.BatchExportDubboService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.report.WfrExportType;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.constant.WflExportListTypeEnum;
import com.zalmevel.workflow.list.manager.export.exporter.WflExcelFileExporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 统一导出处理数据
 *
 */
@Component
public class WflExportDataManager {

    /**
     * 消息sender接口
     */
    @Resource
    private BatchExportSender batchExportSender;

        /**
         * Holds both progress entries, under a group key built from the module name plus a
         * per-task subkey.
         */
        @Autowired
    private BaseCache baseCache;

    /**
     * 导出记录dubbo接口
     */
    @RpcReference
    private BatchExportDubboService batchExportDubboService;

    /**
     * @Description 导出类job列表
     */
    private final Map<String, Class<? extends WflFileExporter>> wflExporterClazzs = new ConcurrentHashMap<>();

    private static final Logger logger = LoggerFactory.getLogger(WflExportDataManager.class);

    /**
     * Registration runs in the constructor, before Spring injects the annotated fields; this works
     * because init only touches the map, whose field initializer has already run.
     */
    public WflExportDataManager(){
        init();
    }
    private void init() {
        registerExportor(StringUtils.lowerCase(WfrExportType.XLSX.name()),WflExcelFileExporter.class);
    }

    /**
     * Keys are lowercased so that "XLSX" and "xlsx" register and look up the same entry;
     * registering a type again replaces the earlier class.
     */
    public void registerExportor(String exportType,Class<? extends WflFileExporter> clazz){
        wflExporterClazzs.put(StringUtils.lowerCase(exportType),clazz);
        logger.info("list export register: exportType {}. clazz:{}",exportType,clazz.getName());
    }

    /**
     * The type goes through emptyIfNull with the XLSX name as fallback and is then lowercased to
     * match the stored keys; an unregistered type yields null.
     */
    public  Class<? extends WflFileExporter> getExportorClazz(String exportorType){
        return wflExporterClazzs.get(
                StringUtils.lowerCase(WflCommonUtil.emptyIfNull(exportorType,WfrExportType.XLSX.name()))
        );
    }


    /**
     * The target class must declare a constructor taking the request, the record DTO, the user,
     * the message sender and this manager; any failure to build one is logged and returned as an
     * empty Optional rather than thrown.
     */
    public Optional<WflFileExporter> getExporterObject(String exporterType, WflExportReq wflExportReq,
                                                       WfrReportExportRecordDTO exportRecordDTO,
                                                       WeaUser weaUser){
        Class<?> targetClazz = getExportorClazz(exporterType);
        // 目标类不存在
        if (Objects.isNull(targetClazz)){
            logger.error("target class not exist.");
            return Optional.empty();
        }
        // 实例化处理类
        try {
            // Passing this lets the exporter report progress and finish the export record through
            // this manager.
            WflFileExporter fileExporter = (WflFileExporter) ReflectUtil.newInstance(targetClazz, wflExportReq, exportRecordDTO, weaUser,
                    batchExportSender,this);
            return Optional.ofNullable(fileExporter);
        }catch (Exception e){
            logger.error("target class instance obj error.");
        }
        return Optional.empty();
    }

    public Optional<WflExportBasicData> getTargetObject(WflExportReq wflExportReq,
                                                        WeaUser weaUser,
                                                        WflExportListTypeEnum wflExportListTypeEnum){
        // The data-source class comes from the list type enum, and its constructor must take
        // (request, user, list type), the shape WflExportBasicData defines.
        Class<?> targetClazz = wflExportListTypeEnum.getExportDataClass();
        // 目标类不存在
        if (Objects.isNull(targetClazz)){
            logger.error("target class not exist.");
            return Optional.empty();
        }
        // 实例化处理类
        try {
            WflExportBasicData exportBasicData = (WflExportBasicData) ReflectUtil.newInstance(targetClazz, wflExportReq,
                                        weaUser, wflExportListTypeEnum);
            return Optional.ofNullable(exportBasicData);
        }catch (Exception e){
            logger.error("target class instance obj error.");
        }
        return Optional.empty();
    }
    /**
     * 初始化导出批量进度条数据
     * @param taskId
     * @param fileName
     */
    public void initExportProgressData(String taskId,String fileName){
        // The map starts at rate 0 with an empty fileId and status false; updateBatchExportRecord
        // later overwrites these fields and adds msg.
        Map<String, Object> batchDataMap = new HashMap<>();
        batchDataMap.put("bizId",taskId);
        batchDataMap.put("fileName",fileName);
        batchDataMap.put("rate", 0);
        batchDataMap.put("fileId", "");
        batchDataMap.put("status",false);
        // 初始化进度条
        setBatchExportRate(taskId,0D);
        setBatchExportNum(taskId, batchDataMap);
    }
    /**
     * 设置批量导出进度条
     * @param taskId
     * @param rate
     */
    public void setBatchExportRate(String taskId, double rate){
        // For a task "t1" the subkey is "batch_export_ratet1", because the task id is appended
        // with no separator; both progress entries share the same group key.
        String oneCacheKey = ModuleUtil.getModuleName() + "_" + "exportListData";
        String twoCacheKey = "batch_export_rate" + taskId;
        // The rate is stored as an Integer produced by WflCommonUtil.parseInt, not as the double
        // passed in.
        baseCache.set(oneCacheKey, twoCacheKey, Integer.valueOf(WflCommonUtil.parseInt(Double.valueOf(rate))));
    }

    /**
     * 设置导出相关信息
     * @param taskId
     * @param exportData
     */
    public void setBatchExportNum(String taskId, Map<String, Object> exportData){
        String oneCacheKey = ModuleUtil.getModuleName() + "_" + "exportListData";
        String twoCacheKey = "batch_export_num" + taskId;
        // The batch_export_num prefix keeps this map apart from the same task's rate entry.
        baseCache.set(oneCacheKey, twoCacheKey, exportData);
    }


    /**
     * 获取导出相关信息
     * @param taskId
     * @return
     */
    public Map<String, Object> getBatchExportNum(String taskId){
        // Never returns null: a missing entry or a non-Map value gives a fresh empty map, which
        // callers may fill and write back.
        Map<String, Object> exportData = new HashMap<>();
        String oneCacheKey = ModuleUtil.getModuleName() + "_" + "exportListData";
        String twoCacheKey = "batch_export_num" + taskId;
        Object cacheObj = baseCache.get(oneCacheKey, twoCacheKey);
        if(cacheObj != null && cacheObj instanceof Map){
            exportData = (Map<String, Object>) cacheObj;
        }
        return exportData;
    }

    /**
     * 记录操作
     */
    public void insertBatchExportRecord(long recordId, String batchTaskId, WeaUser weaUser, String recordName) {
        // One timestamp fills operate, create and update time so the three match.
        DateTime dateTime = DateTime.now();
        EbatchExportRecord ebatchExportRecord = new EbatchExportRecord();
        ebatchExportRecord.setId(recordId);
        ebatchExportRecord.setModule(ModuleUtil.getModuleName());
        ebatchExportRecord.setFunction("exportListData");
        ebatchExportRecord.setDeleteType(0); // 设置为未逻辑删除
        // weaUser is dereferenced outside the try, so a null user throws instead of being logged.
        ebatchExportRecord.setTenantKey(weaUser.getTenantKey());
        ebatchExportRecord.setUserId(ObjectUtil.toString(weaUser.getUserId()));
        ebatchExportRecord.setBizId(batchTaskId);
        ebatchExportRecord.setHandlerName("ebatchList");
        ebatchExportRecord.setServiceName("weaver-workflow-list-service");
        ebatchExportRecord.setOperateType("export");
        ebatchExportRecord.setFileId("");
        ebatchExportRecord.setFileName(recordName);
        ebatchExportRecord.setStatus(2);// 设置为默认值进行中
        ebatchExportRecord.setMsg("");
        ebatchExportRecord.setConsumeTime(0L);
        ebatchExportRecord.setOperateTime(dateTime);
        ebatchExportRecord.setCreateTime(dateTime);
        ebatchExportRecord.setUpdateTime(dateTime);
        ebatchExportRecord.setCreator(weaUser.getUserName());
        ebatchExportRecord.setDataType("");
        ebatchExportRecord.setCallbackData("");
        try {
            // A failure of the remote insert is logged and swallowed, so the caller continues
            // without knowing whether the record exists.
            batchExportDubboService.batchInsertRecord(ebatchExportRecord);
        } catch (Exception e) {
            logger.error(">>> 插入记录失败", e);
        }
    }

    /**
     * 更新记录
     */
    public void updateBatchExportRecord(long recordId, String batchTaskId, String fileId, boolean succFlag, String msg, long consumerTime, WeaUser weaUser) {
        // Only the fields set here are sent: a partial record identified by recordId and
        // batchTaskId, used for a status update.
        EbatchExportRecord ebatchExportRecord = new EbatchExportRecord();
        ebatchExportRecord.setId(recordId);
        ebatchExportRecord.setBizId(batchTaskId);
        // 0 marks success and -1 failure, replacing the status 2 set at insert.
        ebatchExportRecord.setStatus(succFlag ? 0 : -1);
        ebatchExportRecord.setMsg(msg);
        ebatchExportRecord.setUpdateTime(DateTime.now());
        ebatchExportRecord.setConsumeTime(consumerTime);
        // The record gets fileId only on success, while the cached progress map below receives
        // fileId in either case.
        if (succFlag) {
            ebatchExportRecord.setFileId(fileId);
        }
        try {
            batchExportDubboService.batchUpdateRecordStatus(ebatchExportRecord);
            // Cache updates run only after the remote update returns, so if that update throws,
            // progress stays at its last value and the error is only logged; an empty task id
            // skips the cache entirely.
            if (StringUtils.isNotEmpty(batchTaskId)) {
                Map<String, Object> batchDataMap = getBatchExportNum(batchTaskId);
                // The final rate is 100 on success and 0 on failure, written both into the map and
                // as the separate integer rate entry.
                batchDataMap.put("rate", succFlag ? 100 : 0);
                batchDataMap.put("fileId", fileId);
                batchDataMap.put("status", succFlag);
                batchDataMap.put("msg", msg);
                setBatchExportRate(batchTaskId, succFlag ? 100 : 0);
                setBatchExportNum(batchTaskId, batchDataMap);
            }
        } catch (Exception e) {
            logger.error(">>> 更新记录失败", e);
        }
    }
}
