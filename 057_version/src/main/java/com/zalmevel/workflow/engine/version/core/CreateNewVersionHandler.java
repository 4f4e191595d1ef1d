/*
 * Copies one workflow definition, either as a new version of the same workflow or as a separate
 * copy, by reading every configured definition table for the old workflow id, giving each row
 * fresh ids and writing the rows back. doCreateNewVersion checks the ESB copy status, takes a
 * distributed lock per old workflow id, runs init, and then inside one programmatic transaction
 * calls doGetTableDataInfo, doHandleFormData, doInsertData, the id-mapping insert, menu copy,
 * doCopyExecutor and the ordered hooks before committing. After the commit it checks that the new
 * main row exists, clears caches, runs the independent hooks and broadcasts a message. The run's
 * state lives in instance fields shared by these methods: baseParamsEntity collects ids and
 * mappings, convertResult holds old-to-new id maps per "table.column", and insertData holds the
 * rewritten rows waiting to be inserted. init resets convertResult and insertData at the start of
 * each call.
 */
package com.zalmevel.workflow.engine.version.core;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.mq.WfMsgTopicEnum;
import com.zalmevel.workflow.common.entity.mq.WfNewVersionMessage;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExcuteLogEntity;
import com.zalmevel.workflow.common.entity.version.CreateNewVersionMappingLog;
import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;
import com.zalmevel.workflow.common.entity.version.VersionMappingEntity;
import com.zalmevel.workflow.common.mq.sender.WfMessageSenderUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.version.constant.version.EffectRange;
import com.zalmevel.workflow.engine.version.constant.version.FreeNodesConfig;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionConvertColumnCfg;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.constant.version.SpecialReplaceCfg;
import com.zalmevel.workflow.engine.version.constant.version.TableSortType;
import com.zalmevel.workflow.engine.version.constant.version.TransdataRuleIdTableCFG;
import com.zalmevel.workflow.engine.version.dao.CreateNewVersionMappingLogDao;
import com.zalmevel.workflow.engine.version.entity.NewVersionConvertEntity;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSegmentEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvVersionPublicConfig;
import com.zalmevel.workflow.engine.version.handler.WfCnvFormHandler;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.engine.version.util.WfCnvFormHandlerUtil;
import com.zalmevel.workflow.engine.version.util.WfCnvHookHandlerUtil;
import com.zalmevel.workflow.engine.version.util.WfCnvSpecialHandlerUtil;
import com.zalmevel.workflow.engine.version.util.WfCnvTableHolder;
import com.zalmevel.workflow.engine.version.util.version.BaseCopyUtil;
import com.zalmevel.workflow.engine.version.util.version.CopyOperatorMenusUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.global.dao.CreateNewVersionDao;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.util.Assert;
import org.springframework.util.StopWatch;

/**
 * 存为新版、另存为的处理类
 */

@Component("createNewVersionHandler")
@Scope("prototype")
public class CreateNewVersionHandler {
    
    /**
     * Receives timing, lock and failure messages; durable run details go through writeResultLog
     * instead.
     */
    private static Logger log = LoggerFactory.getLogger(CreateNewVersionHandler.class);
    
    /**
     * doReplaceText compares column types against these SQL Server names: a null in a text or
     * ntext column becomes SQLSERVER_EMPTY_VALUE, and a null in a float column becomes 0.
     */
    private static final String SQLSERVER_TEXT="text";
    private static final String SQLSERVER_NTEXT="ntext";
    private static final String SQLSERVER_FLOAT="float";
    private static final String SQLSERVER_EMPTY_VALUE="";
    /**
     * Supplies the chain of special handlers that doInsertData runs on each table's rows before
     * they are inserted.
     */
    @Autowired
    private WfCnvSpecialHandlerUtil wfCnvSpecialHandlerUtil;
    
    /**
     * Supplies the single form handler that doHandleFormData may run; it can return null.
     */
    @Autowired
    private WfCnvFormHandlerUtil wfCnvFormHandlerUtil;
    
    /**
     * Supplies the ordered hooks (run before commit) or the independent hooks (run after commit),
     * depending on the flag passed.
     */
    @Autowired
    private WfCnvHookHandlerUtil wfCnvHookHandlerUtil;
    
    /**
     * Carries parameters and results through the whole run: init fills the inputs, and
     * appendConvertResult adds the new workflow id and the node, link, context, menu and
     * primary-key maps. Hooks, the copy executor and the outgoing message all read from it.
     */
    private WfCnvBaseParamsEntity baseParamsEntity = new WfCnvBaseParamsEntity();
    
    /**
     * Holds the form handler's result; doDeleleForm reads its form id mapping to delete forms
     * created by a copy that later fails.
     */
    private WfCnvFormEntity formEntity = new WfCnvFormEntity();
    
    /**
     * Keyed "tableName.columnName"; each value holds that column's old-to-new id map. Later
     * columns that reference this one look up their new values here, and writeIDMappingLog saves
     * the keys listed in the save config.
     */
    private Map<String, NewVersionConvertEntity> convertResult = new HashMap<>();
    
    //插入表及数据
    private Map<NewVersionTableCfg, List<Map<String, Object>>> insertData = new HashMap<>();
    
    /**
     * Runs the generic per-table select and the batch insert into the version mapping table.
     */
    @Autowired
    private CreateNewVersionDao newVersionDao;
    
    @Autowired
    private CreateNewVersionMappingLogDao createNewVersionMappingLogDao;
    
    /**
     * Used programmatically so that the whole copy between getTransaction and commit is one unit.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    
    @Autowired
    private TransactionDefinition transactionDefinition;
    
    /**
     * Provides column joining, default value filling, column sorting, batch inserts and the table
     * sort types that decide which tables are copied.
     */
    @Autowired
    private BaseCopyUtil baseCopyUtil;
    
    /**
     * Runs the generic data copy in step 5-1, using the primary-key maps gathered earlier.
     */
    @Autowired
    private DataCopyExecutor copyExecutor;
    
    /**
     * Checked before the ESB status call; if ESB is not purchased, no copy is considered in
     * progress.
     */
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    
    /**
     * Collects progress and timing text. writeResultLog stores it cut to 99999 characters as the
     * map relation of the run's log row.
     */
    private StringBuilder resultLog = new StringBuilder();
    
    /**
     * Gets the old workflow id and a stack trace of at most 10000 characters when the run fails;
     * it is stored without further cutting.
     */
    private StringBuilder errLog = new StringBuilder();

    /**
     * Old-to-new primary ids of WFP_SUBSETDETAIL rows, passed to every special handler as the
     * sub-set detail map.
     */
    private Map<Long, Long> subsetdetailMap = new HashMap<>();

    /**
     * Reversed map from new id to old id, filled for WFP_DRAFT_OPINION_SET and for every table
     * listed in conds; special handlers receive it as the source id mapping.
     */
    private Map<Long, Long> sourceIdMap = new HashMap<>();

    //数据规则 id 对应的map
    private Map<Long, Long> dataRuleRefIdMap = new HashMap<>();

    //人员通用公共组 objectid 对应的map
    private Map<Long, Long> optObjectIdParamMapping = new HashMap<>();

