/*
 * Prepares workflow definition data for export and import. It reads base info, versions, forms,
 * nodes, names and type names through services and DAOs. It also rewrites the exported rows in
 * place; these arrive as a map from table name to a list of row maps. The rewrites regenerate
 * linked ids, drop rows with empty values, clamp security levels, narrow each ExportConfig's
 * existUpdate to the ids of shared rows, and stamp module columns. setBaseInfo and setOldBaseInfo
 * put "baseMap" and "oldBaseMap" into the installer context's transfer map. addSourceInfo reads
 * both maps from a transfer map, so it has effect only after they have been stored.
 */
package com.zalmevel.workflow.pathdef.importexport.util;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.AddBaseSourceCmd;
import com.zalmevel.workflow.pathdef.path.constant.WfpSrcTypeEnum;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseSoureDao;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose fields hold only injected collaborators and a logger. All per-task data comes
 * in through the maps and contexts passed to each method, and many methods mutate those maps
 * directly.
 */
@Component
public class InstallerUpdateUtil {

	private static Logger log = LoggerFactory.getLogger(InstallerUpdateUtil.class);

	/**
	 * Base info lookup used by both getBaseInfo(long, long) and getBaseInfoList.
	 */
	@Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Multi-language setting DAO used by both getWorkflowNameMultilangSet overloads.
     */
    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

	/**
	 * Used only by getTypeName to resolve a positive type id.
	 */
	@Autowired
    private TypeInfoDao typeInfoDao;
	/**
	 * Used only by delSourceInfo.
	 */
	@Autowired
    private BaseSoureDao baseSoureDao;
	
	/**
	 * Returns orgId unchanged when it is positive. Otherwise, for a detachable tenant, it returns
	 * OrgUtil.getDetachableId. For example, orgId 0 on a detachable tenant becomes the detachable
	 * id, while orgId 0 on any other tenant stays 0.
	 */
	public long getDefaultOrgId(long orgId,String tenantKey) {
		if(orgId <= 0 && OrgUtil.isDetachable(tenantKey)) {
			orgId = OrgUtil.getDetachableId(tenantKey);
		}
		return orgId;
	}
	

	/**
	 * Resolves the workflow's fixedVersionId, then loads every version that shares it and returns
	 * their ids as strings. The result is null, not an empty list, when no base info exists for
	 * workflowId.
	 */
	public List<String> getAllVersionWfids(long workflowId,long userId){
		
		List<String> allversionWfids = null;
		WfpBaseInfoEntity targetBaseInfo = getBaseInfo(workflowId, userId);
		if (Objects.nonNull(targetBaseInfo)) {
			// The single fixed id is wrapped in a list with an empty otherParam map, so the lookup
			// uses no extra filters.
			List<WfpBaseInfoEntity> allversion = getBaseInfoByFixedIds(Arrays.asList(targetBaseInfo.getFixedVersionId()),userId,new HashMap<>());

            if (Objects.nonNull(allversion)) {
                // Ids are converted with DataTransUtil.null2String, so callers receive strings
                // even though base info ids are numeric.
                allversionWfids = allversion.stream().map(entity -> DataTransUtil.null2String(entity.getId())).collect(Collectors.toList());
            }
        } else {
			log.info("isEmpty workflowId:{},userId:{}",workflowId,userId);
		}
		// Callers must handle null here; it is returned both when base info is missing and when
		// the version lookup yields null.
		return allversionWfids;
	}

    /**
     * 通过fixedVersionId找到所有版本信息
     * @param fixedVersionId
     * @param userId
     * @return
     */
    public List<String> getAllVersionWfidsByFixedId(long fixedVersionId, long userId){

        List<String> allversionWfids = null;
        // Same lookup as getAllVersionWfids without first resolving a workflow; the caller already
        // has the fixedVersionId.
        List<WfpBaseInfoEntity> allversion = getBaseInfoByFixedIds(Arrays.asList(fixedVersionId), userId, new HashMap<>());
        // Only a null service result reaches the log branch. An empty list becomes an empty id
        // list, and the method returns null only in the null case.
        if (Objects.nonNull(allversion)) {
            allversionWfids = allversion.stream().map(entity -> DataTransUtil.null2String(entity.getId())).collect(Collectors.toList());
        }
        else {
            log.info("isEmpty fixedVersionId:{},userId:{}",fixedVersionId,userId);
        }
        return allversionWfids;
    }
	
	/**
	 * Collects the "id" column of every wfp_base row as a long. The result is empty when the
	 * export holds no wfp_base table.
	 */
	public List<Long> getWorkflowIds(Map<String, List<Map<String, Object>>> dataMap){
		
		List<Long> workflowIds = new ArrayList<>();
		
		List<Map<String, Object>> data = dataMap.get("wfp_base");
		
		if(Objects.nonNull(data)) {
			data.forEach(item -> {workflowIds.add(DataTransUtil.getLongValue(item.get("id")));});
		}
		return workflowIds;
	}
	
