/*
 * Applies an imported workflow path-definition package as an update of an existing workflow, or as
 * a new version of it, through the installer's hook methods. Packages whose ietype is not
 * "ebuilder" target one workflow named by newExportId, and any non-null "add_wfp_version" custom
 * parameter switches them from update mode to add-version mode; "ebuilder" packages may carry
 * several workflows and ignore that parameter. The pre hooks validate the package and rewrite rows
 * and ids. preMainHandle then deletes stale dependent rows, reconciles wfp_base and hands off to
 * the condition, operator and reject-reason handlers. The post hooks record source information,
 * write operation logs and clear caches, and failCallBack rolls back. State passes between hooks
 * in the context's transferMap under "baseMap", "dbWorkflowIds" and "logMap", so the post hooks
 * expect preMainHandle to have filled it.
 */
package com.zalmevel.workflow.pathdef.importexport.impl;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;
import com.zalmevel.ebuilder.common.installer.handle.context.EbFailCallbackInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostTableInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPrePrimaryKeyInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreTableInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbRecordUpdateIdMapServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.handle.util.EbInstallUpdateUtils;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.authresp.util.AuthRespImportUpdateUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.importexport.handler.AdditionSpecialHandle;
import com.zalmevel.workflow.pathdef.importexport.handler.ConditionImporHandle;
import com.zalmevel.workflow.pathdef.importexport.handler.PubOperatorImportHandler;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpBaseInfoImportHandler;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpCustomLevelHandler;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpLimitReceiverImportHandle;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpRejectReasonHandler;
import com.zalmevel.workflow.pathdef.importexport.util.InstallerUpdateUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpCacheUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * All instance fields are injected collaborators, so per-import values live only in the context
 * objects and their transferMap, not in this bean.
 */
public class WorkflowInstallerUpdateHandleServiceImpl implements EbInstallerHandleService {
    private static Logger log = LoggerFactory.getLogger(WorkflowInstallerUpdateHandleServiceImpl.class);
    @Resource
    private InstallerExecuteSqlService executeSqlService;
    @Autowired
    private InstallerUpdateUtil installerUpdateUtil;
    @Autowired
    private WfpBaseInfoImportHandler wfpBaseInfoImportHandler;
    @Autowired
    private AdditionSpecialHandle additionSpecialHandle;
    @Autowired
    private ConditionImporHandle conditionImporHandle;
    @Autowired
    private PubOperatorImportHandler pubOperatorImportHandler;
    @Autowired
    private WfpCustomLevelHandler customLevelHandler;
    @Autowired
    private WfpLimitReceiverImportHandle wfpLimitReceiverImportHandle;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    WfpCacheUtil wfpCacheUtil;
    @Autowired
    AuthRespImportUpdateUtil authRespImportUpdateUtil;
    @Autowired
    private WfpRejectReasonHandler wfpRejectReasonHandler;
    

    @Override
    public boolean prePrimaryKeyHandle(EbPrePrimaryKeyInstallerServiceContext primaryKeyInsallerServiceContext) {
    	String taskId = DataTransUtil.null2String(primaryKeyInsallerServiceContext.getTaskId());
		log.info("prePrimaryKeyHandle taskId:{},ietype:{}",taskId,primaryKeyInsallerServiceContext.getIetype());
        // Each hook except preRecordUpdateIdMapHandle stores the tenant key in this thread-local
        // before doing other work.
        MainThreadTagContainer.jobKeyThreadContext.set(primaryKeyInsallerServiceContext.getTenantKey());
        
        // The comparison ignores case, so "EBUILDER" also selects the ebuilder branch, and a null
        // ietype selects the other branch.
        boolean isFromEb = "ebuilder".equalsIgnoreCase(primaryKeyInsallerServiceContext.getIetype());
        if (!isFromEb) {
			
        	String newExportId=primaryKeyInsallerServiceContext.getNewExportId();
			List<ExportConfig> exportConfigs=primaryKeyInsallerServiceContext.getExportConfigs();
			primaryKeyInsallerServiceContext.setCommonTableList(installerUpdateUtil.getCommonTableList(exportConfigs));
			long targetWorkflowId = DataTransUtil.getLongValue(newExportId);
			WfpBaseInfoEntity targetBaseInfo = installerUpdateUtil.getBaseInfo(targetWorkflowId, primaryKeyInsallerServiceContext.getEmployeeId());
			if(Objects.isNull(targetBaseInfo)) {
				throw new RuntimeException("获取当前流程信息异常[" + targetWorkflowId + "]");
			}
			
			primaryKeyInsallerServiceContext.setCusOnlyCheckKey(targetBaseInfo.getFixedVersionId() + "");
			
			List<String> allVersionWfids = installerUpdateUtil.getAllVersionWfidsByFixedId(targetBaseInfo.getFixedVersionId(),primaryKeyInsallerServiceContext.getEmployeeId());
			// A null list and an empty list both fail, because the common-table scope would
			// otherwise have no export ids.
			if(Objects.isNull(allVersionWfids) || allVersionWfids.isEmpty()) {
				throw new RuntimeException("获取当前流程所有版本信息异常[" + targetWorkflowId + "," + targetBaseInfo.getFixedVersionId() + "]");
			}
			primaryKeyInsallerServiceContext.setCommonTableExportId(allVersionWfids);
		}
        //以下资源唯一子段相关配置表重复满足通用表处理，改下唯一子段以及相关配置
		installerUpdateUtil.processDefData(primaryKeyInsallerServiceContext.getDataMap());
		installerUpdateUtil.processPubData(primaryKeyInsallerServiceContext.getDataMap(),primaryKeyInsallerServiceContext.getExportConfigs());
        return true;
    }
    @Override
    public boolean preHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
    	String taskId = DataTransUtil.null2String(ebPreInstallerContext.getTaskId());
		log.info("preHandle taskId:{},ietype:{}",taskId,ebPreInstallerContext.getIetype());
        MainThreadTagContainer.jobKeyThreadContext.set(ebPreInstallerContext.getTenantKey());
        