    /**
     * Set by init; supplies the tenant key for every record query and the creator id for the log
     * and mapping rows.
     */
    private WeaUser user;
    
    /**
     * Names of the tables whose generated primary ids are also recorded in sourceIdMap.
     */
    private static List<String> conds = SpecialReplaceCfg.getAllConditionsTableNames();

    /**
     * Names of the tables whose rule id columns are collected into dataRuleRefIdMap, only when
     * saving as a copy.
     */
    private static List<String> dataRules = TransdataRuleIdTableCFG.getAllNeedTableNames();

    /**
     * Names of the tables whose old-to-new primary ids are also copied into the multi-language map
     * of baseParamsEntity.
     */
    private static List<String> multiLangs = BaseCopyUtil.getMultiLangTable();
    //流程定义所在的schema
    private String wfpSchema = "weaver_wfp";
    
    /**
     * Copies operation menus in step 5 from the saved version mapping rows; it is skipped when
     * only the form is copied.
     */
    @Autowired
    private CopyOperatorMenusUtil copyOperatorValuesUtil;
    
    /**
     * Used only by doDeleleForm to remove forms created during a failed copy.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    
    /**
     * Reports whether an action flow copy is running for the workflow; a running copy blocks the
     * whole operation.
     */
    @RpcReference
    private EsbActionFlowRest esbActionFlowRest;
    
    /**
     * Clears the cached version data of the old workflow after commit.
     */
    @Autowired
    private WfGlobalUtil wfGlobalUtil;
    
    /**
     * After commit, the WFP_BATCH_SUBMIT entry is deleted from it under the module cache key.
     */
    @Autowired
    private BaseCache baseCache;
    
    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, which is thirty minutes.
     */
    private static final long CACHE_INTERCEPT_TIME = 30 * 60 * 1000;
    
    /**
     * Returns the workflow's first related form, whose relate type decides whether the layout and
     * linkage exclusions apply.
     */
    @Autowired
    private FormRelateUtil formRelateUtil;
    
    /**
     * Broadcasts the NEW_VERSION message that tells other modules about the old and new workflow
     * ids.
     */
    @Autowired
    private WfMessageSenderUtil messageSenderUtil;
    
    /**
     * Fallback source of the version public config when a new version request does not carry one.
     */
    @Resource(name = "workflowPath_WfpApplySetRest")
    private WfpApplySetRest applySetRest;
    
    /**
     * Guards doCreateNewVersion with a lock named PREFIX plus the old workflow id, so two runs on
     * the same workflow cannot overlap.
     */
    @Autowired
    private DistributionLockInterface distributionLock;
    
    /**
     * 存为新版分布式锁PREFIX
     */
    private static final String PREFIX = "weaver:WORKFLOW:CreateNewVersionHandler:doCreateNewVersion:";
    