	/**
	 * Takes each export config's eId as a table name and keeps only the names accepted by
	 * filterCommonTableList.
	 */
	public List<String> getCommonTableList(List<ExportConfig> exportConfigs){
		List<String> tableList = exportConfigs.stream().map(config -> config.getEId()).collect(Collectors.toList());

		return filterCommonTableList(tableList);
	}
	
	
	/**
	 * Selects shared form and definition tables in two stages. Prefix tests use startsWith and are
	 * case-sensitive, while exact names use equalsIgnoreCase. The second filter removes names the
	 * first accepted. For example, "form_print_x" passes the form_ prefix test but is dropped,
	 * "FORM" is kept, and "FD_x" is dropped because "fd_" does not match case-sensitively.
	 */
	public List<String> filterCommonTableList(List<String> tablenames){
		return tablenames.stream()
                .filter(eid -> eid.startsWith("eteams_form") || eid.startsWith("fd_") || eid.startsWith("field_") 
                		|| eid.startsWith("form_") || eid.startsWith("sub_form") || eid.startsWith("formdata_")
                		|| eid.startsWith("formreport_") 
                		|| eid.equalsIgnoreCase("express_formula") 
                		|| eid.equalsIgnoreCase("ds_enc_field_config")
                		|| eid.equalsIgnoreCase("panel_field")
                		|| eid.equalsIgnoreCase("form")
                		|| eid.startsWith("ebdd_layout_")
                		|| eid.startsWith("ebdd_page_")
                		|| eid.equalsIgnoreCase("wfp_customlevel")
                		|| eid.equalsIgnoreCase("wfp_type")
                		|| eid.equalsIgnoreCase("wfp_widget_relateform")
                		|| eid.equalsIgnoreCase("wfp_external_form")// 导出节点使用的外部表单
                		|| eid.equalsIgnoreCase("i18n_cuslabel"))
                .filter(eid -> !eid.equalsIgnoreCase("field_permission")
                		&& !eid.equalsIgnoreCase("field_permission_detail")
                        && !eid.startsWith("form_print_"))
                .collect(Collectors.toList());
	}
	
	
	/**
	 * Chains two id mapping record lists to map ids from the current environment to import ids.
	 * The current records give importId→sourceId, and the import records give sourceId→importId.
	 * For example, currIds [5], a current record (importId 5, sourceId 100) and an import record
	 * (sourceId 100, importId 900) yield {5=900}.
	 */
	public Map<Long, Long> getCurrImportIdMap(List<Long> currIds,List<IdMappingRecordDTO> tableImportIeRecordList,
			List<IdMappingRecordDTO> tableCurrIeRecordList){
		Map<Long, Long> pkValueMap=new HashMap<Long, Long>();
        
        //sourceid--importid 导入映射的pkvalue
        HashMap<Long, Long> importTableIeImportIdMap = new HashMap<>();
        //导入映射
        Optional.ofNullable(tableImportIeRecordList).orElse(new ArrayList<>()).forEach(item -> importTableIeImportIdMap.put(DataTransUtil.getLongValue(item.getSourceId()), DataTransUtil.getLongValue(item.getImportId())));

        //importid--sourceid 当前ie映射的pkvalue
        HashMap<Long, Long> currTableIeImportIdMap = new HashMap<>();
        // Null record lists are treated as empty. With duplicate keys, the later record overwrites
        // the earlier one because HashMap.put replaces the value.
        Optional.ofNullable(tableCurrIeRecordList).orElse(new ArrayList<>()).forEach(item -> currTableIeImportIdMap.put(DataTransUtil.getLongValue(item.getImportId()), DataTransUtil.getLongValue(item.getSourceId())));
        // Both lookup maps are already built here, but a null currIds still returns an empty map.
        if(Objects.isNull(currIds)) {
        	return pkValueMap;
        }
        // Ids with no chain are left out of the result rather than mapped to 0.
        for (Long currId : currIds) {
            Long importId = null;
            if (currTableIeImportIdMap.containsKey(currId)) {
                Long sourceId = DataTransUtil.getLongValue(currTableIeImportIdMap.get(currId));
                importId = DataTransUtil.getLongValue(importTableIeImportIdMap.get(sourceId));
            }
            // Only a non-null, positive import id is kept, so a chain ending in 0 or a negative id
            // adds no entry.
            if (null != importId && importId > 0) {
                pkValueMap.put(currId, importId);
            }
        }
        
        return pkValueMap;
	}

	
	public WfpBaseInfoEntity getBaseInfo(long workflowId,long userId){

	    // Converts userId to a WeaUser before the lookup.
	    return comInfoUtil.getWfpBaseComInfo(workflowId, OrgUtil.getUser(userId));
	}
	
	/**
	 * @Description: 多个工作流流程基础信息配置
	 */
	public List<WfpBaseInfoEntity> getBaseInfoList(List<Long> workflowIds,long userId){
        // Ids are joined with commas, so [3, 7] is passed as "3,7".
        return comInfoUtil.getWfpBaseComInfoList(StringUtils.join(workflowIds, ","));
    }
	
	/**
	 * Linear search that returns the first entry with a matching id. It returns null when
	 * allversion is null or no entry matches.
	 */
	public WfpBaseInfoEntity getBaseInfo(List<WfpBaseInfoEntity> allversion,long workflowId) {
		WfpBaseInfoEntity currBaseInfo = null;
		if(null != allversion) {
			for
			(WfpBaseInfoEntity baseInfo:allversion) {
				if(workflowId == baseInfo.getId()) {
					currBaseInfo = baseInfo;
					break;
				}
			}
		}
		
		return currBaseInfo;
	}

	
	
	/**
	 * Returns the highest versionId, or 1 when the list is null or empty. Versions 1, 3 and 2 give
	 * 3.
	 */
	public int getMaxVersionId(List<WfpBaseInfoEntity> allversion) {
		int maxVersionid = 1;
		if(null != allversion && !allversion.isEmpty()) {
			WfpBaseInfoEntity baseInfo = allversion.stream().max((item1, item2) -> Integer.compare(item1.getVersionId(), item2.getVersionId())).get();
			maxVersionid = baseInfo.getVersionId();
		}
		return maxVersionid;
	}
	
	
	/**
	 * A null or empty fixedIds returns a new empty list without calling the service. Otherwise the
	 * call goes to a BaseSetServiceImpl obtained for the given user, and otherParam is passed
	 * through unchanged.
	 */
	public List<WfpBaseInfoEntity> getBaseInfoByFixedIds(List<Long> fixedIds, long userId,Map<String, Object> otherParam){
		if(fixedIds == null || fixedIds.size() == 0){
            return new ArrayList<>();
        }
		return ServiceUtil.getService(BaseSetServiceImpl.class, OrgUtil.getUser(userId)).getBaseInfoByFixedIds(fixedIds, otherParam);
    }
	
	public  List<WfpRelateFormEntity> getRelateFormList(long workflowId,long userId) {
		// The user is resolved twice: once to obtain the service and once as the call argument.
		return  getService(OrgUtil.getUser(userId)).getRelateFormList(workflowId, OrgUtil.getUser(userId));
    }
	