        installerUpdateUtil.setOldBaseInfo(ebPreInstallerContext);
		EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
		boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPreInstallerContext.getIetype());
		boolean addVersion = false;
		if(!isFromEb) {
			Map<String, Object> customParams = installerContext.getCustomParams();
			// The parameter is tested only for presence of a non-null value. A value of false or
			// "0" still turns add-version mode on, and the same test is repeated in every hook.
			addVersion = null == customParams ? false : Objects.nonNull(customParams.get("add_wfp_version"));
			if(!addVersion) {
				updateCheck(ebPreInstallerContext);
			}
		}else {
			updateCheck(ebPreInstallerContext);
		}
		
		// Runs only if updateCheck did not throw, so a rejected package never reaches condition
		// preprocessing.
		conditionImporHandle.preHandle(ebPreInstallerContext);
        return true;
    }
    /**
     * Chooses the form table to read from the package by looking only at the first wfp_relateform
     * row. A relatetype of "external_form" (in any case) selects "wfp_external_form". A null
     * dataMap, a missing or empty list, or any other relatetype selects "form".
     */
    private String getFormName(Map<String, List<Map<String, Object>>> dataMap) {
		String relatetype = "";
		if(Objects.nonNull(dataMap)){
			List<Map<String, Object>> relateformList = dataMap.get("wfp_relateform");
			if(Objects.nonNull(relateformList) && !relateformList.isEmpty()){
				Map<String, Object> wfp_relateformMap = relateformList.get(0);
				relatetype = DataTransUtil.null2String(wfp_relateformMap.get("relatetype"));
			}
		}
		
		String formName = "form";
		if("external_form".equalsIgnoreCase(relatetype)){
			formName = "wfp_external_form";
		}
		return formName;
	}
    
    /**
     * Rejects a non-ebuilder update by throwing a RuntimeException when one of three checks fails:
     * nodes that exist locally are missing from the package, the workflow now uses a different
     * form, or the package's wfr_resp tables would affect existing flows. Otherwise it returns
     * true; ebuilder packages skip all checks.
     */
    private boolean updateCheck(EbPreInstallerServiceContext ebPreInstallerContext) {
		
		String taskId = DataTransUtil.null2String(ebPreInstallerContext.getTaskId());

		String newExportId = ebPreInstallerContext.getNewExportId();
		
		
		boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPreInstallerContext.getIetype());
		if(!isFromEb) {
			List<ExportConfig> exportConfigs = ebPreInstallerContext.getExportConfigs();
			
			// Keys the configs by EId. The merge function keeps the first entry, so duplicate EIds
			// do not make toMap throw.
			Map<String, ExportConfig> exportConfigMap = exportConfigs.stream().collect(Collectors.toMap(ExportConfig::getEId, entity -> entity, (o1, n) -> o1));
			Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
			Map<String, List<IdMappingRecordDTO>> currIeRecordMap = ebPreInstallerContext.getCurrIeRecordMap();
			Map<String, List<IdMappingRecordDTO>> importIeRecordMap = ebPreInstallerContext.getImportIeRecordMap();
			
			String tableName = "wfp_base";
			List<Map<String, Object>> data = dataMap.get(tableName);
			ExportConfig exportConfig = exportConfigMap.get(tableName);
			List<IdMappingRecordDTO> tableImportIeRecordList = importIeRecordMap.get(tableName);
			List<IdMappingRecordDTO> tableCurrIeRecordList = currIeRecordMap.get(tableName);
			Map<Object, Object> currIePkValueMap = EbInstallUpdateUtils.getCurrIePkValueMap(data, exportConfig, tableImportIeRecordList, tableCurrIeRecordList);
			// Only the first wfp_base row is used, so this path expects exactly one workflow in
			// the package.
			Map<String, Object> dMap = data.get(0);
			long expWorkflowId = DataTransUtil.getLongValue(dMap.get("id"));
			long currWorkflowId = DataTransUtil.getLongValue(currIePkValueMap.get(expWorkflowId));
			log.info("wfp_base taskId:{},newExportId:{},dMap:{}",taskId,newExportId,JSON.toJSONString(dMap));
			log.info("wfp_base taskId:{},newExportId:{},expWorkflowId:{},currWorkflowId:{},currIePkValueMap:{}",taskId,newExportId,expWorkflowId,currWorkflowId,JSON.toJSONString(currIePkValueMap));
			
			tableName = "wfp_node";
			data = dataMap.get(tableName);
			exportConfig = exportConfigMap.get(tableName);
			tableImportIeRecordList = importIeRecordMap.get(tableName);
			tableCurrIeRecordList = currIeRecordMap.get(tableName);
			log.info("wfp_node taskId:{},newExportId:{},data:{}",taskId,newExportId,JSON.toJSONString(data));
			// Loads the nodes the local workflow has now. If it has none (null), the node check is
			// skipped.
			List<WfpNodeBaseEntity> currNodeList  = installerUpdateUtil.getNodeBaseListInfo(currWorkflowId,ebPreInstallerContext.getEmployeeId());
			if(null != currNodeList) {
				List<Long> importIds = data.stream().map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
				List<Long> currIds = currNodeList.stream().map(item -> item.getId()).collect(Collectors.toList());
				// Maps each local node id to the id it carried in the import records, so local
				// nodes can be compared with the package's node ids.
				Map<Long, Long> currImportIdMap = installerUpdateUtil.getCurrImportIdMap(currIds,tableImportIeRecordList,tableCurrIeRecordList);
				log.info("taskId:{},newExportId:{},importIds:{}",taskId,newExportId,JSON.toJSONString(importIds));
				log.info("taskId:{},newExportId:{},currIds:{}",taskId,newExportId,JSON.toJSONString(currIds));
				log.info("taskId:{},newExportId:{},currImportIdMap:{}",taskId,newExportId,JSON.toJSONString(currImportIdMap));
				//验证迁出的节点在迁入内容中是否全部存在
				Map<Long, Object> errorNodeMap = new HashMap<>();
				// A local node fails the check only when it has a positive mapped import id that
				// is absent from the package. Nodes with no mapping (id 0) are ignored. Example:
				// local nodes 11 and 12 map to 101 and 102, and the package holds only 101, so
				// node 12 is reported under its name.
				for (WfpNodeBaseEntity nodeBaseEntity : currNodeList) {
					long importId  = DataTransUtil.getLongValue(currImportIdMap.get(nodeBaseEntity.getId()));
					if(importId > 0 && !importIds.contains(importId)) {
						errorNodeMap.put(nodeBaseEntity.getId(), nodeBaseEntity.getNodeName());
					}
				}
				// All missing nodes are gathered before throwing, and the message carries them as
				// a JSON object of id to name.
				if(!errorNodeMap.isEmpty()) {
					throw new RuntimeException(
							SystemEnv.getHtmlLabelName(221711L, "迁出节点缺少 {0}，不允许更新", Arrays.asList(JSON.toJSONString(errorNodeMap))));
				}
			}
			
			
			//验证迁出表单信息，在迁入表单覆盖当前表单
			
			String formName = getFormName(dataMap);
			tableName = formName;
			data = dataMap.get(tableName);
			exportConfig = exportConfigMap.get(tableName);
			tableImportIeRecordList = importIeRecordMap.get(tableName);
			tableCurrIeRecordList = currIeRecordMap.get(tableName);
			// Maps the exported form ids to local form ids, using the same helper as for wfp_base.
			currIePkValueMap = EbInstallUpdateUtils.getCurrIePkValueMap(data, exportConfig, tableImportIeRecordList, tableCurrIeRecordList);
			log.info("form taskId:{},newExportId:{},formName:{},data:{}",taskId,newExportId,formName,JSON.toJSONString(data));
			log.info("form taskId:{},newExportId:{},currIePkValueMap:{}",taskId,newExportId,JSON.toJSONString(currIePkValueMap));
			List<WfpRelateFormEntity> relateFormList = installerUpdateUtil.getRelateFormList(currWorkflowId,ebPreInstallerContext.getEmployeeId());
			//流程基础信息本次迁入表单id -- 迁入表单id = 流程关联迁出表单id ，覆盖表单
			if(null != relateFormList) {
				
				
				// Inverts the mapping to local form id → exported form id, so each local related
				// form can be looked up by its relate key.
				Map<Long,Long> currFormIdMapping = currIePkValueMap.entrySet().stream().collect(Collectors.toMap(entry -> DataTransUtil.getLongValue(entry.getValue()),entry -> DataTransUtil.getLongValue(entry.getKey())));
				log.info("taskId:{},newExportId:{},relateFormList:{}",taskId,newExportId,JSON.toJSONString(relateFormList));
				for (WfpRelateFormEntity wfpRelateFormEntity : relateFormList) {
					// Every form the local workflow relates to must map back to a positive
					// exported id. Example: the local workflow relates form 500 and the package
					// maps exported form 900 to local 500. The inverted map is {500:900}, so the
					// check passes. If the package's form mapped to 600 instead, 500 would be
					// absent and the update would be refused.
					long formId = DataTransUtil.getLongValue(currFormIdMapping.get(wfpRelateFormEntity.getRelateKey()));
					if(!currFormIdMapping.containsKey(wfpRelateFormEntity.getRelateKey()) || formId <= 0) {//未找到表单
						throw new RuntimeException(
								SystemEnv.getHtmlLabelName(221712L, "迁出流程已更换表单，不允许更新"));
					}
				}
			}
			
			
			
			//流程基础信息本次迁出权责相关信息 验证更新数据是否会影响到已有流程
			tableName = "wfr_resp_mapping";
			
			data = dataMap.get(tableName);
			// The impact check runs only when the package has wfr_resp_mapping rows. It maps ids
			// through wfp_public_segment, and hasExistFlowData decides from the mapping rows and
			// that id map.
			if(data!=null&&data.size()>0) {
				tableName = "wfp_public_segment";
				List<Map<String, Object>> pubSegmentData = dataMap.get(tableName);
				exportConfig = exportConfigMap.get(tableName);
				tableImportIeRecordList = importIeRecordMap.get(tableName);
				tableCurrIeRecordList = currIeRecordMap.get(tableName);
				currIePkValueMap = EbInstallUpdateUtils.getCurrIePkValueMap(pubSegmentData, exportConfig, tableImportIeRecordList, tableCurrIeRecordList);
				log.info("wfr_resp_mapping taskId:{},newExportId:{},data:{}",taskId,newExportId,JSON.toJSONString(pubSegmentData));
				log.info("wfr_resp_mapping taskId:{},newExportId:{},currIePkValueMap:{}",taskId,newExportId,JSON.toJSONString(currIePkValueMap));
				boolean hasExistFlowData = authRespImportUpdateUtil.hasExistFlowData(data, currIePkValueMap, ebPreInstallerContext.getEmployeeId());
				if(hasExistFlowData) {
					throw new RuntimeException(
							SystemEnv.getHtmlLabelName(251230L, "迁入的权责表影响已有工作流，不允许更新"));
				}
			}
			
		}
		
		return true;
	}
    
    /**
     * Deletes local rows that depend on the given workflow ids, before the new rows are written.
     * Three configs are filtered directly by workflowid. The three wfr_resp_* configs are filtered
     * through a subquery on wfr_resp_mapping source ids. Configs for any other table are left
     * untouched.
     */
    private void deleteExistData(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext,List<Long> workflowIds, List<ExportConfig> exportConfigs){
    	String whereContext= "";
    	EbuilderInstallerContext installerContext = ebPreMainInstallerServiceContext.getInstallerContext();
    	for (ExportConfig config : exportConfigs) {
    		// Reset on every pass so one table's filter never carries over to the next config.
    		whereContext = "";
    		if("wfp_deftitle_format_config".equalsIgnoreCase(config.getEId()) 
    	    		|| "wfp_draft_opinion_menu_set".equalsIgnoreCase(config.getEId())
    	    		|| "wfp_node_form_relate".equalsIgnoreCase(config.getEId())
    	    		){
    	    	// Example: workflowIds [7, 8] give "... and workflowid in (7,8)", limited to the
    	    	// tenant's rows with delete_type=0.
    	    	whereContext = " tenant_key='"+ installerContext.getTenantKey() +"' and delete_type=0 and workflowid in ("+ StringUtils.join(workflowIds, ",")+")";
    	    }
    		if(!whereContext.isEmpty()){
        		executeDeleteSql(installerContext,config,whereContext);
    		}
    		
    		
    		String authRespContext = "";
			// 权责表数据通过 wfr_resp_mapping 关联流程来源删除
    		if("wfr_resp_col".equalsIgnoreCase(config.getEId()) || "wfr_resp_row".equalsIgnoreCase(config.getEId()) || "wfr_resp_cell".equalsIgnoreCase(config.getEId())) {
	    		log.info("deleteExistData-config.getEId():"+config.getEId()+"-workflowIds"+workflowIds+"-userId-"+installerContext.getUserId());
	    		// Source ids are looked up again for each of the three resp tables. When none are
	    		// found, the loop moves on and that table is not cleaned.
	    		List<Long> sourceIds = authRespImportUpdateUtil.getSourceIds(workflowIds,installerContext.getUserId());
	        	log.info("deleteExistData-config.getEId():"+config.getEId()+"-sourceIds"+sourceIds);
        		if(sourceIds!=null && sourceIds.size()>0) {
        			authRespContext = " tenant_key='"+ installerContext.getTenantKey() +"' and delete_type=0  " +
		            		"and baseid in ( select baseid from wfr_resp_mapping  where sourceid in ("+ StringUtils.join(sourceIds, ",")+") " +
		            				"and tenant_key='"+ installerContext.getTenantKey() +"'  )";
        		}else {
        			continue;
        		}
			}
    		if(!authRespContext.isEmpty()){
    			executeDeleteSql(installerContext,config,authRespContext);
    		}
    		
    	}
	}

	/**
	 * Deletes by first querying the matching rows and then passing those rows to the delete call.
	 * When the query finds nothing, no delete is issued.
	 */
	private void executeDeleteSql(EbuilderInstallerContext installerContext, ExportConfig config, String whereContext) {
		List<Map<String, Object>> datas = executeSqlService.executeQueryDataSql(installerContext,config,whereContext);
		if(Objects.nonNull(datas) && !datas.isEmpty()){
			executeSqlService.executeDeleteSql(installerContext, config, null, datas);
		}
	}

	@Override
    public boolean preRecordUpdateIdMapHandle(EbRecordUpdateIdMapServiceContext ebRecordUpdateIdMapServiceContext) {
        return true;
    }
    
    /**
     * Refuses an added version when the target workflow (newExportId) relates to a form whose id
     * is not among the form ids in the package. Unlike updateCheck, it compares the relate keys
     * with the exported ids directly, without an id mapping. If the package has no form table, the
     * id list is empty, and any related form causes a rejection.
     */
    private boolean addVersionCheck(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        String taskId = DataTransUtil.null2String(ebPreMainInstallerServiceContext.getTaskId());
        String newExportId = ebPreMainInstallerServiceContext.getNewExportId();
        long currWorkflowId = DataTransUtil.getLongValue(newExportId);
        
        Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
        //获取迁入的表单id
	  	String tableName = getFormName(dataMap);
		List<Map<String, Object>> data = dataMap.get(tableName);
		List<Long> formIds = Objects.nonNull(data) ?  data.stream().map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList()) : new ArrayList<>();
		log.info("wfp_relateform taskId:{},newExportId:{},formName:{},formIds:{}",taskId,newExportId,tableName,JSON.toJSONString(formIds));
		//流程基础信息本次迁入表单id -- 迁入表单id = 流程关联迁出表单id ，覆盖表单
		List<WfpRelateFormEntity> relateFormList = installerUpdateUtil.getRelateFormList(currWorkflowId,ebPreMainInstallerServiceContext.getEmployeeId());
		if(null != relateFormList) {
			log.info("taskId:{},newExportId:{},relateFormList:{}",taskId,newExportId,JSON.toJSONString(relateFormList));
			for (WfpRelateFormEntity wfpRelateFormEntity : relateFormList) {
				if(!formIds.contains(wfpRelateFormEntity.getRelateKey())) {
					throw new RuntimeException(SystemEnv.getHtmlLabelName(222563L, "迁出流程已更换表单，不允许增加版本"));
				}
			}
		}
		return true;
    }


    @Override
    public boolean preMainHandle(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
    	EbuilderInstallerContext installerContext = ebPreMainInstallerServiceContext.getInstallerContext();
    	boolean addVersion = false;
        log.info("preMainHandle taskId:{},ietype:{}",ebPreMainInstallerServiceContext.getTaskId(),ebPreMainInstallerServiceContext.getIetype());
    	MainThreadTagContainer.jobKeyThreadContext.set(ebPreMainInstallerServiceContext.getTenantKey());
    	installerUpdateUtil.setBaseInfo(ebPreMainInstallerServiceContext);
		
    	boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPreMainInstallerServiceContext.getIetype());
    	if(!isFromEb) {
    		Map<String, Object> customParams = installerContext.getCustomParams();
    		addVersion = null == customParams ? false : Objects.nonNull(customParams.get("add_wfp_version"));
    		if(addVersion) {
    			addVersionCheck(ebPreMainInstallerServiceContext);
    		}
    		
    		// The module type is derived from the ietype and applied to the package's rows;
    		// ebuilder packages take processEbBaseField instead.
    		installerUpdateUtil.processModuleField(ebPreMainInstallerServiceContext.getDataMap(), installerUpdateUtil.getModuleType(ebPreMainInstallerServiceContext.getIetype()));
    	}else {
			//处理EB
			installerUpdateUtil.processEbBaseField(ebPreMainInstallerServiceContext);
		}
        Map<Object, Object> transferMap = ebPreMainInstallerServiceContext.getTransferMap();
        // A missing transferMap or baseMap entry gives an empty map, which means no stale-row
        // deletion.
        Map<Long,Map<String, Object>> baseMap =  Objects.nonNull(transferMap) && transferMap.containsKey("baseMap") ? (Map<Long, Map<String, Object>>) transferMap.get("baseMap") : new HashMap<>(); 
        //根据新增的wfid删除相关数据
        List<Long> newWorkflowIds  = baseMap.keySet().stream().collect(Collectors.toList());
        log.info("preMainHandle taskId:{},newWorkflowIds:{}",ebPreMainInstallerServiceContext.getTaskId(),JSON.toJSONString(newWorkflowIds));
        if(Objects.nonNull(newWorkflowIds) && !newWorkflowIds.isEmpty()){
        	//删除与newWorkflowIds相关数据
        	deleteExistData(ebPreMainInstallerServiceContext, newWorkflowIds,ebPreMainInstallerServiceContext.getExportConfigs());
        }
        processWfpBase(ebPreMainInstallerServiceContext);
        installerUpdateUtil.processLayoutField(ebPreMainInstallerServiceContext);
        // Runs after processWfpBase and the layout step, so any rows those steps emptied are also
        // removed from the insert, update and delete maps.
        installerUpdateUtil.delNullData(ebPreMainInstallerServiceContext.getInsertMap(), ebPreMainInstallerServiceContext.getUpdateMap(), ebPreMainInstallerServiceContext.getDeleteMap());
        /**
         * 条件处理
         */
        conditionImporHandle.execute(ebPreMainInstallerServiceContext);
        // A failure in either handler is logged and the import goes on. If the operator handler
        // throws, the addition handler is skipped for this run.
        try {
        	// addVersion stays false for ebuilder packages, because it is set only in the
        	// non-ebuilder branch above.
        	pubOperatorImportHandler.execute(ebPreMainInstallerServiceContext, true, addVersion);
			additionSpecialHandle.execute(ebPreMainInstallerServiceContext);
		} catch (Exception e) {
			log.error("[preMainHandle]附加操作报错", e);
		}
        /**
         * 驳回原因节点处理
         */
        wfpRejectReasonHandler.execute(ebPreMainInstallerServiceContext, false);
        return true;
    }

    /**
     * 处理 WFP_BASE
     * @param ebPreMainInstallerServiceContext
     */
    private void processWfpBase(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
    	String taskId = DataTransUtil.null2String(ebPreMainInstallerServiceContext.getTaskId());
    	
    	EbuilderInstallerContext installerContext = ebPreMainInstallerServiceContext.getInstallerContext();

    	Map<Object, Object> transferMap = ebPreMainInstallerServiceContext.getTransferMap();
    	if(Objects.isNull(transferMap)){
    		transferMap = new HashMap<>();
    		ebPreMainInstallerServiceContext.setTransferMap(transferMap);
    	}
        Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
        boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPreMainInstallerServiceContext.getIetype());
		
		if(!isFromEb) {
			
			String newExportId = ebPreMainInstallerServiceContext.getNewExportId();

			Map<String, Object> customParams = installerContext.getCustomParams();
			boolean addVersion = null == customParams ? false : Objects.nonNull(customParams.get("add_wfp_version"));
			String tableName = "wfp_base";
	        List<Map<String, Object>> data = dataMap.get(tableName);
	        
	        // The non-ebuilder path uses only the first wfp_base row and edits it in place, so the
	        // changes go into the rows that will be written.
	        Map<String,Object> dMap = data.get(0);
	        long currWorkflowId = DataTransUtil.getLongValue(dMap.get("id"));
	        String workflowname = DataTransUtil.null2String(dMap.get("workflowname"));
	        long currSubCompanyId = DataTransUtil.getLongValue(dMap.get("subCompanyId"));
	        // The exported subcompany id is read under "subCompanyId", passed through
	        // getDefaultOrgId, and then written under "subcompanyid".
	        currSubCompanyId = installerUpdateUtil.getDefaultOrgId(currSubCompanyId,ebPreMainInstallerServiceContext.getTenantKey());
	        long workflowtype = DataTransUtil.getLongValue(dMap.get("workflowtype"));
	        
	        log.info("wfp_base taskId:{},newExportId:{},currWorkflowId:{},addVersion:{},dMap:{}",taskId,newExportId,currWorkflowId,addVersion,JSON.toJSONString(dMap));
	        
	        // Looking up the exported id locally is what separates the two modes. Add-version
	        // needs it absent, and update needs it present.
	        WfpBaseInfoEntity currBaseInfo = installerUpdateUtil.getBaseInfo(currWorkflowId,ebPreMainInstallerServiceContext.getEmployeeId());
	        WfpBaseInfoEntity targetBaseInfo = installerUpdateUtil.getBaseInfo(DataTransUtil.getLongValue(newExportId),ebPreMainInstallerServiceContext.getEmployeeId());
	        if(null == targetBaseInfo) {
	        	throw new RuntimeException("未匹配到目标流程[" + newExportId + "]");
	        }
	        List<WfpBaseInfoEntity> allversion = installerUpdateUtil.getBaseInfoByFixedIds(Arrays.asList(targetBaseInfo.getFixedVersionId()),ebPreMainInstallerServiceContext.getEmployeeId(),new HashMap<>());
	        
	        // The imported row takes the target's active workflow id, fixed version id and module,
	        // which puts it in the target's version family.
	        dMap.put("activewfid", targetBaseInfo.getActiveWfId());
	        dMap.put("fixed_version_id", targetBaseInfo.getFixedVersionId());
	        dMap.put("subcompanyid", currSubCompanyId);
	        dMap.put("module", targetBaseInfo.getModule());
	        dMap.put("workflowtype", workflowtype);
	        // Add-version mode gives the row the next version number and HISTORY status. Example:
	        // existing versions 1, 2 and 3 give versionid 4.
	        if(addVersion) {
	        	if(null != currBaseInfo) {
	        		throw new RuntimeException("匹配到目标流程[" + currWorkflowId + "]，相同版本暂不允许增加版本");
	        	}else {
	        		
	        		int maxVersionid = installerUpdateUtil.getMaxVersionId(allversion);
	        		dMap.put("versionid", maxVersionid + 1);
	        		dMap.put("status", WfpBaseStatus.HISTORY.getCode());
	        		// 权责流程增加版本时处理权责相关数据
	        		if(authRespImportUpdateUtil.isAuthRespWorkflow(targetBaseInfo.getId(), ebPreMainInstallerServiceContext.getEmployeeId())) {
	        			Map<String, List<Map<String, Object>>> upRespBaseDataMap = ebPreMainInstallerServiceContext.getUpdateMap();
	        			Map<String, List<Map<String, Object>>> iRespBaseDataMap = ebPreMainInstallerServiceContext.getInsertMap();
	        			// The maximum existing version is passed, not the new number.
	        			authRespImportUpdateUtil.authRespVersionHandle(targetBaseInfo.getId(), maxVersionid,dataMap, upRespBaseDataMap, iRespBaseDataMap, ebPreMainInstallerServiceContext.getEmployeeId());
	        		}
	        	}
	        }else {
	        	// Update mode keeps the local workflow's current version number and status, so an
	        	// update never changes them.
	        	if(null == currBaseInfo) {
	        		throw new RuntimeException("未匹配到更新流程[" + currWorkflowId + "]");
	        	}else {
	        		dMap.put("versionid", currBaseInfo.getVersionId());
	        		dMap.put("status", currBaseInfo.getStatus().getCode());
	        	}
	        }
	        
	        log.info("wfp_base modify,taskId:{},newExportId:{},addVersion:{},dMap:{}",taskId,newExportId,addVersion,JSON.toJSONString(dMap));
	        
	        Map<String, Object> logMap = new HashMap<>();
	        // "oldbase" is filled only when the workflow exists locally, which in practice means
	        // update mode; add-version mode throws above whenever currBaseInfo exists.
	        if(Objects.nonNull(currBaseInfo)){
	        	Map<String, Object> oldBaseMap = new HashMap<>();
	        	oldBaseMap.put("id", currBaseInfo.getId());
	        	oldBaseMap.put("workflowname", currBaseInfo.getWorkflowName());
	        	oldBaseMap.put("subcompanyid", currBaseInfo.getSubCompanyId());
	        	oldBaseMap.put("workflowtype", currBaseInfo.getWorkflowType());
	        	logMap.put("oldbase", oldBaseMap);
	        }
	        Map<String, Object> newBaseMap = new HashMap<>();
        	newBaseMap.put("id", currWorkflowId);
        	newBaseMap.put("workflowname", workflowname);
        	newBaseMap.put("subcompanyid", currSubCompanyId);
        	newBaseMap.put("workflowtype", workflowtype);
        	logMap.put("newbase", newBaseMap);
        	
        	List<ExportConfig> exportConfigs = ebPreMainInstallerServiceContext.getExportConfigs();
        	ExportConfig exportConfig = exportConfigs.stream().filter(config -> config.getEId().equalsIgnoreCase("wfp_base")).findAny().orElse(null);
        	if(Objects.nonNull(exportConfig)){
        		List<Map<String, Object>> originRecordList = new ArrayList<>();
        		List<Map<String, Object>> recordList = new ArrayList<>();
	        	//修改相同版本流程通用子段
	        	for (WfpBaseInfoEntity version : allversion) {
	        		if(currWorkflowId == version.getId()) {
	        			continue;
	        		}
	        		Map<String, Object> originRecordMap = new CaseInsensitiveMap();
	            	originRecordMap.put("id", version.getId());
	            	originRecordMap.put("workflowname", version.getWorkflowName());
	            	originRecordMap.put("module", version.getModule());
		        	originRecordMap.put("subcompanyid", version.getSubCompanyId());
		        	originRecordMap.put("workflowtype", version.getWorkflowType());
		        	originRecordMap.put("shortname", version.getShortName());
		        	originRecordList.add(originRecordMap);
		        	
	            	Map<String, Object> recordMap = new CaseInsensitiveMap();
	            	recordMap.put("id", version.getId());
	            	recordMap.put("workflowname", workflowname);
	            	recordMap.put("module", version.getModule());
		        	recordMap.put("subcompanyid", currSubCompanyId);
		        	recordMap.put("workflowtype", workflowtype);
		        	recordMap.put("shortname", WfGlobalUtil.convertToFirstPinYin(workflowname));
		        	recordList.add(recordMap);
	        	}
	        	if(!recordList.isEmpty()){
	        		executeSqlService.executeUpdateSql(ebPreMainInstallerServiceContext.getInstallerContext(), exportConfig, null, recordList, originRecordList);
	        		logMap.put("oldOtherVersionList", originRecordList);
	        		logMap.put("newOtherVersionList", recordList);
	        	}
        	}
        	// Ids of every sibling version except the imported one, used to copy localized names
        	// across the family.
        	List<Long> otherVersionWfids = allversion.stream().map(version -> version.getId()).filter(id -> currWorkflowId != id).collect(Collectors.toList());
        	exportConfig = exportConfigs.stream().filter(config -> config.getEId().equalsIgnoreCase("wfp_multilang_wfbase")).findAny().orElse(null);
        	//获取当前版本名称多语言，同步到其他版本
        	if(Objects.nonNull(exportConfig) && !otherVersionWfids.isEmpty()){
        		List<Map<String, Object>> currMultilangList = dataMap.get("wfp_multilang_wfbase");
        		List<Map<String, Object>> currWorkflownameList = installerUpdateUtil.getWorkflowNameList(currMultilangList,currWorkflowId);
        		//转换
        		
        		Map<Integer, Map<String, Object>> currMultiLangMap = new HashMap<>();
        		// One name row per language id; if the package repeats a langid, the later row
        		// wins.
        		currWorkflownameList.forEach(workflownameMap -> {
        			int langid = DataTransUtil.getIntValue(workflownameMap.get("langid"));
            		currMultiLangMap.put(langid, workflownameMap);
        		});
        		if(!currMultiLangMap.isEmpty()){
        			List<Map<String, Object>> originRecordList = new ArrayList<>();
    	        	List<Map<String, Object>> recordList = new ArrayList<>();
            		//查询其他版本多语言
	        		List<WfpMultiLangSetEntity> allversionMultilang = installerUpdateUtil.getWorkflowNameMultilangSet(otherVersionWfids,ebPreMainInstallerServiceContext.getTenantKey());
	        		// Only fieldvalue changes; every other column is copied from the sibling's
	        		// row. A sibling row in a language the package has no name for is skipped.
	        		for (WfpMultiLangSetEntity multiLan : allversionMultilang) {
	        			Map<String, Object> workflowNameMap = currMultiLangMap.get(multiLan.getLangid());
	        			if(Objects.isNull(workflowNameMap) || workflowNameMap.isEmpty()){
	        				continue;
	        			}
	        			
		        		Map<String, Object> originRecordMap = new CaseInsensitiveMap();
		        		originRecordMap.put("id", multiLan.getId());
		        		originRecordMap.put("workflowid", multiLan.getWorkflowId());
		        		originRecordMap.put("langid", multiLan.getLangid());
		        		originRecordMap.put("langtype", multiLan.getLangtype());
		        		originRecordMap.put("tablefield", multiLan.getTablefield());
		        		originRecordMap.put("fieldvalue", multiLan.getFieldvalue());
		        		originRecordMap.put("target_id", multiLan.getTargetId());
		        		originRecordMap.put("sdk_module", multiLan.getSdkModule());
		        		originRecordList.add(originRecordMap);
		        		
		        		Map<String, Object> recordMap = new CaseInsensitiveMap();
	                	recordMap.put("id", multiLan.getId());
	                	recordMap.put("workflowid", multiLan.getWorkflowId());
	                	recordMap.put("langid", multiLan.getLangid());
	                	recordMap.put("langtype", multiLan.getLangtype());
	                	recordMap.put("tablefield", multiLan.getTablefield());
		        		recordMap.put("fieldvalue", DataTransUtil.null2String(workflowNameMap.get("fieldvalue")));
		        		recordMap.put("target_id", multiLan.getTargetId());
		        		recordMap.put("sdk_module", multiLan.getSdkModule());
		        		recordList.add(recordMap);
		        	}
		        	if(!recordList.isEmpty()){
		        		executeSqlService.executeUpdateSql(ebPreMainInstallerServiceContext.getInstallerContext(), exportConfig, null, recordList, originRecordList);
		        	}
        		}
        	}
	        // doWriteLog reads this entry in postHandle.
	        transferMap.put("logMap", logMap);
		}else {
			// Ebuilder branch: finds which of the package's workflow ids already exist locally.
			// Those ids are stored as "dbWorkflowIds", so postTableHandle can treat the rest as
			// new.
			List<Long> workflowIds = installerUpdateUtil.getWorkflowIds(dataMap);
			List<WfpBaseInfoEntity> wfpbaseInfoList = installerUpdateUtil.getBaseInfoList(workflowIds,ebPreMainInstallerServiceContext.getEmployeeId());
			Map<Long, WfpBaseInfoEntity> wfpbaseInfoMap = wfpbaseInfoList.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId,v->v,(a, b)->a));
			List<Long> dbWorkflowIds = wfpbaseInfoList.stream().map(entity -> entity.getId()).collect(Collectors.toList());
			transferMap.put("dbWorkflowIds", dbWorkflowIds);
			log.info("processWfpBase taskId:{},workflowIds:{},dbWorkflowIds:{}",taskId,JSON.toJSONString(workflowIds),JSON.toJSONString(dbWorkflowIds));
			Map<String, Object> logMap = new HashMap<>();
			List<Map<String, Object>> originRecordList = new ArrayList<>();
    		List<Map<String, Object>> recordList = new ArrayList<>();
			
			List<Map<String, Object>> data = dataMap.get("wfp_base");
			if(Objects.nonNull(data)) {
				// Each row gets its subcompany replaced by the default org lookup. An empty origin
				// map is still added for a new workflow, so the origin and record lists stay the
				// same length and pair up by index.
				data.forEach(dMap -> {
					long currWorkflowId = DataTransUtil.getLongValue(dMap.get("id"));
					String workflowname = DataTransUtil.null2String(dMap.get("workflowname"));
			        long currSubCompanyId = DataTransUtil.getLongValue(dMap.get("subCompanyId"));
			        currSubCompanyId = installerUpdateUtil.getDefaultOrgId(currSubCompanyId,ebPreMainInstallerServiceContext.getTenantKey());
			        dMap.put("subcompanyid", currSubCompanyId);
			        
			        WfpBaseInfoEntity oldBaseInfo = wfpbaseInfoMap.get(currWorkflowId);
			        Map<String, Object> originRecordMap = new CaseInsensitiveMap();
			        if(Objects.nonNull(oldBaseInfo)){
			        	originRecordMap.put("id", oldBaseInfo.getId());
			        	originRecordMap.put("workflowname", oldBaseInfo.getWorkflowName());
			        	originRecordMap.put("module", oldBaseInfo.getModule());
			        	originRecordMap.put("subcompanyid", oldBaseInfo.getSubCompanyId());
			        	originRecordMap.put("workflowtype", oldBaseInfo.getWorkflowType());
	        		}
			        originRecordList.add(originRecordMap);
			        
			        Map<String, Object> recordMap = new CaseInsensitiveMap();
				    recordMap.put("id", currWorkflowId);
				    recordMap.put("workflowname", workflowname);
				    // The module goes through a string and falls back to 0 when it cannot be read
				    // as an int.
				    recordMap.put("module", DataTransUtil.getIntValue(DataTransUtil.null2String(dMap.get("module")),0));
				    recordMap.put("subcompanyid", currSubCompanyId);
				    recordMap.put("workflowtype", DataTransUtil.getLongValue(dMap.get("workflowtype")));
				    recordList.add(recordMap);
				});
			}
			
			// In this branch the lists cover every row in the package, not just sibling versions,
			// and there is no oldbase or newbase pair.
			logMap.put("oldOtherVersionList", originRecordList);
    		logMap.put("newOtherVersionList", recordList);
    		transferMap.put("logMap", logMap);
		}
    }

    @Override
    public boolean preTableHandle(EbPreTableInstallerServiceContext ebPreTableInstallerServiceContext) {
    	log.info("preTableHandle taskId:{},ietype:{}",ebPreTableInstallerServiceContext.getTaskId(),ebPreTableInstallerServiceContext.getIetype());
        MainThreadTagContainer.jobKeyThreadContext.set(ebPreTableInstallerServiceContext.getTenantKey());
    	EbuilderInstallerContext installerContext = ebPreTableInstallerServiceContext.getInstallerContext();
		boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPreTableInstallerServiceContext.getIetype());
		if(!isFromEb) {
			Map<String, Object> customParams = installerContext.getCustomParams();
			boolean addVersion = null == customParams ? false : Objects.nonNull(customParams.get("add_wfp_version"));
			if(addVersion) {
				wfpBaseInfoImportHandler.execute(ebPreTableInstallerServiceContext);
		        /**
		         * 自定义子段特殊处理
		         */
		        customLevelHandler.execute(ebPreTableInstallerServiceContext);
			}
		}
        
        return true;
    }

    @Override
    public boolean postTableHandle(EbPostTableInstallerServiceContext ebPostTableInstallerServiceContext) {
    	log.info("postTableHandle taskId:{},ietype:{}",ebPostTableInstallerServiceContext.getTaskId(),ebPostTableInstallerServiceContext.getIetype());
        try {
        	MainThreadTagContainer.jobKeyThreadContext.set(ebPostTableInstallerServiceContext.getTenantKey());
        	String taskId = DataTransUtil.null2String(ebPostTableInstallerServiceContext.getTaskId());
        	
        	EbuilderInstallerContext installerContext = ebPostTableInstallerServiceContext.getInstallerContext();
    		Map<String, Object> customParams = installerContext.getCustomParams();
    		boolean addVersion = null == customParams ? false : Objects.nonNull(customParams.get("add_wfp_version"));
    		
    		try {
    			/**
                 * 使用限制接受者
                 */
                wfpLimitReceiverImportHandle.execute(ebPostTableInstallerServiceContext);
    		}catch(Exception e){
    			String paramStr = "==oldExportId:"+ebPostTableInstallerServiceContext.getOldExportId()+"==newExportId"+ebPostTableInstallerServiceContext.getNewExportId()+"==tenantKey:"+ebPostTableInstallerServiceContext.getTenantKey()+
    					"==userId:"+ebPostTableInstallerServiceContext.getEmployeeId();
				log.error("postTableHandle执行失败!==paramStr:" + paramStr, e);
			}
            
    		boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPostTableInstallerServiceContext.getIetype());
    		/** 保存流程source信息 */
    		if("wfp_base".equalsIgnoreCase(ebPostTableInstallerServiceContext.getTableName())) {
    			Map<Object, Object> transferMap = ebPostTableInstallerServiceContext.getTransferMap();
    			// If "dbWorkflowIds" is missing, the list is empty, and every ebuilder record
    			// counts as new.
    			List<Long> dbWorkflowIds = Objects.nonNull(transferMap) && transferMap.containsKey("dbWorkflowIds") ? 
    					(List<Long>) transferMap.get("dbWorkflowIds") : new ArrayList<>();
    			List<Map<String, Object>> records = ebPostTableInstallerServiceContext.getRecords();
    			if(Objects.nonNull(records)) {
    				records.forEach(dMap -> {
    					long currWorkflowId = DataTransUtil.getLongValue(dMap.get("id"));
    					// Source info is added for every record of a non-ebuilder add-version
    					// import, and for ebuilder records that were not already local. A
    					// non-ebuilder update adds none. Example: ebuilder ids [1, 2] with
    					// dbWorkflowIds [1] add source info only for 2.
    					if((!isFromEb && addVersion) || (isFromEb && !dbWorkflowIds.contains(currWorkflowId))) {
    						installerUpdateUtil.addSourceInfo(transferMap, currWorkflowId, ebPostTableInstallerServiceContext.getEmployeeId());
    					}
    				});
    			}
    			
    		}
   		
        }catch (Exception err) {
        	
        	log.error("Exception",err);
        }
        return true;
    }
    


    @Override
    public boolean postHandle(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        try {
        	log.info("postHandle taskId:{},ietype:{}",ebPostInstallerServiceContext.getTaskId(),ebPostInstallerServiceContext.getIetype());
            MainThreadTagContainer.jobKeyThreadContext.set(ebPostInstallerServiceContext.getTenantKey());
            
            String taskId = DataTransUtil.null2String(ebPostInstallerServiceContext.getTaskId());
        	String newExportId = ebPostInstallerServiceContext.getNewExportId();
            
        	EbuilderInstallerContext installerContext = ebPostInstallerServiceContext.getInstallerContext();
    		Map<String, Object> customParams = installerContext.getCustomParams();
    		boolean addVersion = null == customParams ? false : Objects.nonNull(customParams.get("add_wfp_version"));
    		
    		boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPostInstallerServiceContext.getIetype());
			// The log is labelled as an added version only for a non-ebuilder add-version import;
			// all other imports are logged as updates.
			doWriteLog(ebPostInstallerServiceContext.getTransferMap(),(!isFromEb && addVersion),ebPostInstallerServiceContext.getEmployeeId());
            
            String tenantKey = DataTransUtil.null2String(ebPostInstallerServiceContext.getTenantKey());
            String moduleCacheKey = WfpModuleCacheKey.getModuleCacheKey();
            // Example: taskId "t1" and newExportId "42" give the key "t1_42", deleted under the
            // lowercased tenant key.
            String cacheKey = taskId + "_" +newExportId;
            baseCache.del(moduleCacheKey,cacheKey,tenantKey.toLowerCase());
    		wfpCacheUtil.removeAllCache();
            Map<Object, Object> transferMap = ebPostInstallerServiceContext.getTransferMap();
            Map<Long,Map<String, Object>> baseMap =  Objects.nonNull(transferMap) && transferMap.containsKey("baseMap") ? (Map<Long, Map<String, Object>>) transferMap.get("baseMap") : new HashMap<>(); 
            List<Long> newWorkflowIds  = baseMap.keySet().stream().collect(Collectors.toList());
            newWorkflowIds.forEach(wfid -> {
            	String key = "NODE_FORM_RELATE_" + wfid;
            	// These per-workflow keys are deleted without a tenant argument, unlike the entry
            	// above.
            	baseCache.del(moduleCacheKey,key);
            });
            
        }catch (Exception err) {
        	log.error("Exception",err);
        }
        return true;
    }


	@Override
	public void failCallBack(EbFailCallbackInstallerServiceContext ebFailCallbackInstallerServiceContext) {
		
		try {
			log.info("failCallBack taskId:{},ietype:{}",ebFailCallbackInstallerServiceContext.getTaskId(),ebFailCallbackInstallerServiceContext.getIetype());
            MainThreadTagContainer.jobKeyThreadContext.set(ebFailCallbackInstallerServiceContext.getTenantKey());
            conditionImporHandle.rollback(ebFailCallbackInstallerServiceContext);
            pubOperatorImportHandler.callback(ebFailCallbackInstallerServiceContext);
        }catch (Exception e) {
        	log.error("[failCallBack]附加操作报错", e);
        }
		
	}
	/**
	 * 写日志
	 * @param transferMap
	 */
	private void doWriteLog(Map<Object, Object> transferMap,boolean addVersion,long userId) {
		try {
			if(transferMap.containsKey("logMap")) {
				WeaUser user = OrgUtil.getUser(userId);
				Map<String, Object> logMap = (Map<String, Object>) transferMap.get("logMap");
				if(Objects.nonNull(logMap)) {
					// Shared by every entry in this call, so each type or subcompany name is
					// fetched once.
					Map<Long,String> commonMap = new HashMap<>();//避免重复查询
					WfpBaseInfoEntity oldEntity = null;
					WfpBaseInfoEntity newEntity = null;
					// In add-version mode the pair for the workflow itself is not logged; only the
					// synced sibling versions are.
					if(!addVersion) {
						if(logMap.containsKey("oldbase")) {
							Map<String, Object> oldBaseMap = (Map<String, Object>) logMap.get("oldbase");
							oldEntity = getBaseInfo(oldBaseMap, commonMap, user);
						}

						if(logMap.containsKey("newbase")) {
							Map<String, Object> newBaseMap = (Map<String, Object>) logMap.get("newbase");
							newEntity = getBaseInfo(newBaseMap, commonMap, user);
						}
						if(Objects.nonNull(newEntity)) {
							doWriteLog(oldEntity,newEntity,addVersion,user);
						}
					}
					if(logMap.containsKey("oldOtherVersionList") && logMap.containsKey("newOtherVersionList")) {
						List<Map<String, Object>> oldOtherVersionList = (List<Map<String, Object>>) logMap.get("oldOtherVersionList");
						List<Map<String, Object>> newOtherVersionList = (List<Map<String, Object>>) logMap.get("newOtherVersionList");
						// The two lists were built in step, one entry each, so index i pairs a
						// version's old values with its new values.
						for(int i = 0;i < oldOtherVersionList.size();i ++){
							Map<String, Object> oldMap = oldOtherVersionList.get(i);
							Map<String, Object> newMap = newOtherVersionList.get(i);
							// An empty origin map (a new ebuilder workflow) gives a null old
							// entity, so that entry is logged with no old values.
							oldEntity = getBaseInfo(oldMap, commonMap, user);
							newEntity = getBaseInfo(newMap, commonMap, user);
							doWriteLog(oldEntity,newEntity,addVersion,user);
						}
					}
				}
			}
		}catch (Exception e) {
			log.error("Exception",e);
		}
	}

	/**
	 * Builds a log-only entity from a record map's lower-case keys and fills in the type and
	 * subcompany names. A null or empty map returns null.
	 */
	private WfpBaseInfoEntity getBaseInfo(Map<String, Object> baseMap, Map<Long, String> commonMap, WeaUser user) {
		if(Objects.isNull(baseMap) || baseMap.isEmpty()){
			return null;
		}
		WfpBaseInfoEntity baseInfo = new WfpBaseInfoEntity();
		baseInfo.setId(DataTransUtil.getLongValue(baseMap.get("id")));
		baseInfo.setSubCompanyId(DataTransUtil.getLongValue(baseMap.get("subcompanyid")));
		baseInfo.setWorkflowType(DataTransUtil.getLongValue(baseMap.get("workflowtype")));
		baseInfo.setWorkflowName(DataTransUtil.null2String(baseMap.get("workflowname")));
		// Type names are kept under the bitwise complement of the type id, so they never share a
		// key with subcompany names in commonMap.
		long typeKey = ~baseInfo.getWorkflowType();
		if (!commonMap.containsKey(typeKey)) {
			baseInfo.setWorkflowTypeName(installerUpdateUtil.getTypeName(baseInfo.getWorkflowType(), user));
			commonMap.put(typeKey, baseInfo.getWorkflowTypeName());
		} else {
			baseInfo.setWorkflowTypeName(commonMap.get(typeKey));
		}

		if (!commonMap.containsKey(baseInfo.getSubCompanyId())) {
			baseInfo.setSubCompanyName(installerUpdateUtil.getSubCompanyName(baseInfo.getSubCompanyId(), user));
			commonMap.put(baseInfo.getSubCompanyId(), baseInfo.getSubCompanyName());
		} else {
			baseInfo.setSubCompanyName(commonMap.get(baseInfo.getSubCompanyId()));
		}
		return baseInfo;
	}
	/**
	 * 写日志
	 * @param oldEntity
	 * @param newEntity
	 * @param addVersion
	 */
	private void doWriteLog(WfpBaseInfoEntity oldEntity,WfpBaseInfoEntity newEntity,boolean addVersion,WeaUser user) {
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setTargetName(newEntity.getWorkflowName());
		if(addVersion) {
			logEntity.setTargetName(logEntity.getTargetName() + " - " + SystemEnv.getHtmlLabelName(223984L, "增加版本"));
			logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(223984L, "增加版本"));
		}else {
			logEntity.setTargetName(logEntity.getTargetName() + " - " + SystemEnv.getHtmlLabelName(1071L, "更新"));
			logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(1071L, "更新"));
		}
		
		logEntity.setOperateType(WfLogOperateType.IMPORT_UPDATE);
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity,user);
	}
    
}