    /**
     * Description: 初始化参数
     *
     * @param params
     * @param user
     */
    private void init(Map<String, Object> params, WeaUser user) {
        // Kept on the instance because the record queries and log writers read user directly
        // instead of taking it as a parameter.
        this.user = user;
        // The id is parsed through a string; doCreateNewVersion has already rejected the value -1
        // before init runs.
        long oldWorkflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));//旧流程id
        String versionDesc = DataTransUtil.null2String(params.get("versionDesc"));//版本描述（版本备注）
        // Both maps start empty for every call, so rows and id maps from an earlier call on the
        // same instance are not inserted again.
        convertResult = new HashMap<>();//转换结果初始化
        insertData = new HashMap<>();//插入结果初始化
        
        String saveTypeStr =  DataTransUtil.null2String(params.get("saveType")); //操作类型

        // Any type that does not resolve to NEWVERSION follows the save-as branch below.
        SaveTypeEnum saveType = SaveTypeEnum.getSaveTypeByType(saveTypeStr);
        
        WfpBelongType wfpBelongType = null;
        
        WfCnvVersionPublicConfig versionPublicConfig = new WfCnvVersionPublicConfig();
        
        // A new version always belongs to the company; the config string lists item ids to
        // exclude, so an item is copied only when its id is absent from the list.
        if (saveType == SaveTypeEnum.NEWVERSION) {//存为新版
            wfpBelongType = WfpBelongType.COMPANY;
            String versionPublicConfigStr = "";
            // A value present in the request wins, even if it is empty; the stored apply-set
            // config is read only when the key is missing.
            if (params.containsKey("versionPublicConfig")) {
                versionPublicConfigStr = DataTransUtil.null2String(params.get("versionPublicConfig"));
            } else {
                WfpApplyBaseSetEntity applyEntity = applySetRest.getBaseSetSimpleConfig(user);
                versionPublicConfigStr = DataTransUtil.null2String(applyEntity.getVersionPublicConfig());
            }
            // Splitting an empty string gives [""], which contains no item id, so layout, linkage
            // and ESB all stay enabled.
            List<String> configValue = Arrays.asList(versionPublicConfigStr.split(","));
            versionPublicConfig.setCopyLayout(!configValue.contains(NewVersionCopyItem.Layout.getId() + ""));
            versionPublicConfig.setCopyLinkage(!configValue.contains(NewVersionCopyItem.Linkage.getId() + ""));
            versionPublicConfig.setCopyEsb(!configValue.contains(NewVersionCopyItem.Esb.getId() + ""));
        }else {//另存为
            int belongType = DataTransUtil.getIntValue(params.get("belongType"));
            wfpBelongType = WfpBelongType.getBelongType(belongType);
            versionPublicConfig.setCopyLayout(true);
            versionPublicConfig.setCopyLinkage(true);
            versionPublicConfig.setCopyEsb(true);
        }
        
        String newWorkFlowName = DataTransUtil.null2String(params.get("pathName"));//(另存)新流程名称
        String pathDesc = DataTransUtil.null2String(params.get("pathDesc"));//（另存）新流程描述（流程备注）
        
        // The value must be a Boolean when present; any other type, such as the string "true",
        // makes the cast throw ClassCastException. The same rule applies to isMemberToTeam.
        boolean onlyCopyForm = (null == params.get("onlyCopyForm")) ? false
                : (boolean) params.get("onlyCopyForm");//是否只复制表单按钮
        
        boolean isMemberToTeam = (null == params.get("isMemberToTeam")) ? false
                : (boolean) params.get("isMemberToTeam");//是否复制成员到团队
        
        // An empty schema falls back to weaver_wfp, and backticks are stripped so that a quoted
        // name such as `x` becomes x.
        wfpSchema = ModuleUtil.getWorkflowPahtdefSchema();
        log.info("====ysh存为新版，CreateVewVersionHandler获取wfpSchema：" + wfpSchema);
        if (StringUtils.isEmpty(wfpSchema)) {
            wfpSchema = "weaver_wfp";
        }
        wfpSchema = wfpSchema.replaceAll("`", "");
        baseParamsEntity.setWfpSchema(wfpSchema);
        baseParamsEntity.setUser(this.user);
        baseParamsEntity.setModuleType(ModuleUtil.getModuleType());
        baseParamsEntity.setSaveType(saveType);
        baseParamsEntity.setOldWorkflowId(oldWorkflowId);
        baseParamsEntity.setVersionDesc(versionDesc);
        baseParamsEntity.setPathDesc(pathDesc);
        baseParamsEntity.setMemberToTeam(isMemberToTeam);
        baseParamsEntity.setOnlyCopyForm(onlyCopyForm);
        baseParamsEntity.setBelongType(wfpBelongType);
        baseParamsEntity.setNewWorkflowName(newWorkFlowName);
        
        // The old workflow's WFP_RELATEFORM rows give the lists of related form ids and relate
        // keys; both lists are deduplicated before being stored.
        List<Long> oldRelateFromIds = new ArrayList<>();
        List<Long> oldRelateKeys = new ArrayList<>();
        // The same StopWatch is started and stopped twice; getLastTaskTimeMillis reports only the
        // segment that just ended.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        List<DBTableColumnEntity> columns = selectTableColumn(NewVersionTableCfg.WFP_RELATEFORM.getTableName());
        List<Map<String, Object>> releateFormRecords = selectTableRecord(NewVersionTableCfg.WFP_RELATEFORM, columns,
                baseParamsEntity.getOldWorkflowId());
        stopWatch.stop();
        for (Map<String, Object> record : releateFormRecords) {
            oldRelateFromIds.add(DataTransUtil.getLongValue(record.get("id")));
            oldRelateKeys.add(DataTransUtil.getLongValue(record.get("relatekey")));
        }
        // Created here and read back from baseParamsEntity by doCreateNewVersion, so every later
        // step appends to the same log.
        WfExcuteLogEntity excuteLogEntity = new WfExcuteLogEntity();
        excuteLogEntity.addLog("step0==init==查库耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");
        oldRelateFromIds = oldRelateFromIds.stream().distinct().collect(Collectors.toList());
        oldRelateKeys = oldRelateKeys.stream().distinct().collect(Collectors.toList());
        baseParamsEntity.setOldRelateFormIdList(oldRelateFromIds);
        baseParamsEntity.setOldRelateKeyList(oldRelateKeys);

        // A copy of all request parameters; doSendMsg later reads saveSrc from it.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.putAll(params);
        baseParamsEntity.setOtherParams(otherParams);
        
        stopWatch.start();
        
        WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(oldWorkflowId, user);
        stopWatch.stop();
        //非桥接表单始终复制布局和联动
        boolean useWfBridgeForm = firstRelateForm != null
                && WfpRelateFormType.useWfBridgeForm(firstRelateForm.getRelateType());
        if (!useWfBridgeForm) {
            versionPublicConfig.setCopyLayout(true);
            versionPublicConfig.setCopyLinkage(true);
        }
        resultLog.append("versionPublicConfig:" + versionPublicConfig + "\r\n");
        baseParamsEntity.setVersionPublicConfig(versionPublicConfig);
        
        excuteLogEntity.addLog("step0==init==getFirstRelateForm耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

        baseParamsEntity.setExcuteLogEntity(excuteLogEntity);
        // Stays null when the workflow has no related form; doSendMsg sends an empty string in
        // that case.
        baseParamsEntity.setRelateFormType(firstRelateForm == null ? null : firstRelateForm.getRelateType());
        
        //流程授权响应存为新版
        boolean isAuthRespNewVersion = "true".equals(DataTransUtil.null2String(params.get("isAuthRespNewVersion")));

        baseParamsEntity.setAuthRespNewVersion(isAuthRespNewVersion);
        // The segment entity is read only for this authorisation case and must be a
        // WfCnvSegmentEntity.
        if (isAuthRespNewVersion) {
            baseParamsEntity.setSegmentEntity((WfCnvSegmentEntity) params.get("segmentEntity"));
        }
    }
    
    /**
     * Description: 存为新版
     *
     * @param params
     * @param user
     * @return
     */
    public NewVersionEntity doCreateNewVersion(Map<String, Object> params, WeaUser user) {
        

        // Every failure path returns this object with a code and message instead of throwing; the
        // code is 200 only after a full success.
        NewVersionEntity entity = new NewVersionEntity();
        long oldWorkflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));//旧流程id
        // Assert.isTrue throws IllegalArgumentException with the labelled message when workflowId
        // is missing and parsed to -1.
        Assert.isTrue(oldWorkflowId != -1L,
                SystemEnv.getHtmlLabelName(81847, "workflowId不能为空！"));
        // A running ESB action flow copy rejects the request with code 501 before the lock is
        // taken.
        if (existCopyingActionFlow(oldWorkflowId, user)) {
            entity.setCode(501);
            entity.setMsg(SystemEnv.getHtmlLabelName(235882, "当前版本中动作流正在生成，暂时无法存新版或模板，请稍后再操作。"));
            entity.setResult(false);
            return entity;
        }
        // Filled in advance with the "still running" failure, so both lock failure paths below can
        // return it unchanged.
        entity.setCode(501);
        entity.setMsg(SystemEnv.getHtmlLabelName(229777, "此工作流，上一次存为新版或另存为还在执行中，请稍等！"));
        entity.setResult(false);
        
        // One lock per old workflow id: two copies of the same workflow exclude each other, while
        // different workflows can proceed in parallel.
        String lockKey = PREFIX + oldWorkflowId;
        try {
            
            boolean flag = distributionLock.isSuccessTryLock(lockKey);
            if (!flag) {
                log.error("doCreateNewVersion分布式锁加锁失败key：" + lockKey);
                return entity;
            }
        } catch (Exception e) {
            log.error("doCreateNewVersion分布式锁加锁报错key：" + lockKey+"==error:",e);
            return entity;
        }

        long time4Total = System.currentTimeMillis();
        // Stays null if init throws; TransactionUtil.checkRollback then receives null in the
        // finally block.
        TransactionStatus transactionStatus = null;
        try {

            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            // init runs before the transaction begins, so its relate form reads and config lookups
            // are not part of it.
            this.init(params, user);
            stopWatch.stop();

            WfExcuteLogEntity excuteLogEntity = baseParamsEntity.getExcuteLogEntity();
            excuteLogEntity
                    .addLog("step0==init总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms==workflowId:" + oldWorkflowId);

            // Every write from step 1 through the ordered hooks joins this transaction and stays
            // invisible until the commit.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            stopWatch.start();
            // Must run first: it fills insertData and convertResult, and the form handler, the
            // insert and the mapping steps all depend on them.
            this.doGetTableDataInfo();
            stopWatch.stop();
            excuteLogEntity.addLog("step1==读取配置表信息总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            this.doHandleFormData();
            stopWatch.stop();
            excuteLogEntity.addLog("step2==处理表单实现类总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            this.doInsertData();
            stopWatch.stop();
            excuteLogEntity.addLog("step3==批量入库总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            // The save config maps each "table.column" key to the type number stored on its
            // version mapping rows.
            Map<String, Integer> saveCfg = NewVersionConvertColumnCfg.getSaveCfg();

            List<VersionMappingEntity> versionSaveData = this.writeIDMappingLog(saveCfg);
            if (versionSaveData.size() > 0) {
                // Rows are inserted in pages of 100; for example, 250 mappings give three batches
                // of 100, 100 and 50.
                WorkflowPageUtil.wrapperInsertPageExecute(versionSaveData,
                        tempList -> newVersionDao.batchInsertVersionMapping(tempList), 100);
            }
            stopWatch.stop();
            excuteLogEntity.addLog("step4==记录wfp_versionmapping总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            // The menu copy needs the mapping rows built above, which is why it follows them.
            if (!baseParamsEntity.isOnlyCopyForm()) {
                copyOperatorValuesUtil.copyMenus(versionSaveData, user, baseParamsEntity);
            }
            stopWatch.stop();
            excuteLogEntity.addLog("step5==复制操作菜单总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            this.doCopyExecutor();
            stopWatch.stop();
            excuteLogEntity.addLog("step5-1==执行通用数据复制总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            // Ordered hooks run inside the transaction; an exception from any of them goes to the
            // catch below before the commit is reached.
            this.doExcuteHook(false);
            stopWatch.stop();
            excuteLogEntity.addLog("step6==处理钩子总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            dataSourceTransactionManager.commit(transactionStatus);// 提交事务
            stopWatch.stop();
            excuteLogEntity.addLog("step7==提交事务总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");
            
            // Read after the commit; a missing new main row returns code 500, while the rows
            // already committed stay in place.
            List<Map<String, Object>> newBaseEntityList = this.selectTableRecord(NewVersionTableCfg.MAIN_WF,
                    baseParamsEntity.getNewWorkflowId());
            if (newBaseEntityList.size() == 0) {
                entity.setCode(500);
                entity.setMsg(SystemEnv.getHtmlLabelName(73450, "操作失败，请联系管理员"));
                
                entity.setResult(false);
                return entity;
            }
            
            stopWatch.start();
            
            //清理原流程版本的缓存
            wfGlobalUtil.cleanVersionCache(baseParamsEntity.getOldWorkflowId(), user);
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_BATCH_SUBMIT");
            stopWatch.stop();
            excuteLogEntity.addLog("step8==删除缓存总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");
            
            // The result carries the column id maps, the node and link mappings and the new
            // workflow id as text.
            entity.setConvertResult(convertResult);
            entity.setNodeMapping(baseParamsEntity.getNodeIdMapping());
            entity.setLinkIdMapping(baseParamsEntity.getLinkIdMapping());
            entity.setNewWorkflowId(baseParamsEntity.getNewWorkflowId() + "");
            entity.setResult(true);
            entity.setMsg(SystemEnv.getHtmlLabelName(56632, "保存成功"));
            entity.setCode(200);
            
            //执行独立不需要控制顺序的钩子
            stopWatch.start();
            // Independent hooks run after the commit; doExcuteHook catches and logs their
            // exceptions, so they cannot change the success result.
            this.doExcuteHook(true);
            stopWatch.stop();
            excuteLogEntity.addLog("step9==执行独立钩子总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            stopWatch.start();
            // doSendMsg catches its own exceptions, so a failed broadcast still returns code 200.
            this.doSendMsg();
            stopWatch.stop();
            excuteLogEntity.addLog("step10==发消息总耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");

            // The total covers every task timed on this watch, starting with init, but not the
            // main-row check or the cache-free bookkeeping between tasks.
            excuteLogEntity.setCount(stopWatch.getTotalTimeMillis());

            entity.setExcuteLogEntity(excuteLogEntity);
            log.info(baseParamsEntity.getOldWorkflowId() + "=to=" + baseParamsEntity.getNewWorkflowId()+"==全部执行耗时："+(System.currentTimeMillis()-time4Total));
        } catch (Exception e) {
            String errStr = ExceptionUtil.stackToString(e);
            WfExcuteLogEntity excuteLogEntity = baseParamsEntity == null ? null : baseParamsEntity.getExcuteLogEntity();
            log.error("操作失败,当前workflowId:" + oldWorkflowId +"=耗时情况："+ excuteLogEntity+"=异常信息：", e);
            // The stack trace is cut to 10000 characters before it is stored in the run log.
            errLog.append(oldWorkflowId + "异常信息：" + I18nUtil.getSubStr(errStr,10000));

            // Forms are created outside this transaction, so new forms from a failed copy are
            // removed explicitly; doDeleleForm does nothing for a new version.
            doDeleleForm(oldWorkflowId);//另存为 表单在中途报错的时候，删除表单
            
            entity.setCode(500);
            entity.setMsg(SystemEnv.getHtmlLabelName(73450, "操作失败，请联系管理员"));
            entity.setResult(false);
            return entity;
        } finally {
            // Runs on every path after the lock is held; checkRollback receives null when failure
            // came before getTransaction.
            TransactionUtil.checkRollback(dataSourceTransactionManager, transactionStatus);
            try {
                // An unlock failure is only logged, so it cannot replace the result being
                // returned.
                distributionLock.unLock(lockKey);
            } catch (Exception e) {
                log.error("Exception", e);
            }
            // Writes a log row for successful and failed runs alike, with the elapsed time in
            // milliseconds.
            writeResultLog(System.currentTimeMillis() - time4Total, baseParamsEntity);
        }
        return entity;
    }
    
    
    /**
     * The copy executor gets every "table.column" primary-key map gathered in step 1, so the
     * tables it copies can point at the new ids.
     */
    private void doCopyExecutor() throws Exception {
        DataCopyContext context = new DataCopyContext();
        context.getPrimaryKeys().putAll(baseParamsEntity.getPrimaryKeyMap());
        context.setUser(user);
        Map<String, Object> otherParams = context.getOtherParams();
        // A new context may return null other params; a fresh map is set first so the puts below
        // succeed.
        if (null == otherParams) {
            context.setOtherParams(new HashMap<>());
        }
        context.getOtherParams().put("saveType", baseParamsEntity.getSaveType());
        context.getOtherParams().put("oldWorkflowId", baseParamsEntity.getOldWorkflowId());
        context.getOtherParams().put("wfCnvFormEntity", baseParamsEntity.getWfCnvFormEntity());
        copyExecutor.saveAsNewWorkflow(context);
    }
    
    
    /**
     * Description: 发消息通知其他模块
     */
    private void doSendMsg() {
        long oldWorkflowId = baseParamsEntity.getOldWorkflowId();
        long newWorkflowId = baseParamsEntity.getNewWorkflowId();
        try {
            // Stays -1 for a new version; only a copy reads saveSrc from the original request
            // parameters.
            int saveSrc = -1;
            if (SaveTypeEnum.COPY == baseParamsEntity.getSaveType()) {
                //另存为转模板标记
                saveSrc = DataTransUtil.getIntValue(baseParamsEntity.getOtherParams().get("saveSrc"));
            }
            //构建消息实体
            WfNewVersionMessage message = new WfNewVersionMessage();
            // Spring's BeanUtils.copyProperties copies same-named readable properties from the
            // form entity onto the message.
            BeanUtils.copyProperties(baseParamsEntity.getWfCnvFormEntity(), message);
            String relateFormType = null == baseParamsEntity.getRelateFormType() ? ""
                    : baseParamsEntity.getRelateFormType().getCode();
            message.setRelateFormType(relateFormType);
            message.setUserId(baseParamsEntity.getUser().getUserId());
            message.setTenantKey(baseParamsEntity.getUser().getTenantKey());
            // get(0) needs the old main row to exist; an empty result throws, and the catch below
            // only logs it.
            List<Map<String, Object>> oldData = selectTableRecord(NewVersionTableCfg.MAIN_WF, oldWorkflowId);
            message.setOldSubCompanyId(
                    DataTransUtil.getLongValue(DataTransUtil.null2String(oldData.get(0).get("subcompanyid"))));
            List<Map<String, Object>> newData = selectTableRecord(NewVersionTableCfg.MAIN_WF, newWorkflowId);
            message.setNewSubCompanyId(
                    DataTransUtil.getLongValue(DataTransUtil.null2String(newData.get(0).get("subcompanyid"))));
            message.setOldWorklowId(oldWorkflowId);
            message.setNewWorklowId(newWorkflowId);
            message.setSaveType(baseParamsEntity.getSaveType());
            message.setNodeIdMapping(baseParamsEntity.getNodeIdMapping());
            message.setLinkIdMapping(baseParamsEntity.getLinkIdMapping());
            message.setModule(ModuleUtil.getModuleType());
            // stop_flow_data is read from the new main row, not the old one.
            message.setNewStopFlowData(
                    DataTransUtil.getIntValue(DataTransUtil.null2String(newData.get(0).get("stop_flow_data"))));
            message.setOnlyCopyForm(baseParamsEntity.isOnlyCopyForm());
            message.setSaveSrc(saveSrc);
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("bridgeService",
                    DataTransUtil.null2String(oldData.get(0).get("bridge_service")));
            List<Map<String, Object>> baseExtData = selectTableRecord(NewVersionTableCfg.WFP_BASE_EXT, oldWorkflowId);
            // Without a WFP_BASE_EXT row for the old workflow, enableOdocText is false.
            boolean enableOdocText = baseExtData.size() > 0 ? BoolTransUtil
                    .toBool(DataTransUtil.getIntValue(baseExtData.get(0).get("enable_odoc_text"))) : false;
            otherParams.put("enableOdocText", enableOdocText);
            message.setOtherParams(otherParams);
            messageSenderUtil.broadCast(WfMsgTopicEnum.NEW_VERSION, message);
        } catch (Exception e) {
            // Any failure while building or sending is logged only; the caller's result does not
            // change.
            log.error("Exception", e);
            log.error("ysh===存为新版doSendMsg失败==oldWorkflowId:" + oldWorkflowId + "==newWorkflowId:" + newWorkflowId + "==error:"
                    + e.toString());
        }
    }
    
    /**
     * Description: 处理钩子
     *
     * @throws Exception
     * @param afterExecute true:执行独立钩子  false:执行顺序钩子
     */
    private void doExcuteHook(boolean afterExecute) throws Exception {
        // The flag chooses the list: true gives the independent hooks run after commit, false
        // gives the ordered hooks run before it.
        List<WfCnvHookHandler> hookHandlerList = wfCnvHookHandlerUtil.getHookHandlerList(afterExecute);
        if (hookHandlerList.size() > 0) {
            for (WfCnvHookHandler wfCnvHookHandler : hookHandlerList) {
                // Each hook gets its own copy of the shared entity; copyProperties copies
                // references, so maps such as the node id mapping are shared with the original,
                // while replacing a property on the copy leaves the original untouched.
                WfCnvBaseParamsEntity baseParamsTemp = new WfCnvBaseParamsEntity();
                BeanUtils.copyProperties(baseParamsEntity, baseParamsTemp);
                baseParamsTemp.setMemberToTeam(baseParamsEntity.isMemberToTeam());
                baseParamsTemp.setOnlyCopyForm(baseParamsEntity.isOnlyCopyForm());
                StopWatch stopWatch = new StopWatch();
                stopWatch.start();
                // Independent mode: a false return triggers the hook's rollBack, and any exception
                // is logged so that the next hook still runs.
                if (afterExecute) {
                    try {
                        boolean handler = wfCnvHookHandler.handler(baseParamsTemp);
                        if (!handler) {
                            wfCnvHookHandler.rollBack(baseParamsTemp);
                        }
                    } catch (Exception e) {
                        log.error("Exception", e);
                    }
                    stopWatch.stop();
                    baseParamsEntity.getExcuteLogEntity()
                            .addLog("step9==执行独立钩子耗时:" + stopWatch.getLastTaskTimeMillis() + "ms==className:"
                                    + wfCnvHookHandler.getClass().getName());
                } else {
                    // Ordered mode: a false return calls rollBack, and an exception leaves the
                    // loop, skips the remaining hooks and reaches doCreateNewVersion's catch.
                    boolean handler = wfCnvHookHandler.handler(baseParamsTemp);
                    if (!handler) {
                        wfCnvHookHandler.rollBack(baseParamsTemp);
                    }
                    stopWatch.stop();
                    baseParamsEntity.getExcuteLogEntity()
                            .addLog("step6==执行钩子耗时:" + stopWatch.getLastTaskTimeMillis() + "ms==className:"
                                    + wfCnvHookHandler.getClass().getName());
                }
                
            }
        }
    }
    
    /**
     * Only a copy with a form id mapping deletes anything; each new form id goes to deleteForm
     * with 1 and the user id.
     */
    private void doDeleleForm(long oldWorkflowId) {
        // One try surrounds the whole loop, so the first exception stops the remaining deletions
        // and is only logged.
        try {
            if (baseParamsEntity.getSaveType() == SaveTypeEnum.COPY && formEntity.getFormIdMapping() != null) {
                Map<Long, Long> formIdMapping = formEntity.getFormIdMapping();
                for (Long key : formIdMapping.keySet()) {
                    long newFormId = formIdMapping.get(key);
                    log.info("另存为失败，删除表单之前，workflowId ：" + oldWorkflowId + "==newFormId：" + newFormId);
                    boolean res = wfcFormRest.deleteForm(formIdMapping.get(key), 1, user.getUserId());
                    log.info(
                            "另存为失败，删除表单之后，workflowId ：" + oldWorkflowId + "==newFormId：" + newFormId + "==删除结果：" + res);
                    
                }
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        
    }
    
    /**
     * Description: 执行存为新版表数据复制
     * 针对每个表依次执行特殊字段值替换的处理类，
     * 再处理默认值、按字段排序后批量插入
     */
    private void doInsertData() throws Exception {
        // Runs after doHandleFormData inside the transaction; every row has already had its id
        // columns rewritten by appendConvertResult.
        resultLog.append("开始插入表数据\r\n");
        // insertData is a HashMap, so the tables are inserted in no set order.
        for (Map.Entry<NewVersionTableCfg, List<Map<String, Object>>> entry : insertData.entrySet()) {
            NewVersionTableCfg versionTableCfg = entry.getKey();
            String insertTable = versionTableCfg.getTableName();
            // Ends up holding the column names of the last row in the table, which become the
            // insert column list.
            Set set = new HashSet<>();
            StopWatch sp = new StopWatch();
            sp.start();
            List<Map<String, Object>> insertDatas = entry.getValue();
            // A table with no rows is skipped and never reaches the special handlers.
            if (insertDatas == null || insertDatas.size() == 0) {
                continue;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            // Handlers are chained: each one receives the rows returned by the previous handler,
            // so a handler may filter or replace rows.
            List<WfCnvSpecialHandler> handlers = wfCnvSpecialHandlerUtil.getHandlers(insertTable);
            for (WfCnvSpecialHandler handler : handlers) {
                WfCnvSpecialRequestEntity specialRequestEntity = new WfCnvSpecialRequestEntity();
                BeanUtils.copyProperties(baseParamsEntity, specialRequestEntity);
                specialRequestEntity.setUser(user);
                specialRequestEntity.setTableName(insertTable);
                specialRequestEntity.setTableDatas(insertDatas);
                specialRequestEntity.setSourceIdMapping(sourceIdMap);
                specialRequestEntity.setDataRuleIdParamMaping(dataRuleRefIdMap);
                specialRequestEntity.setOptObjectIdParamMapping(optObjectIdParamMapping);
                specialRequestEntity.setSubSetDetailMap(subsetdetailMap);
                specialRequestEntity.setMemberToTeam(baseParamsEntity.isMemberToTeam());
                specialRequestEntity.setOnlyCopyForm(baseParamsEntity.isOnlyCopyForm());
                StopWatch stopWatch = new StopWatch();
                stopWatch.start();
                insertDatas = handler.handler(specialRequestEntity);
                stopWatch.stop();
                // Only handlers that take longer than 200 ms are written to the run log.
                if (stopWatch.getLastTaskTimeMillis() > 200L) {
                    baseParamsEntity.getExcuteLogEntity()
                            .addLog("step3==table:" + insertTable + "特殊字段替换耗时:" + stopWatch.getLastTaskTimeMillis()
                                    + "ms==className:" + handler.getClass().getName());
                }
            }
            // updateDefaultValues turns each row into a LinkedHashMap with defaults applied, while
            // the column list is taken from the original row's keys.
            for (Map<String, Object> data : insertDatas) {
                Iterator<Map.Entry<String, Object>> entries = data.entrySet().iterator();
                LinkedHashMap<String, Object> tempMap = baseCopyUtil.updateDefaultValues(entries, user);
                list.add(tempMap);
                set = data.keySet();
            }
            // Every row is aligned to this list; for example, with columns [a, b], sortMap puts
            // each row's a value before its b value for the batch insert.
            List<String> columnList = new ArrayList<>(set);
            List<LinkedHashMap<String, Object>> resultDatalist = baseCopyUtil.sortMap(list, columnList);
            // Handlers can empty the list, in which case the table is skipped and logged instead
            // of inserted.
            if (resultDatalist.size() > 0) {
                baseCopyUtil.batchInsertRecords(insertTable, columnList, resultDatalist);
            } else {
                log.info("表：" + insertTable + "过滤后数据为空，跳过复制" + baseParamsEntity.getOldWorkflowId());
            }
            sp.stop();
            // Only tables that take more than 100 ms appear in resultLog and the run log.
            if (sp.getLastTaskTimeMillis() > 100L) {
                resultLog.append("本次插入表：" + insertTable + " 成功，耗时 =" + sp.getLastTaskTimeMillis() + "==数量："
                        + resultDatalist.size() + "\r\n");
                baseParamsEntity.getExcuteLogEntity()
                        .addLog("step3==插入单表" + insertTable + "耗时:" + sp.getLastTaskTimeMillis());
            }
        }
    }
    
    /**
     * Called from doCreateNewVersion's finally block; a failed log insert is only logged, so it
     * never changes the returned result.
     */
    private void writeResultLog(Long totalTimes, WfCnvBaseParamsEntity baseParamsEntity) {
        
        CreateNewVersionMappingLog mappingLog = new CreateNewVersionMappingLog();
        mappingLog.setId(IdGenerator.generate());
        mappingLog.setCreateTime(DateTimeUtil.getCurrentDate());
        mappingLog.setUpdateTime(DateTimeUtil.getCurrentDate());
        mappingLog.setCreator(user.getUserId());
        try {
            // Only the map relation text is cut, to 99999 characters; the error log is stored as
            // collected.
            mappingLog.setMapRelation(I18nUtil.getSubStr(resultLog.toString(), 99999));
            mappingLog.setErrLogs(errLog.toString());
            mappingLog.setOldWorkFlowId(baseParamsEntity.getOldWorkflowId());
            mappingLog.setNewWorkFlowId(baseParamsEntity.getNewWorkflowId());
            mappingLog.setTotalTimes(totalTimes + "");
            // The log records which operation ran, using the save type's name.
            mappingLog.setOptType(baseParamsEntity.getSaveType().getTypeName());//记录操作类型
            mappingLog.setTenantKey(user.getTenantKey());
            createNewVersionMappingLogDao.insert(mappingLog);
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }
    
    /**
     * Builds one row for each old-to-new pair in every convertResult key that the save config
     * lists; a key with three pairs gives three rows, all with that key's type number.
     */
    private List<VersionMappingEntity> writeIDMappingLog(Map<String, Integer> saveCfg) {
        
        List<VersionMappingEntity> versionSaveData = new ArrayList<>();
        // Keys missing from the save config still served as references during conversion, but they
        // are not saved here.
        for (Map.Entry<String, NewVersionConvertEntity> entry : convertResult.entrySet()) {
            if (saveCfg.containsKey(entry.getKey())) {
                int saveType = saveCfg.get(entry.getKey());
                Map<Long, Long> convertKeyMap = entry.getValue().getConvertKeyMap();

                for (Map.Entry<Long, Long> convertItem : convertKeyMap.entrySet()) {
                    VersionMappingEntity item = new VersionMappingEntity();
                    item.setId(IdGenerator.generate());
                    item.setType(saveType);
                    item.setOldId(convertItem.getKey());
                    item.setNewId(convertItem.getValue());
                    item.setCreator(user.getUserId());
                    item.setTenantKey(user.getTenantKey());
                    item.setCreateTime(DateTimeUtil.getCurrentDate());
                    item.setUpdateTime(DateTimeUtil.getCurrentDate());
                    versionSaveData.add(item);
                }
            }
        }
        return versionSaveData;
    }
    
    /**
     * Reads the table's columns through WfCnvTableHolder, then the rows for the given workflow id.
     */
    private List<Map<String, Object>> selectTableRecord(NewVersionTableCfg table, long workflowId) {
        List<DBTableColumnEntity> columns = this.selectTableColumn(table.getTableName());
        return this.selectTableRecord(table, columns, workflowId);
    }
    
    List<Map<String, Object>> selectTableRecord(NewVersionTableCfg table, List<DBTableColumnEntity> columns,
            Long workflowId) {

        String tableName = table.getTableName();
        String columnStr = baseCopyUtil.joinColumnStr(columns);
        // The main workflow table is matched by its own id; every other table is matched by its
        // workflowid column.
        String wfIdColumnName = table == NewVersionTableCfg.MAIN_WF ? "id" : "workflowid";
        // The operator tables listed in needSortById are read ordered by id; all others are read
        // with no ORDER BY.
        String oderByString = needSortById(table) ? "order by id" : null;
        List<Map<String, Object>> records = newVersionDao.selectTableRecords(workflowId, columnStr, tableName,
                wfIdColumnName, user.getTenantKey(), oderByString);
        // Rows go through doReplaceText before use, which only has an effect on SQL Server.
        return doReplaceText(records,columns);
    }

    /**
     * Changes the rows in place and returns the same list; on other databases, or when there are
     * no rows, nothing changes.
     */
    private List<Map<String, Object>> doReplaceText(List<Map<String, Object>> records,List<DBTableColumnEntity> columns) {
        String databaseId = DatabaseUtil.getDatabaseId();
        if ("sqlserver".equals(databaseId) && records.size() > 0) {
            List<String> columnNameList = new ArrayList<>();
            List<String > floatList = new ArrayList<>();
            for (DBTableColumnEntity column : columns) {
                if (SQLSERVER_TEXT.equals(column.getDbType())||SQLSERVER_NTEXT.equals(column.getDbType())) {
                    columnNameList.add(column.getColumnName());
                }
                if (SQLSERVER_FLOAT.equals(column.getDbType())) {
                    floatList.add(column.getColumnName());
                }
            }
            if(columnNameList.size()>0){
                for (Map<String, Object> record : records) {
                    for (String columnName : columnNameList) {
                        // Only columns present in the row with a null value are replaced; a
                        // missing key is left missing.
                        if (record.containsKey(columnName) && record.get(columnName) == null) {
                            record.put(columnName, SQLSERVER_EMPTY_VALUE);
                        }
                    }
                }
            }
            if(floatList.size()>0){
                for (Map<String, Object> record : records) {
                    for (String columnName : floatList) {
                        if (record.containsKey(columnName) && record.get(columnName) == null) {
                            // A null float becomes the integer 0, not a floating-point value.
                            record.put(columnName, 0);
                        }
                    }
                }
            }
        }

        return records;
    }

    /**
     * Description: 获取流程主表中的belongType
     *
     * @param workflowId 流程ID
     * @return
     */
    private int getBelongTypeByWfId(long workflowId) {
        // get(0) throws when the workflow has no main row.
        List<Map<String, Object>> tableData = this.selectTableRecord(NewVersionTableCfg.MAIN_WF, workflowId);
        return DataTransUtil.getIntValue(tableData.get(0).get("belong_type"));
    }
    
    /**
     * Without a form handler, formEntity keeps its earlier value and the entity's form entity is
     * not set.
     */
    public void doHandleFormData() throws Exception {
        WfCnvFormHandler formHandler = wfCnvFormHandlerUtil.getFormHandler();
        if (formHandler != null) {
            formEntity = formHandler.handler(baseParamsEntity);
            baseParamsEntity.setWfCnvFormEntity(formEntity);
        }
        
    }
    
    /**
     * Description: 获取所有表的数据(已过滤)，并生成新旧id的转换关系
     */
    public void doGetTableDataInfo() {
        
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();

        // The save type, belong type and form-only flag decide which table sort types apply, and
        // so which tables are copied.
        List<TableSortType> tableSortTypes = baseCopyUtil.getAlltableSortTypes(baseParamsEntity.getSaveType(),
                baseParamsEntity.getBelongType(), baseParamsEntity.isOnlyCopyForm());

        // Tables come back in list order; a referencing column finds new ids only when its
        // referenced table was converted earlier in this loop.
        List<NewVersionTableCfg> tables = NewVersionTableCfg.getNewVersionTableCfgsByCondition(
                EffectRange.EXCLUDE,
                tableSortTypes);

        for (NewVersionTableCfg item : tables) {
            
            StopWatch tableStopWatch = new StopWatch();
            tableStopWatch.start();

            String tableName = item.getTableName();
            List<Map<String, Object>> records;
            // A table already in insertData reuses its rewritten rows instead of reading the old
            // rows again.
            if (insertData.containsKey(item)) {
                records = insertData.get(item);
            } else {
                records = selectTableRecord(item, baseParamsEntity.getOldWorkflowId());
                //只保留仍存在的节点的菜单数据
                if (item == NewVersionTableCfg.MAIN_MENU) {
                    List<Long> nodeIds = new ArrayList<>(baseParamsEntity.getNodeIdMapping().keySet());
                    records = records.stream().filter(record -> nodeIds
                            .contains(DataTransUtil.getLongValue(record.get("nodeid")))).collect(Collectors.toList());
                }
            }

            List<DBTableColumnEntity> columns = selectTableColumn(tableName);

            // Lists the columns of this table whose values get new ids, such as primary keys, the
            // workflow id and references to other tables.
            List<NewVersionConvertColumnCfg> convertColumns = NewVersionConvertColumnCfg.getConvertColumns(columns,
                    tableName);
            this.appendConvertResult(item, convertColumns, records);

            tableStopWatch.stop();
            // Only tables taking more than 100 ms are logged.
            if (tableStopWatch.getLastTaskTimeMillis() > 100L) {
                resultLog.append(
                		"读取配置表信息" + tableName + "执行耗时：" + tableStopWatch.getLastTaskTimeMillis() + "\r\n");
                baseParamsEntity.getExcuteLogEntity()
                        .addLog("step1==读取表" + tableName + "耗时："
                                + tableStopWatch.getLastTaskTimeMillis());
            }
        }


        stopWatch.stop();
        // The context id mapping is written to resultLog for later inspection.
        resultLog.append("contextIdMap:" + baseParamsEntity.getContextIdMapping() + "\r\n");
        resultLog.append("doGetTableDataInfo耗时：" + stopWatch.getLastTaskTimeMillis() + "\r\n");
    }
    
    /**
     * Description: 为需要转换的字段生成新id并记录新旧id的映射关系，
     * 同时将查询到的数据中对应字段的值替换为新id
     *
     * @param table:            数据表
     * @param convertColumns:   需要转换的字段
     * @param records:          查询到的数据
     */
    private void appendConvertResult(NewVersionTableCfg table,
            List<NewVersionConvertColumnCfg> convertColumns,
            List<Map<String, Object>> records) {
        
        // With no convert columns or no rows, the table is not added to insertData, so
        // doInsertData never inserts it.
        if (null == convertColumns || convertColumns.size() == 0) {
            return;
        }
        if (null == records || records.size() == 0) {
            return;
        }
        
        for (NewVersionConvertColumnCfg item : convertColumns) {

            String tableName = table.getTableName();
            String key = tableName + "." + item.getColumnName();
            // A column already converted keeps its first id map, so seeing the same table again
            // does not generate a second set of ids.
            if (convertResult.containsKey(key)) {

                continue;
            }
            
            NewVersionConvertEntity convertItem = new NewVersionConvertEntity();
            // The entry goes into convertResult before its rows are processed, so it exists even
            // if every row lacks the column.
            convertResult.put(key, convertItem);
            convertItem.setTable(table);
            convertItem.setColumn(item);
            
            for (Map<String, Object> record : records) {
                String columnName = item.getColumnName();
                // Rows without the column are skipped and keep their values.
                if (!record.containsKey(columnName)) {
                    continue;
                }
                long oldValue = DataTransUtil.getLongValue(record.get(columnName));
                // Stays -1 when no mapping is found, so an unresolved reference is written as -1;
                // for example, an old value of 0 with no 0 key in the referenced map becomes -1.
                long newValue = -1;
                
                //生成对应的新Id
                switch (item) {
                    // Each primary key gets a freshly generated id, and the table decides which
                    // extra map records the pair.
                    case PRIMARY:
                        newValue = IdGenerator.generate();
                        
                        if (table == NewVersionTableCfg.MAIN_WF) {
                            // The new workflow id is set here, so MAIN_WF must be converted before
                            // any WORKFLOWID column reads it.
                            baseParamsEntity.setNewWorkflowId(newValue);
                        } else if (table == NewVersionTableCfg.MAIN_NODE) {
                            baseParamsEntity.getNodeIdMapping().put(oldValue, newValue);
                        } else if (table == NewVersionTableCfg.WFP_CONTEXT) {
                            baseParamsEntity.getContextIdMapping().put(oldValue, newValue);
                        } else if (table == NewVersionTableCfg.WFP_RELATEFORM) {
                            baseParamsEntity.getRelateFormIdMapping().put(oldValue, newValue);
                        } else if (table == NewVersionTableCfg.WFP_OPT_GROUPDT) {
                            // Only group detail rows of the general public group type add their
                            // objectid, mapped to itself, to optObjectIdParamMapping.
                            if (DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()) == DataTransUtil
                                    .getIntValue(record.get("type"))) {
                                Long oldObjectId = DataTransUtil.getLongValue(record.get("objectid"));
                                optObjectIdParamMapping.put(oldObjectId, oldObjectId);
                            }
                        } else if (table == NewVersionTableCfg.WFP_SUBSETDETAIL) {
                            subsetdetailMap.put(oldValue, newValue);
                        }else if (table == NewVersionTableCfg.WFP_LINK) {
                            baseParamsEntity.getLinkIdMapping().put(oldValue, newValue);
                        //记录菜单id的映射
                        } else if (table == NewVersionTableCfg.MAIN_MENU) {
                            baseParamsEntity.getMenuIdMap().put(oldValue, newValue);
                        }else if (table == NewVersionTableCfg.WFP_SUBSET) {
                            baseParamsEntity.getSubIdMap().put(oldValue, newValue);
                        } else if (table == NewVersionTableCfg.WFP_DRAFT_OPINION_SET) {
                            // Stored as new-to-old, the reverse of the other maps.
                            sourceIdMap.put(newValue, oldValue);
                        }
                        if (conds.contains(tableName)) {
                            sourceIdMap.put(newValue, oldValue);
                        }
                        if (table == NewVersionTableCfg.WFP_RECEIVER_RANGE
                                || table == NewVersionTableCfg.WFP_RECEIVER_RANGE_AD) {
                            baseParamsEntity.getReceiverRangeMap().put(oldValue, newValue);
                        }
                        if(multiLangs.contains(tableName)){
                            baseParamsEntity.getMultiLangMap().put(oldValue, newValue);
                        }
                        // The per-key map is created on first use and then reused, so it collects
                        // every row of this table.column.
                        Map<Long, Long> keyMap = baseParamsEntity.getPrimaryKeyMap().containsKey(key)
                                ? baseParamsEntity.getPrimaryKeyMap().get(key)
                                : new HashMap<>();
                        keyMap.put(oldValue, newValue);
                        baseParamsEntity.getPrimaryKeyMap().put(key, keyMap);
                        break;
                    case WORKFLOWID:
                        // Every row gets the same new workflow id generated for MAIN_WF.
                        newValue = baseParamsEntity.getNewWorkflowId();
                        break;
                    case OBJID:
                        //附加操作
                        if (table == NewVersionTableCfg.WFP_ADDOPERATEDETAIL && (oldValue == 1 || oldValue == 2)) {
                            continue;
                        }
                        //wfp_opt_operator 的 objid 不做转换
                        if (table == NewVersionTableCfg.WFP_OPT_OPERATOR) {
                            continue;
                        }
                    default:
                        // Only a copy collects rule ids, each mapped to itself, from the rule-id
                        // column configured for this table.
                        if (dataRules.contains(tableName)
                                && SaveTypeEnum.COPY == baseParamsEntity.getSaveType()) {
                            for (TransdataRuleIdTableCFG data : TransdataRuleIdTableCFG.values()
                            ) {
                                    if (data.getTableCfg().getTableName().equals(tableName)) {
                                        Long oldRuleId = DataTransUtil.getLongValue(record.get(data.getColumnName()));
                                        dataRuleRefIdMap.put(oldRuleId,oldRuleId);
                                    }
                                }
                            }
                        // The reference is resolved through the converted referenced column; an
                        // old value missing from that map keeps newValue at -1.
                        String relateKey = item.getRelateTable().getTableName() + "."
                                + item.getRelateColumn().getColumnName();
                        if (convertResult.containsKey(relateKey)) {
                            NewVersionConvertEntity relateConvertItem = convertResult.get(relateKey);
                            Map<Long, Long> convertKeyMap = relateConvertItem.getConvertKeyMap();
                            if (convertKeyMap.containsKey(oldValue)) {
                                newValue = convertKeyMap.get(oldValue);
                            }
                        }
                        //自由节点的id为负数，保持原值
                        for (FreeNodesConfig config : FreeNodesConfig.values()) {
                            // Negative ids on free-node reference columns are kept; for example,
                            // -5 stays -5 instead of becoming -1.
                            if (config.getRelateColumn().equals(relateKey) && oldValue < 0) {
                                newValue = oldValue;
                            }
                        }
                        break;
                } 
                //将对应的字段value设置为对应的新id
                convertItem.appendConvertKeyMap(oldValue, newValue);
                record.put(columnName, newValue);
            }
            //将数据插入相应的表，方便更新时有数据可用
            insertData.put(table, records);
        }
    }
    
    private List<DBTableColumnEntity> selectTableColumn(String tableName) {
        // Column metadata comes from WfCnvTableHolder rather than a query issued here.
        return WfCnvTableHolder.selectTableColumn(tableName);
    }
    /**
     * Returns true only when ESB is purchased and the status call returns data that converts to
     * true; a missing module, a null response or any exception gives false.
     */
    private boolean existCopyingActionFlow(long oldWorkflowId, WeaUser user) {

        try {
            ModulePurchasedEnum purchasedEnum = modulePurchasedUtil.isPurchasedModule("esb", user.getTenantKey());
            if (purchasedEnum != ModulePurchasedEnum.PURCHASED) {
                return false;
            }
            WeaResult copyActionFlowStatus = esbActionFlowRest.getCopyActionFlowStatus(oldWorkflowId, user.getTenantKey());
            if (copyActionFlowStatus == null) {
                return false;
            }
            return Convert.toBool(copyActionFlowStatus.getData(), false);
        } catch (Exception e) {
            log.error("copyActionFlow~error", e);
            return false;
        }
    }

    /**
     * Exactly five operator tables are read in id order; every other table returns false.
     */
    private boolean needSortById(NewVersionTableCfg table){
            if (table == NewVersionTableCfg.WFP_OPT_GROUP
                    || table == NewVersionTableCfg.WFP_OPT_GROUPDT
                    || table == NewVersionTableCfg.WFP_OPT_OPERATOR
                    || table == NewVersionTableCfg.WFP_OPT_MATRIXRULE
                    || table == NewVersionTableCfg.WFP_OPT_SUPCYCEND) {
                return true;
            }
        return false;
    }

}