	 public   List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId,long userId){
		 // Node base rows come from a NodeBaseService obtained for the resolved user.
		 return  getNodeBaseService(userId).getWfpNodeBaseByWorkflowId(workflowId);
	}
	 
	
	/**
	 * @Description: 流程名称
	 */
	public List<Map<String, Object>> getWorkflowNameList(List<Map<String, Object>> currMultilangList,long workflowId) {
        // Keeps rows whose "tablefield" equals the workflow-name field key (case-insensitive) and
        // whose "target_id" equals workflowId. It returns a new list and leaves currMultilangList
        // unchanged.
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname);
        List<Map<String, Object>> list = currMultilangList.stream()
                .filter(data -> DataTransUtil.null2String(tablefield)
                        .equalsIgnoreCase(DataTransUtil.null2String(data.get("tablefield")))
                        && workflowId == DataTransUtil.getLongValue(DataTransUtil.null2String(data.get("target_id")))).collect(Collectors.toList());

        return list;
    }
	
	/**
     * @Description: 流程名称
     */
    public List<MultilangsetBean> getWorkflowNameMultilangSet(String targetId, String tenantKey) {
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname);
        // The multi-language table name is derived from the same field key, so the table and the
        // field stay consistent.
        return wfpMultilangSetDao.querySet(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tablefield, targetId, tenantKey);

    }
    
	/**
	 * Passes targetIds to WorkflowPageUtil.wrapperPageExecute. Its callback receives sublists as
	 * tempList, and each query result is appended to the one shared result list.
	 */
	public List<WfpMultiLangSetEntity> getWorkflowNameMultilangSet(List<Long> targetIds, String tenantKey) {
		String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname);
        List<WfpMultiLangSetEntity> multiLangSetEntityList = new ArrayList<>();
        WorkflowPageUtil.wrapperPageExecute(targetIds, tempList ->
                multiLangSetEntityList.addAll(wfpMultilangSetDao.queryByTargetIdsAndTablefiled(tempList,tenantKey, tablefield,
                WfpMultiLangTableUtil.getMultiLangTable(tablefield))));
        return multiLangSetEntityList;
    }
     
	/**
	 * A non-positive typeId gives localized label 55634 in the user's language, with the given
	 * fallback text. Otherwise it looks up the type for the user's tenant and the current module.
	 * It returns an empty string when that type is not found.
	 */
	public String getTypeName(long typeId, WeaUser user) {
		String name = "";
        if (typeId <= 0) {
            name = SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它");
        }else {
        	WfpTypeInfoEntity typeInfo = this.typeInfoDao.getTypeInfo(typeId, user.getTenantKey(), ModuleUtil.getModule());
        	if (typeInfo != null) {
        		name = typeInfo.getTypeName();
            }
        }
        return name;
	}
	
	 /**
	  * Formats the org id through the HRM organization browser and takes the first entry's name.
	  * It returns an empty string for a non-positive id or an empty result.
	  */
	 public String getSubCompanyName(long orgId, WeaUser user) {
	        String name = "";
	        if (orgId > 0) {
	            List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(orgId), user.getTenantKey());
	            if (format.size() > 0) {
	                name = format.get(0).getName();
	            }
	        }
	        return name;
	    }
	

	/**
	 * Obtains the form relate service for the given user.
	 */
	private FormRelateService getService(WeaUser user) {
        return ServiceUtil.getService(FormRelateServiceImpl.class, user);
    }
	
	 /**
	  * Obtains the node base service for the user resolved from userId.
	  */
	 private NodeBaseService getNodeBaseService(long userId) {
        return ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
    }
	 
	
	 /**
	  * Gives each distinct positive wf_multi_data foreign_key a freshly generated id, reusing one
	  * new id per old value. It then rewrites the same old values in the tables and columns listed
	  * by MultiDataSceneEnum. For example, keys 10, 10, 20 become A, A, B. A scene column holding
	  * 10 becomes A, and one holding 30 is logged and left alone.
	  */
	 @Deprecated
	 public void processMultiData(Map<String, List<Map<String, Object>>> dataMap) {
		 Map<Long,Long> idMapping = new HashMap<Long,Long>();
		// 重置 foreign_key，并记录新旧id映射
    	 	List<Map<String, Object>> multiData = dataMap.get("wf_multi_data");
    	 	if(Objects.nonNull(multiData)) {
    	 		for(Map<String, Object> dataM :multiData) {
    				long value = DataTransUtil.getLongValue(dataM.get("foreign_key"));
    				
    				if(value <= 0) {
    					continue;
    				}
    				
    				if(idMapping.containsKey(value)) {
    					dataM.put("foreign_key", idMapping.get(value));
    				}
    				else {
    					long newId = IdGenerator.generate();
    					dataM.put("foreign_key", newId);
    					idMapping.put(value, newId);
    				}
    			}
    	 	}
			
    	 	// Nothing was remapped, so there is no reference to rewrite in the scene tables.
    	 	if(Objects.isNull(idMapping) || idMapping.isEmpty()) {
    	 		return ;
	    	 }
    	 
	    	 for(MultiDataSceneEnum dataSceneEnum : MultiDataSceneEnum.values()) {
	    		 // Names are lowercased before lookup, so they match only lowercase dataMap keys.
	    		 String tableName = dataSceneEnum.getTableName().toLowerCase();
	    		 String columnName = dataSceneEnum.getColumnName().toLowerCase();
	    		 
	    		 // Skips enum entries with a blank table or column name, and tables absent from
	    		 // this export.
	    		 if(("").equals(tableName) || ("").equals(columnName)||!dataMap.containsKey(tableName)) {
					 continue;
				 }
	    		 List<Map<String, Object>> data = dataMap.get(tableName);
	    		 if(!Objects.isNull(data) && !data.isEmpty()) {
	    			 for(Map<String, Object> dataM :data) {
	    				 if(!dataM.containsKey(columnName)) {
	    					 continue;
	    				 }
	    				 long val = DataTransUtil.getLongValue(dataM.get(columnName));
	    				 if(val <= 0) {
	    					 continue;
	    				 }
	    				 
	    				 // Values without a mapping are logged instead of changed, so references
	    				 // that point outside this wf_multi_data set keep their values.
	    				 if(idMapping.containsKey(val)) {
	    					 dataM.put(columnName, idMapping.get(val));
	    				 }
	    				 else {
	    					 log.info("table:{},column:{},val:{}",tableName,columnName,val);
	    				 }
	    			 }
	    		 }
	    	 }
    	 	
	 }
	 
	 /**
	  * Runs in two passes that share one old→new idMapping across all tables. The first pass
	  * regenerates the columns named in each config's '#'-separated notPriGenColumn and records
	  * each rewritten "table.column". The second pass parses each config's ';'-separated
	  * foreginKey. Any key that contains a recorded "table.column" and an "=" contributes its left
	  * side of "=" as a column, and that column is rewritten with the same mapping.
	  */
	 @Deprecated
	 public void processForeginKey(List<ExportConfig> exportConfigs, Map<String, List<Map<String, Object>>> dataMap) {
		 	Map<Long,Long> idMapping = new HashMap<Long,Long>();
		 	Set<String> tableFields= new HashSet<String>();
		 	
		 	// Keeps only configs whose notPriGenColumn is non-blank after null2String and trim.
		 	List<ExportConfig> configs = exportConfigs.stream().filter(config -> {return !("").equals(DataTransUtil.null2String(config.getNotPriGenColumn()).trim());}).collect(Collectors.toList());
		 	
		 	if(Objects.nonNull(configs)) {
	    		for(ExportConfig config : configs) {
	    			 List<Map<String, Object>> dataList = dataMap.get(config.getEId());
	    			 if(Objects.isNull(dataList)) {
	    				 continue;
	    			 }
	    			 
	    			 // For example, "pid#rootid" gives columns pid and rootid; empty pieces from a
	    			 // doubled '#' are skipped below.
	    			 String[]  columns = config.getNotPriGenColumn().split("#");
	    			 for(Map<String, Object> data : dataList) {
	    				 
	    				 for(String column : columns) {
	    					 if(("").equals(column)) {
	    						 continue;
	    					 }
	    					 long value = DataTransUtil.getLongValue(data.get(column));
	    					 
	    					 if(value <= 0) {
	    						 continue;
	    					 }
	    					 // The same old value in any table or column gets the same new id, so
	    					 // references between regenerated columns stay consistent.
	    					 if(idMapping.containsKey(value)) {
	    						 data.put(column, idMapping.get(value));
	    					 }
	    					 else {
	    						 long newId = IdGenerator.generate();
	    						 data.put(column, newId);
	    						 idMapping.put(value, newId);
	    					 }	
	    					 // Recorded only after a positive value was rewritten, so the second
	    					 // pass follows just columns that actually changed.
	    					 tableFields.add(config.getEId()+"."+column);
	    				 }	 
	    			 }   
	    		 }
	    	 }
		 	
		 	
		 	List<String> columns;
		 	String foreginKey;
		 	
		 	for(ExportConfig config : exportConfigs) {
		 		 foreginKey = DataTransUtil.null2String(config.getForeginKey());
		 		 if(("").equals(foreginKey.trim())) {
		 			 continue;
		 		 }
		 		
		 		 columns = new ArrayList<String>();
		 		 // For example, the key "parentid=wfp_x.groupid" matches when "wfp_x.groupid" was
		 		 // recorded, and it contributes the column "parentid".
		 		 String[]  keys = foreginKey.split(";");
		 		 for(String key : keys) {
		 			 for(String tableField : tableFields) {
		 				 if(key.indexOf(tableField) != -1  && key.indexOf("=") != -1) {
		 					 columns.add(key.split("=")[0]);
		 				 }
		 			 }
		 		 }
		 		
		 		 if(columns.isEmpty()) {
		 			 continue;
		 		 }
		 		 
		 		 List<Map<String, Object>> dataList = dataMap.get(config.getEId());
		 		 if(!Objects.isNull(dataList) && !dataList.isEmpty()) {
		 			 for(String column : columns) {
		 				 if(("").equals(column)) {
		 					 continue;
		 				 }
		 				
		 				 for(Map<String, Object> data : dataList) {
			 				 // Non-positive values are treated as no reference and skipped;
			 				 // unmapped positive values are only logged.
			 				 long value = DataTransUtil.getLongValue(data.get(column));
			 				 if(value <= 0) {
			 					 continue;
			 				 }
			 				 
			 				 if(idMapping.containsKey(value)) {
			 					 data.put(column, idMapping.get(value));
			 				 }
			 				 else {
			 					 log.info("table:{},column:{},val:{}",config.getEId(),column,value);
			 				 }
		 				 }
		 			 }
		 		 }
		 	}	
	 }
	 
	 /**
	  * Cleans two tables. wf_multi_data rows are removed only when "value" is null.
	  * wf_multi_org_dt rows are also removed when opt_value converts to zero or less.
	  */
	 public void delNullData(Map<String, List<Map<String, Object>>> insertMap, Map<String, List<Map<String, Object>>> updateMap, Map<String, List<Map<String, Object>>> deleteMap) {
		 
		 delNullData(insertMap, updateMap, deleteMap, "wf_multi_data", "value", true);
		 
		 delNullData(insertMap, updateMap, deleteMap, "wf_multi_org_dt", "opt_value", false);
	 }
	
	 
	 /**
	  * Uses the iterator to drop insert rows with an empty field. Update rows with an empty field
	  * are also dropped and, when a delete list exists for the table, are added to it for
	  * deletion. Rows without the field are kept. Any exception is logged and swallowed, so rows
	  * removed before the failure stay removed.
	  */
	 private void delNullData(Map<String, List<Map<String, Object>>> insertMap, Map<String, List<Map<String, Object>>> updateMap, Map<String, List<Map<String, Object>>> deleteMap, String tablename, String fieldName,boolean onlyNull) {
		 try {
			 if(StringUtils.isEmpty(tablename) || StringUtils.isEmpty(fieldName)) {
				 return ;
			 }  
			 List<Map<String, Object>> insertList = insertMap.get(tablename);
			 List<Map<String, Object>> updateList = updateMap.get(tablename);
			 List<Map<String, Object>> deleteList = deleteMap.get(tablename);
			
			 if(Objects.nonNull(insertList)) {
				 Iterator<Map<String, Object>> iterator = insertList.iterator();
				 while(iterator.hasNext()) {
					 Map<String, Object> map = iterator.next();
					if(map.containsKey(fieldName)) {
						Object value = map.get(fieldName);
						// With onlyNull false, values such as 0 or -1 also count as empty; with
						// onlyNull true, only null does.
						if(Objects.isNull(value) || (!onlyNull && DataTransUtil.getLongValue(value) <= 0)) {
							 iterator.remove();
						 }
					}
				 }
			 }
			 
			 if(Objects.nonNull(updateList)) {
				 Iterator<Map<String, Object>> iterator = updateList.iterator();
				 while(iterator.hasNext()) {
					 Map<String, Object> map = iterator.next();
					 if(map.containsKey(fieldName)) {
						 Object value = map.get(fieldName);
						 if(Objects.isNull(value) || (!onlyNull && DataTransUtil.getLongValue(value) <= 0)) {
							 // If the delete map has no list for this table, the update row is
							 // dropped without being queued for deletion.
							 if(Objects.nonNull(deleteList)) {
								 deleteList.add(map);
							 }
							 iterator.remove();
						 }
					 }
				 }
			 }
		 }
		 catch (Exception e) {
			log.error("Exception",e);
		}	 
	 }
	 
	 /**
	  * Same two table rules as the three-map overload, applied to one map with no delete list.
	  */
	 public void delNullData(Map<String, List<Map<String, Object>>> dataMap) {
		 delNullData(dataMap, "wf_multi_data", "value", true);
		 
		 delNullData(dataMap, "wf_multi_org_dt", "opt_value", false);
	 }
	
	 /**
	  * Removes rows in place whose field is null, or with onlyNull false also non-positive. A null
	  * dataMap or a missing table is a no-op, and exceptions are logged, not rethrown.
	  */
	 private void delNullData(Map<String, List<Map<String, Object>>> dataMap, String tablename, String fieldName,boolean onlyNull) {
		 try {
			 if(Objects.isNull(dataMap) || StringUtils.isEmpty(tablename) || StringUtils.isEmpty(fieldName)) {
				 return ;
			 }  
			 List<Map<String, Object>> data = dataMap.get(tablename);
			
			 if(Objects.nonNull(data)) {
				Iterator<Map<String, Object>> iterator = data.iterator();
				while(iterator.hasNext()) {
					Map<String, Object> map = iterator.next();
					if(map.containsKey(fieldName)) {
						Object value = map.get(fieldName);
						if(Objects.isNull(value) || (!onlyNull && DataTransUtil.getLongValue(value) <= 0)) {
							iterator.remove();
						}
					}
				 }
			 } 
		 }
		 catch (Exception e) {
			log.error("Exception",e);
		}	 
	 }

	 
	 /**
	  * The default bounds are 0 to 999. When the tenant enables security levels, the allowed
	  * minimum and maximum come from the user service, and those bounds are then applied to
	  * wfp_opt_groupdt.
	  */
	 public void processSecurityLevel(Map<String, List<Map<String, Object>>> dataMap,String tenantKey) {
		 boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
		 long min = 0l;
		 long max = 999l;
		 if(enableSecurityLevel) {
			 // The values are narrowed with intValue and then widened to long.
			 min = OrgConfig.getUserService().getAllowMinLevel(tenantKey).intValue();
			 max = OrgConfig.getUserService().getAllowMaxLevel(tenantKey).intValue();
		 }
		 
		 processSecurityLevel(dataMap, min, max, "wfp_opt_groupdt", "minLevel", "maxLevel");
	 }
	 
	 /**
	  * Raises minField values below min and lowers maxField values above max; null values and
	  * missing keys are left as is. With bounds 10 to 50, minLevel 5 becomes 10 and maxLevel 80
	  * becomes 50. minLevel 60 is not changed because it is compared only with min.
	  */
	 private void processSecurityLevel(Map<String, List<Map<String, Object>>> dataMap, long min, long max, String tablename, String minField, String maxField) {
		 if(Objects.isNull(dataMap) || StringUtils.isEmpty(tablename) || StringUtils.isEmpty(minField) || StringUtils.isEmpty(maxField)) {
			 return ;
		 }  
		 List<Map<String, Object>> dataList = dataMap.get(tablename);
		 if(Objects.nonNull(dataList)) {
			 dataList.forEach(data -> {
				 if(data.containsKey(minField)) {
					 Object value = data.get(minField);
					 if(Objects.nonNull(value)) {
						 long val = DataTransUtil.getLongValue(value);
						 
						 if(val < min) {
							 data.put(minField, min);
						 }
					 }
				 }
				 
				 if(data.containsKey(maxField)) {
					 Object value = data.get(maxField);
					 if(Objects.nonNull(value)) {
						 long val = DataTransUtil.getLongValue(value);
						 
						 if(val > max) {
							 data.put(maxField, max);
						 }
					 }
				 }
			 });
		 }
	 }
	 
	 /**
	  * Narrows each table's ExportConfig.existUpdate to "id in ..." for rows belonging to shared
	  * data. Ids flow from parent to child tables, so the call order is required: each call's
	  * returned ids feed the next. A null dataMap returns immediately.
	  */
	 public void processPubData(Map<String, List<Map<String, Object>>> dataMap, List<ExportConfig> exportConfigs) {
		 if(Objects.isNull(dataMap)) {
			 return;
		 }
		 
		 // Case-insensitive so that lowercase table names find configs whose eId differs only in
		 // case.
		 Map<String, ExportConfig> configMap = new CaseInsensitiveMap<>();
		 exportConfigs.forEach(config -> configMap.put(config.getEId(), config));
		 
		 // 触发条件
		// 1.wfr_conditionbase 对应output\value\expression 共用
		 List<Map<String, Object>> conditionbaseList = dataMap.get("wfr_conditionbase");
		 if(Objects.nonNull(conditionbaseList)) {
			// Only condition base rows whose source is 1 or 10 supply condition ids for the value,
			// expression base and expression tables.
			List<Long> conditionbaseIds =  conditionbaseList.stream().filter(item -> (DataTransUtil.getIntValue(item.get("source")) == 1 || DataTransUtil.getIntValue(item.get("source")) == 10)).map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
			 // 2.wfr_valuebase\wfr_expressionbase\wfr_expressions conditionId
			processPubData(dataMap, configMap, conditionbaseIds, "wfr_valuebase", "conditionid");
			processPubData(dataMap, configMap, conditionbaseIds, "wfr_expressionbase", "conditionid");		
			processPubData(dataMap, configMap, conditionbaseIds, "wfr_expressions", "conditionid");
		 }
		
		// 流转权限
		//1.wfp_opt_pubgroup 对应穿透数据
		 List<Map<String, Object>> pubgroupList = dataMap.get("wfp_opt_pubgroup"); 
		// Every wfp_opt_pubgroup id counts as shared, with no filter.
		List<Long> pubgroupIds = Objects.nonNull(pubgroupList) ? pubgroupList.stream().map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList()) : new ArrayList<>();
		
		//2.wfp_opt_group 对应公共权限
		List<Map<String, Object>> groupList = dataMap.get("wfp_opt_group");
		// Only wfp_opt_group rows whose workflowid equals -99999999 are selected.
		List<Long> groupIds = Objects.nonNull(groupList) ? groupList.stream().filter(item -> DataTransUtil.getIntValue(item.get("workflowid")) == -99999999).map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList()) : new ArrayList<>();
		 
	    //3.公共权限
		List<Long> gIds = processPubData(dataMap, configMap, groupIds, "wfp_opt_group", "id");
		if(Objects.nonNull(gIds)) {
			pubgroupIds.addAll(gIds);
		}
		
	     //4.公共权限设置
		List<Long> groupdtIds = processPubData(dataMap, configMap, pubgroupIds, "wfp_opt_groupdt", "groupid");
		
		processPubData(dataMap, configMap, groupdtIds, "wfp_opt_operator", "groupdetailid");
		
		processPubData(dataMap, configMap, groupdtIds, "wfp_opt_exclude", "groupdetailid");
		
		List<Long> matrixIds = processPubData(dataMap, configMap, groupdtIds, "wfp_opt_matrix", "groupdetailid");
		
		// Rule rows are linked through optMatrixId to the matrix ids found just above.
		processPubData(dataMap, configMap, matrixIds, "wfp_opt_matrixRule", "optMatrixId");
	
		// 节点公共信息-编号设置
		List<Map<String, Object>> markDefGroupList = dataMap.get("wfp_markdef");
		if(markDefGroupList != null && markDefGroupList.size() > 0){
			// Collects real_markdef_id values other than -1; the wfp_markdef rows with those ids
			// then scope six child tables through markDefId.
			List<Long> markDefIdList = Objects.nonNull(markDefGroupList) ? markDefGroupList.stream().filter(item -> DataTransUtil.getLongValue(item.get("real_markdef_id")) != -1 ).map(item -> DataTransUtil.getLongValue(item.get("real_markdef_id"))).collect(Collectors.toList()) : new ArrayList<>();
			if(markDefIdList.size() > 0){
				List<Long> publicmarkDefIdList = processPubData(dataMap, configMap, markDefIdList, "wfp_markdef", "id");
				processPubData(dataMap, configMap, publicmarkDefIdList, "wfp_markfield", "markDefId");
				processPubData(dataMap, configMap, publicmarkDefIdList, "wfp_markseq", "markDefId");
				processPubData(dataMap, configMap, publicmarkDefIdList, "wfp_markreserved", "markDefId");
				processPubData(dataMap, configMap, publicmarkDefIdList, "wfp_shortnamesetting", "markDefId");
				processPubData(dataMap, configMap, publicmarkDefIdList, "wfp_deptabbr", "markDefId");
				processPubData(dataMap, configMap, publicmarkDefIdList, "wfp_subcomabbr", "markDefId");
			}
		}

		// 按流程 create_type 处理公共段及其映射表的更新条件
		List<Map<String, Object>> wfpBaseList = dataMap.get("wfp_base");
		if(wfpBaseList != null && wfpBaseList.size() > 0){
			// Only the first wfp_base row's create_type is checked.
			Map<String, Object> wfpBaseMap = wfpBaseList.get(0);
			if(wfpBaseMap != null && wfpBaseMap.size() > 0 && wfpBaseMap.get("create_type")!=null){
				// create_type 1 clears existUpdate to an empty string for the public segment and
				// mapping tables. Any other value limits segments to the mapping rows' sourceid
				// values and limits the mapping table to its own ids. Both branches run only when
				// wfr_resp_mapping has rows.
				if(DataTransUtil.getIntValue(wfpBaseMap.get("create_type")) == 1){
					List<Map<String, Object>> wfrRespMappingList = dataMap.get("wfr_resp_mapping");
					if(Objects.nonNull(wfrRespMappingList)) {
						List<Long> wfrRespSournceIds = wfrRespMappingList.stream().map(m -> DataTransUtil.getLongValue(m.get("sourceid"))).collect(Collectors.toList());
						if(wfrRespSournceIds != null && wfrRespSournceIds.size() > 0){
							log.info("InstallerUpdateUtil-wfrRespSournceIds1:" +wfrRespSournceIds);
							pubNullExistUpdate(configMap, "wfp_public_segment", "");

							pubNullExistUpdate(configMap, "wfr_resp_mapping", "");
						}
					}
				}else{
					List<Map<String, Object>> wfrRespMappingList = dataMap.get("wfr_resp_mapping");
					if(Objects.nonNull(wfrRespMappingList)) {
						List<Long> wfrRespSournceIds = wfrRespMappingList.stream().map(m -> DataTransUtil.getLongValue(m.get("sourceid"))).collect(Collectors.toList());
						List<Long> wfrMappingIds = wfrRespMappingList.stream().map(m -> DataTransUtil.getLongValue(m.get("id"))).collect(Collectors.toList());
						if(wfrRespSournceIds != null && wfrRespSournceIds.size() > 0){
							log.info("InstallerUpdateUtil-wfrRespSournceIds2:" +wfrRespSournceIds);
							processPubData(dataMap, configMap, wfrRespSournceIds, "wfp_public_segment", "id");

							processPubData(dataMap, configMap, wfrMappingIds, "wfr_resp_mapping", "id");
						}
					}

				}
			}
		}
	 }

	/**
	 * Sets existUpdate only when the table has a config; a missing config is silently ignored.
	 */
	private void pubNullExistUpdate(Map<String, ExportConfig> configMap, String tableName, String existUpdate) {
		ExportConfig config = configMap.get(tableName);
		if(Objects.nonNull(config)) {
			config.setExistUpdate(existUpdate);
		}
	}


	/**
	 * Returns null when ids is null or empty, or when the table is absent. Otherwise it returns
	 * the ids of rows whose compare field is in ids, possibly empty, and sets existUpdate only
	 * when that list is non-empty. With ids [4, 9] and rows (groupid 4, id 100) and (groupid 7, id
	 * 101), it returns [100] and sets "id in 100".
	 */
	private List<Long> processPubData(Map<String, List<Map<String, Object>>> dataMap, Map<String, ExportConfig> configMap, List<Long> ids, String tablename, String compareFieldname) {
		List<Long> dataIds = null;
		if(Objects.nonNull(ids) && !ids.isEmpty()) {
			List<Map<String, Object>> dataList = dataMap.get(tablename);
			if(Objects.nonNull(dataList)) {
				dataIds = dataList.stream().filter(item -> ids.contains(DataTransUtil.getLongValue(item.get(compareFieldname)))).map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
				if(!dataIds.isEmpty()) {
					ExportConfig config = configMap.get(tablename);
					if(Objects.nonNull(config)) {
						config.setExistUpdate("id in "+StringUtils.join(dataIds, ","));
					}
				}
			}
		}
		return dataIds;
	}
	 
	/**
	 * Inverts the wfp_base id map so that each value becomes a key pointing back to its original
	 * key. Collectors.toMap throws IllegalStateException if two entries share a value. A null
	 * idMap or a missing wfp_base entry gives an empty map.
	 */
	private Map<Long, Long> getWorkflowIdMap(Map<String, Map<Object, Object>> idMap){
		 Map<Long, Long> workflowIdMap = new HashMap<>();
		 
		 Map<Object, Object> baseIdMap = Objects.isNull(idMap) ? null : idMap.get("wfp_base");
		 if(Objects.nonNull(baseIdMap)) {
			 // 新工作流id-老工作流id映射
			 workflowIdMap = baseIdMap.entrySet().stream().collect(Collectors.toMap(entry -> DataTransUtil.getLongValue(entry.getValue()), entry -> DataTransUtil.getLongValue(entry.getKey())));
			 
		 }
		 log.info("getWorkflowIdMap workflowIdMap:{}",com.alibaba.fastjson.JSON.toJSONString(workflowIdMap));
		 return workflowIdMap;
	 }
	 
	 

	/**
	 * Creates the transfer map if needed, then stores "baseMap", keyed by each wfp_base row id.
	 * For example, an id map {11=21} inverts to {21=11}, and a row with id 21 and versionid 3
	 * yields {21={id=11, versionid=3}}.
	 */
	public void setBaseInfo(EbPreInstallerServiceContext ebPreInstallerContext) {
		 if(Objects.isNull(ebPreInstallerContext.getTransferMap())) {
       		ebPreInstallerContext.setTransferMap(new HashMap<>());
        }
		 
		 Map<Long, Long> workflowIdMap = getWorkflowIdMap(ebPreInstallerContext.getIdMap());
	      
	     Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
	     List<Map<String, Object>> data = dataMap.get("wfp_base");
		 Map<Long, Map<String, Object>> baseMap = getBaseMap(data, workflowIdMap);
		 
		 ebPreInstallerContext.getTransferMap().put("baseMap", baseMap);
		 log.info("setBaseInfo preHandle taskId:{},baseMap:{}",ebPreInstallerContext.getTaskId(),com.alibaba.fastjson.JSON.toJSONString(baseMap)); 
	}

	/**
	 * @param ebPreMainInstallerServiceContext
	 * 流程迁移ebuilder 导入主流程时映射 源流程id - 版本信息
	 */
	public void setBaseInfo(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
		// Same steps as the pre-installer overload, applied to the main installer context.
		if (Objects.isNull(ebPreMainInstallerServiceContext.getTransferMap())) {
			ebPreMainInstallerServiceContext.setTransferMap(new HashMap<>());
		}
		Map<Long, Long> workflowIdMap = getWorkflowIdMap(ebPreMainInstallerServiceContext.getIdMap());

		Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
		List<Map<String, Object>> data = dataMap.get("wfp_base");
		Map<Long, Map<String, Object>> baseMap = getBaseMap(data, workflowIdMap);
		ebPreMainInstallerServiceContext.getTransferMap().put("baseMap", baseMap);
		log.info("setBaseInfo preMainHandle taskId:{},baseMap:{}", ebPreMainInstallerServiceContext.getTaskId(), com.alibaba.fastjson.JSON.toJSONString(baseMap));
	}
	 
	/**
	 * Each row's id is looked up in the inverted map to find its source id, and the row's own
	 * versionid is stored with it. For duplicate row ids, the later row wins.
	 */
	private Map<Long, Map<String, Object>> getBaseMap(List<Map<String, Object>> data, Map<Long, Long> workflowIdMap){
		Map<Long, Map<String, Object>> baseMap = new HashMap<>();		
		if(Objects.nonNull(data)) {
			for(Map<String, Object> dMap : data) {
				
				long newWorkflowId = DataTransUtil.getLongValue(dMap.get("id"));
				int oldVersionid =  DataTransUtil.getIntValue(dMap.get("versionid")); 
				 
				long oldWorkflowId = DataTransUtil.getLongValue(workflowIdMap.get(newWorkflowId));
				
				Map<String, Object> srcBaseMap = new HashMap<>();
				srcBaseMap.put("id", oldWorkflowId);
				srcBaseMap.put("versionid", oldVersionid);
				// 新工作流id-老工作流id映射
				baseMap.put(newWorkflowId, srcBaseMap);
			}
		}
		return baseMap;
	}
	
	/**
	 * Unlike setBaseInfo, this uses each wfp_base row's own id as the key, with no id map, and
	 * stores the result as "oldBaseMap".
	 */
	public void setOldBaseInfo(EbPreInstallerServiceContext ebPreInstallerContext) {
		
		 if(Objects.isNull(ebPreInstallerContext.getTransferMap())) {
       		ebPreInstallerContext.setTransferMap(new HashMap<>());
        }
	      
	     Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
	     List<Map<String, Object>> data = dataMap.get("wfp_base");
		 Map<Long, Map<String, Object>> oldBaseMap = getOldBaseMap(data);
		
		 ebPreInstallerContext.getTransferMap().put("oldBaseMap", oldBaseMap);
		 log.info("setOldBaseInfo preHandle taskId:{},oldBaseMap:{}",ebPreInstallerContext.getTaskId(),com.alibaba.fastjson.JSON.toJSONString(oldBaseMap)); 
		
	}
	
	/**
	 * For each row, maps id to a small map holding that id and its versionid; for duplicate ids,
	 * the later row wins.
	 */
	private Map<Long, Map<String, Object>> getOldBaseMap(List<Map<String, Object>> data){
		Map<Long, Map<String, Object>> oldBaseMap = new HashMap<>();		
		if(Objects.nonNull(data)) {
			for(Map<String, Object> dMap : data) {
				
				long oldWorkflowId = DataTransUtil.getLongValue(dMap.get("id"));
				int oldVersionid =  DataTransUtil.getIntValue(dMap.get("versionid")); 
				 
				Map<String, Object> baseMap = new HashMap<>();
				baseMap.put("id", oldWorkflowId);
				baseMap.put("versionid", oldVersionid);
				// 老工作流id-版本信息映射
				oldBaseMap.put(oldWorkflowId, baseMap);
			}
		}
		return oldBaseMap;
	}
	
	 /**
	  * Looks up the current workflow in "baseMap" to find its source id and version, and prefers
	  * the version in "oldBaseMap" for that source id when present. It then records the source
	  * through AddBaseSourceCmd as a system import. For example, baseMap {21={id=11, versionid=3}}
	  * and oldBaseMap {11={versionid=5}} give the command (21, 11, SYSTEM_IMPORT, 5). Errors,
	  * including a failed cast, are logged and swallowed.
	  */
	 public void addSourceInfo(Map<Object, Object> transferMap,long currWorkflowId,long userId) {
		 try {
			Map<Long, Map<String, Object>> baseMap = transferMap.containsKey("baseMap") ? (Map<Long, Map<String, Object>>)transferMap.get("baseMap") : null;
			if(Objects.nonNull(baseMap) && baseMap.containsKey(currWorkflowId)) {
				Map<String, Object> srcBaseMap = baseMap.get(currWorkflowId);
				
				long srcWorkflowId = DataTransUtil.getLongValue(srcBaseMap.get("id"));
				int srcVersionid =  DataTransUtil.getIntValue(srcBaseMap.get("versionid")); 
				
				// 存在原始流程数据时以其版本号为准
				Map<Long, Map<String, Object>> oldBaseMap = transferMap.containsKey("oldBaseMap") ? (Map<Long, Map<String, Object>>)transferMap.get("oldBaseMap") : null;
				if(Objects.nonNull(oldBaseMap) && oldBaseMap.containsKey(srcWorkflowId)) {
					Map<String, Object> basemap = oldBaseMap.get(srcWorkflowId);
					srcVersionid = DataTransUtil.getIntValue(basemap.get("versionid"));
				}
				
				WeaUser user = OrgUtil.getUser(userId);
				CommandExecutorUtil.execute(new AddBaseSourceCmd(currWorkflowId, srcWorkflowId, WfpSrcTypeEnum.SYSTEM_IMPORT,srcVersionid,user));
			}
			log.info("addSourceInfo currWorkflowId:{},baseMap:{}",currWorkflowId,baseMap);
		 }
		 catch (Exception e) {
			log.error("Exception",e);
		}		
	 }
	 
	 /**
	  * The body is empty, so calls have no effect.
	  */
	 @Deprecated
	 public void setSourceCache(Map<String, List<Map<String, Object>>> dataMap,String taskId,String newExportId,String tenantKey) {

	 }

	 /**
	  * The body is empty, so calls have no effect.
	  */
	 @Deprecated
	 public void removeSourceCache(String taskId,String newExportId,String tenantKey) {
		
	 }

	 /**
	  * The body is empty, so calls have no effect.
	  */
	 @Deprecated
	 public void addSourceInfo(String taskId,String newExportId,long currWorkflowId,String tenantKey,long userId) {

	 }
	 
	 /**
	  * Deletes the workflow's source records for the tenant; failures are logged, not rethrown.
	  */
	 public void delSourceInfo(long currWorkflowId,String tenantKey) {
		 try {
			 baseSoureDao.deleteByWorkflowId(currWorkflowId, tenantKey);
		 }
		 catch (Exception e) {
			log.error("Exception",e);
		}	
	 }

	/**
	 * Only when the context reports a different team, rows in form_layout_version and
	 * form_layout_multiple that already have an "operator" key get the context's employee id. Rows
	 * without the key are left alone.
	 */
	public void processLayoutField(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext)  {
		ebPreMainInstallerServiceContext.getInstallerContext();
		Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
		if (!ebPreMainInstallerServiceContext.getTheSameTeam()) {
			List<Map<String, Object>> data = dataMap.get("form_layout_version");
			if (Objects.nonNull(data)) {
				data.forEach(item -> {
					if (item.containsKey("operator")) {
						item.put("operator",ebPreMainInstallerServiceContext.getEmployeeId());
					}
				});
			}
			data = dataMap.get("form_layout_multiple");
			if (Objects.nonNull(data)) {
				data.forEach(item -> {
					if (item.containsKey("operator")) {
						item.put("operator",ebPreMainInstallerServiceContext.getEmployeeId());
					}
				});
			}
		}

	}


	/**
	 * A "workflowMode" of "true" (case-insensitive) stamps the workflow module and the workflow
	 * relate type. Any other value, blank included, stamps the other module and relatetype
	 * "wea_form". A missing transfer map or key only logs an error and changes no data.
	 */
	public void processEbBaseField(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
		Map<Object, Object> transferMap = ebPreMainInstallerServiceContext.getTransferMap();
		if(Objects.nonNull(transferMap) && transferMap.containsKey("workflowMode")) {
			String workflowMode = DataTransUtil.null2String(transferMap.get("workflowMode"));
			log.info("processEbBase taskId:{},workflowMode:{}",ebPreMainInstallerServiceContext.getTaskId(),workflowMode);
			  
			Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
			if("true".equalsIgnoreCase(workflowMode)) {
				List<Map<String, Object>> baseDatas = dataMap.get("wfp_base");
				if(Objects.nonNull(baseDatas)) {
					baseDatas.forEach(dMap -> {
						dMap.put("module", ModuleType.WORKFLOW.getType());
						dMap.put("bridge_service", "ebuilder");
					});
				}
				
				List<Map<String, Object>> relateformDatas = dataMap.get("wfp_relateform");
				if(Objects.nonNull(relateformDatas)) {
					relateformDatas.forEach(dMap -> dMap.put("relatetype", "wea_ebuilder"));
				}
				
				// processModuleField writes the module into wfp_base again with the same value,
				// plus the module column of every table it lists.
				processModuleField(dataMap,ModuleType.WORKFLOW);
			}
			else {
				List<Map<String, Object>> baseDatas = dataMap.get("wfp_base");
				if(Objects.nonNull(baseDatas)) {
					baseDatas.forEach(dMap -> {
						//非工作流时，默认为建模
						dMap.put("module", ModuleType.EBUILDER.getType());
						dMap.put("bridge_service","ebuilder");
					});
				}
				
				List<Map<String, Object>> relateformDatas = dataMap.get("wfp_relateform");
				if(Objects.nonNull(relateformDatas)) {
					relateformDatas.forEach(dMap -> dMap.put("relatetype", "wea_form"));
				}
				
				processModuleField(dataMap,ModuleType.EBUILDER);
			}
		}
		else {
			log.error("processEbBase taskId:{},workflowMode:null",ebPreMainInstallerServiceContext.getTaskId());
		}
		
	}
	
	
	/**
	 * Stamps the module type into a fixed list of tables whose module column name varies
	 * (sdk_module, module, sdkmodule, belong_module). wfp_subsetdetail instead gets the name of
	 * the module's entity type in "moduletype". A null moduleType changes nothing.
	 */
	public void processModuleField(Map<String, List<Map<String, Object>>> dataMap,ModuleType moduleType) {
		if(Objects.nonNull(moduleType)) {
			processField(dataMap, "wfp_apply_elecsignature", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_apply_flowset", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_apply_handsign", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_apply_orgformat", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_apply_sign_comment_set", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_base_note_msg", "module", moduleType.getType());
			processField(dataMap, "wfp_commonlogs", "module", moduleType.getType());
			processField(dataMap, "wfp_custom_operation_type", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_customlevel", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_custommenu_extend", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_draft_opinion_menu_set", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_draft_opinion_set", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_flowpage_tabconfig", "belong_module", moduleType.getType());
			processField(dataMap, "wfp_global_menu_ext", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_global_menuconfig", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_global_todoremind", "belong_module", moduleType.getType());
			processField(dataMap, "wfp_limit_receiver", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_multilang_global", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_multilang_nodelink", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_multilang_path", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_multilang_richtext", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_multilang_wfbase", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_multilang_wftype", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_multilangset", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_node_reject", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_nodelogs", "module", moduleType.getType());
			processField(dataMap, "wfp_opt_create", "module", moduleType.getType());
			processField(dataMap, "wfp_reject_reason_option", "sdkmodule", moduleType.getType());
			processField(dataMap, "wfp_relatematter_set", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_signgroup", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_signgroup_col", "sdk_module", moduleType.getType());
			processField(dataMap, "wfp_signstyle_scope", "sdkmodule", moduleType.getType());
			processField(dataMap, "wfp_signstyle_tconfig", "sdkmodule", moduleType.getType());
			processField(dataMap, "wfp_signstyle_template", "sdkmodule", moduleType.getType());
			processField(dataMap, "wfp_subsetdetail", "moduletype",moduleType.getEntityType().name());
			processField(dataMap, "wfp_type", "module", moduleType.getType());
			processField(dataMap, "wfp_base", "module", moduleType.getType());
			processField(dataMap, "wfp_variables", "sdk_module", moduleType.getType());
		}
	}
	
	/**
	 * Overwrites the field on every row of the table, adding the key to rows that lack it; a
	 * missing table or a null list is a no-op.
	 */
	private void processField(Map<String, List<Map<String, Object>>> dataMap, String tableName, String field, Object value) {
		if(Objects.nonNull(dataMap) && dataMap.containsKey(tableName)) {
			List<Map<String, Object>> datas = dataMap.get(tableName);
			if(Objects.nonNull(datas)) {
				datas.forEach(dMap -> dMap.put(field, value));
			}
		}
	}
	
	/**
	 * "workflow" and "odoc" are matched case-insensitively here; any other value is resolved by
	 * ModuleType.getModuleType.
	 */
	public ModuleType getModuleType(String ietype) {
		if("workflow".equalsIgnoreCase(ietype)) {
			return ModuleType.WORKFLOW;
		}
		else if("odoc".equalsIgnoreCase(ietype)) {
			return ModuleType.ODOC;
		}
		return ModuleType.getModuleType(ietype);
	}
	 
	 
	/**
	 * Gives wfp_type rows a belong_type of the company code, written as a string, when the current
	 * value converts to an empty string through null2String; other values are kept.
	 */
	public void processDefData(Map<String, List<Map<String, Object>>> dataMap) {
		if(Objects.nonNull(dataMap)) {
			List<Map<String, Object>> typeDatas = dataMap.get("wfp_type");
			if(Objects.nonNull(typeDatas)) {
				typeDatas.forEach(dMap -> {
					String belong_type = DataTransUtil.null2String(dMap.get("belong_type"));
					
					if("".equals(belong_type)) {
						dMap.put("belong_type", WfpBelongType.COMPANY.getCode()+"");
					}
				});
			}
		}
		
	}
	
}
