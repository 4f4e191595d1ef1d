/*
 * Saves the numbering settings of one workflow: a mark set row, a mark definition, and in form
 * mode a trigger row, along with the definition's field rows. execute reads the request map into
 * fields, inserts or updates the mark set row, and then calls saveMarkSetAndDef, which depends on
 * those parsed fields. Under a distributed lock keyed by workflow id, saveMarkSetAndDef uses
 * workflowSeqalone to choose between a workflow-level definition (formId -1) and the form's
 * definition (workflowId -1). When that choice differs from the one stored before, it copies field
 * rows between the two definitions; if the definition has no fields, it seeds two default fields.
 * Finally it passes the request map, now holding markDefId, to the SDK service.
 */
package com.zalmevel.workflow.mark.cmd.set;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.dao.MarkTriggerDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.MarkTriggerEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 保存编号
 */
@Deprecated
public class SaveMarkSetAndDefCmd extends AbstractCommonCommand<Boolean> {
	private static Logger logger = LoggerFactory.getLogger(SaveMarkSetAndDefCmd.class);
	/**
	 * Request map supplied by the caller; execute reads it and saveMarkSetAndDef later writes
	 * markDefId into it.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * The defaults below hold only until execute overwrites every one of them from params.
	 */
	private Long workflowId =-1L;
	/**
	 * When the key is absent execute stores 0 here, not this initial 1.
	 */
	private Integer isUse = 1;
	private Integer workflowSeqalone = 1;
	private Integer contentChange = 0;
	private Integer isMultiMark = 0;
	private Integer disableInput = 1;
	private Integer reGenerate = 0;
	/**
	 * -1 means no context id was sent; saveMarkSetAndDef checks for -1 before asking the SDK for a
	 * new one.
	 */
	private long contextId = -1L;
	/**
	 * Kept as text and parsed with Integer.parseInt wherever it is stored, so a non-numeric value
	 * fails inside the lock.
	 */
	private String triggerType;
	/**
	 * Comma-joined exit ids; stays null unless the LINK trigger supplied a non-empty list.
	 */
	private String triggerObjIds;
	@Autowired
	private MarkSetDao markSetDao;
	@Autowired
	private MarkDefDao markDefDao;
	@Autowired
	private MarkFieldDao markFieldDao;
	@Autowired
	private MarkTriggerDao markTriggerDao;
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;
	/**
	 * Set from the factory at the start of execute; saveMarkSetAndDef uses it, so execute must run
	 * first.
	 */
	private MarkSDKService markSdkService = null;
	@Autowired
	WorkflowSeqAloneUtils workflowSeqAloneUtils;
	@Autowired
	private  DistributionLockInterface distributionLockInterface;
	/**
	 * Only stores the map and the user; every value is parsed later, in execute.
	 */
	public SaveMarkSetAndDefCmd( Map<String, Object> params, WeaUser user) {
		super();
		this.params = params;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// Everything up to the try block runs outside the catch, so a failure here, such as a
		// ClassCastException from the casts below, propagates instead of returning false.
		markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
		// Expects workflowId as a String; isUse, workflowSeqalone, contentChange and reGenerate
		// are cast to Integer, while isMultiMark, disableInput and markContextId are parsed from
		// Strings.
		workflowId = DataTransUtil.getLongValue((String)params.get("workflowId"));
		isUse=(params.get("isUse") != null ? (Integer)params.get("isUse") : 0);
		workflowSeqalone = params.get("workflowSeqalone") != null ? (Integer)params.get("workflowSeqalone") : 1;
		contentChange=(params.get("contentChange") != null ? (Integer)params.get("contentChange") : 0);
		isMultiMark= params.get("isMultiMark") != null ? Integer.parseInt((String)params.get("isMultiMark")) : 0;
		reGenerate=(params.get("reGenerate") != null ? (Integer)params.get("reGenerate") : 0);
		contextId = params.get("markContextId") == null ? -1L : DataTransUtil.getLongValue((String)params.get("markContextId"));
		disableInput= (params.get("disableInput") == null ? 1 : Integer.parseInt((String)params.get("disableInput")));
		// An absent trigger type becomes "1"; this string is later compared against the LINK type
		// and parsed to an int.
		triggerType = params.get("markTriggerType") == null ? "1" : (String)params.get("markTriggerType");
		List<String> triggerObjIdList = new ArrayList<>();
		// Only the LINK trigger reads exit ids, so for other triggers the list stays empty and
		// triggerObjIds stays null.
		if (triggerType.equals(String.valueOf(MarkTriggerType.LINK.getType()))) {
			triggerObjIdList = (List<String>) params.get("markTriggerTypePathBrowser");
		}
		if (triggerType.equals(String.valueOf(MarkTriggerType.LINK.getType()))
				&& CollectionUtils.isEmpty(triggerObjIdList)) {
			throw new ECException("经过出口不可以为空");
		}
		// For example ["11","12"] becomes "11,12".
		if (triggerObjIdList != null && triggerObjIdList.size() > 0 ) {
			triggerObjIds = triggerObjIdList.stream().collect(Collectors.joining(","));
		}
		try {
			// The current row is read first so the log sees the old flag.
			MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId,user.getTenantKey());
			if(markSetEntity !=null){
				// The multi-mark flag is updated every time, but a log entry is written only when
				// it changed, e.g. stored 0 and requested 1.
				markSetDao.updateMultiMarkByWorkflowId(workflowId, isMultiMark, user.getTenantKey(),
						LocalDateTime.now());
				if(isMultiMark.intValue() != markSetEntity.getIsMultimark()) {
					MarkSetEntity updatedMarkSetEntity = new MarkSetEntity();
					// The log's after-image is the old row copied with the new flag, not a fresh
					// read from the database.
					BeanUtils.copyProperties(markSetEntity,updatedMarkSetEntity);
					updatedMarkSetEntity.setIsMultimark(isMultiMark);
					markSdkService.writeMarkSetLog(markSetEntity,updatedMarkSetEntity);
				}
			}else {
				// A new set always starts with contentChange 0, whatever the request sent, and
				// takes its tenant from TenantUtil rather than from the user.
				MarkSetEntity newMarkSetEntity = new MarkSetEntity();
				newMarkSetEntity.setId(IdGenerator.generate());
				newMarkSetEntity.setWorkflowId(workflowId);
				newMarkSetEntity.setContentChange(0);
				newMarkSetEntity.setIsMultimark(isMultiMark);
				newMarkSetEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
				newMarkSetEntity.setCreator(user.getUserId());
				newMarkSetEntity.setCreateTime(LocalDateTime.now());
				newMarkSetEntity.setUpdateTime(LocalDateTime.now());
				markSetDao.addMarkSet(newMarkSetEntity);
				markSdkService.writeMarkSetLog(null,newMarkSetEntity);

			}
			saveMarkSetAndDef();
		} catch (Exception e) {
			logger.error("保存编号基础设置异常",e);
			return false;
		}
		// The method returns true only when saving completed.
		return true;
	}
	public void saveMarkSetAndDef() throws Exception{
		//加锁
		try{
			// The lock key is the workflow id. The finally block releases it on every exit path,
			// including the rethrow in the catch.
			distributionLockInterface.tryLock(String.valueOf(workflowId));
		// markDefId starts at 0; both branches below assign it, and the fallback near the end
		// handles a value still at 0 or -1.
		MarkDefEntity markDefEntity = null;
		Long markDefId = 0L;
		List<MarkDefEntity> workflowMarkDefEntityList = markDefDao.getMarkDefByWorkflowId(workflowId,user.getTenantKey());
		//获取表单ID
		Long formId = markSdkService.getFirstMarkRelateId(workflowId,user);
		List<MarkDefEntity> formMarkDefEntityList = new ArrayList<MarkDefEntity>();
		if(formId!=null) {
			formMarkDefEntityList = markDefDao.getMarkDefByFormId(formId,user.getTenantKey());
		}
		// Read before any definition is written, so it reflects the stored state; oldFlag is
		// derived from it to detect a switch of mode.
		MarkDefEntity oldMarkDefEntity = workflowSeqAloneUtils.getMarkDefWorkflowAlone(workflowId, user);
		// Value 1 selects the workflow-level definition; any other value selects the form-level
		// definition in the else branch.
		if(workflowSeqalone == 1) {
			if(workflowMarkDefEntityList.size()>0) {
				markDefEntity = workflowMarkDefEntityList.get(0);
			}
			long fieldContextId = -1L;
			// When a context id was sent, the SDK registers it for this workflow and the returned
			// id is stored instead of the raw one.
			if(this.contextId != -1L ) {
				fieldContextId = markSdkService.addMarkSdkContextId(workflowId,String.valueOf(this.contextId),user);
			}
			if(markDefEntity!=null) {
				markDefId =markDefEntity.getId();
				// Keeps the definition's existing order and passes the raw triggerType parsed to
				// an int.
				markDefDao.updateMarkDefEntity(markDefEntity.getId(), workflowSeqalone, isUse, reGenerate, contentChange, fieldContextId, disableInput,Integer.parseInt(triggerType),triggerObjIds, markDefEntity.getOrder(), 1, LocalDateTime.now(), user.getTenantKey());
				// Builds the after-image for the change log by copying the old row and applying
				// the same values written above.
				MarkDefEntity updatedMarkDefEntity = new MarkDefEntity();
				BeanUtils.copyProperties(markDefEntity,updatedMarkDefEntity);
				updatedMarkDefEntity.setUse(isUse);
				updatedMarkDefEntity.setContentChange(contentChange);
				updatedMarkDefEntity.setRegenerate(reGenerate);
				updatedMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
				updatedMarkDefEntity.setContextId(fieldContextId);
				updatedMarkDefEntity.setDisableInput(disableInput);
				updatedMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
				updatedMarkDefEntity.setTriggerObjIds(triggerObjIds);
				updatedMarkDefEntity.setCreateTime(LocalDateTime.now());
				updatedMarkDefEntity.setUpdateTime(LocalDateTime.now());
				markSdkService.writeMarkDefLog(markDefEntity,updatedMarkDefEntity);
			}else {
				// No workflow definition exists yet, so a new one is inserted with formId -1 and a
				// start sequence of 1.
				MarkDefEntity newMarkDefEntity = new MarkDefEntity();
				markDefId = IdGenerator.generate();
				newMarkDefEntity.setId(markDefId);
				newMarkDefEntity.setFormId(-1L);
				newMarkDefEntity.setRegenerate(reGenerate);
				newMarkDefEntity.setUse(isUse);
				newMarkDefEntity.setContentChange(contentChange);
				newMarkDefEntity.setWorkflowSeqAlone(isUse);
				newMarkDefEntity.setDisableInput(disableInput);
				newMarkDefEntity.setWorkflowId(workflowId);
			    newMarkDefEntity.setContextId(fieldContextId);
				newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
				newMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
				newMarkDefEntity.setTriggerObjIds(triggerObjIds);
				newMarkDefEntity.setStartSequenceId(1L);
				newMarkDefEntity.setCreator(user.getUserId());
				if(markDefEntity != null) {
					newMarkDefEntity.setOrder(markDefEntity.getOrder());
				}
				newMarkDefEntity.setTenantKey(user.getTenantKey());
				newMarkDefEntity.setCreateTime(LocalDateTime.now());
				newMarkDefEntity.setUpdateTime(LocalDateTime.now());
				List<MarkDefEntity> markDefEntityList = new ArrayList<MarkDefEntity>();
				markDefEntityList.add(newMarkDefEntity);
				markDefDao.addMarkDefList(markDefEntityList);
				markSdkService.writeMarkDefLog(null,newMarkDefEntity);
			}
			// oldFlag is 1 when a workflow-alone definition existed before this save, e.g. 0 when
			// switching now from form to workflow mode.
			Integer oldFlag = oldMarkDefEntity == null? 0 : 1;
			//流程独自编号做了变化
            if(workflowSeqalone != oldFlag) {
            	//取表单编号规则的字段
            	List<MarkFieldEntity> markFieldEntities = formMarkDefEntityList.isEmpty() ? new ArrayList<MarkFieldEntity>() : markFieldDao.getMarkFieldByMarkDefId(formMarkDefEntityList.get(0).getId(),user.getTenantKey());
            	//物理删除当前编号规则的字段
            	markFieldDao.deletePhysicsMarkFieldByMarkDefId(markDefId,LocalDateTime.now(), user.getTenantKey());
            	//把表单的字段复制到当前编号规则
            	if(!CollectionUtils.isEmpty(markFieldEntities)) {
            		// The entities read from the DAO are changed in place and then inserted as new
            		// rows under markDefId.
            		for (MarkFieldEntity markFieldEntity : markFieldEntities) {
            			markFieldEntity.setMarkDefId(markDefId);
						// Form fields, and day, month or year date fields whose relate value is
						// not "-2", have that value replaced by a context id that the SDK issues
						// for this workflow.
						if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)
								|| (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)
										&& !"-2".equals(markFieldEntity.getRelateObjValue()))
								|| (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)
										&& !"-2".equals(markFieldEntity.getRelateObjValue()))
								|| (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)
										&& !"-2".equals(markFieldEntity.getRelateObjValue()))) {
							// 重新设置ContextId
							long contextId = markSdkService.addMarkSdkContextId(workflowId,
									markFieldEntity.getRelateObjValue(), user);
							markFieldEntity.setRelateObjValue(contextId + "");
						}
            			// A fresh id keeps each copy from colliding with its source row, which is
            			// still stored.
            			markFieldEntity.setId(IdGenerator.generate());
            		}
                	markFieldDao.addMarkFieldList(markFieldEntities);
            	}
            }
		}else {
			// Before the form definition is written, the workflow-alone flag is cleared on every
			// definition of this workflow.
			markDefDao.updateWorkflowSeqAloneByWorkflowId(workflowId, 0,user.getTenantKey(),LocalDateTime.now());//屏蔽掉所有流程独自编号
			if(formMarkDefEntityList.size()>0) {
				markDefEntity = formMarkDefEntityList.get(0);
			}
			if(markDefEntity!=null) {
				markDefId =markDefEntity.getId();
				// In form mode the raw contextId from the request is stored, not an id issued by
				// the SDK.
				markDefDao.updateMarkDefEntity(markDefId,workflowSeqalone, isUse, reGenerate, contentChange,this.contextId, disableInput,Integer.parseInt(triggerType),triggerObjIds, markDefEntity.getOrder(), 1, LocalDateTime.now(), user.getTenantKey());
				MarkDefEntity updatedMarkDefEntity = new MarkDefEntity();
				BeanUtils.copyProperties(markDefEntity,updatedMarkDefEntity);
				updatedMarkDefEntity.setUse(isUse);
				updatedMarkDefEntity.setRegenerate(reGenerate);
				updatedMarkDefEntity.setContentChange(contentChange);
				updatedMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
				updatedMarkDefEntity.setContextId(this.contextId);
				updatedMarkDefEntity.setDisableInput(disableInput);
				updatedMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
				updatedMarkDefEntity.setTriggerObjIds(triggerObjIds);
				updatedMarkDefEntity.setCreateTime(LocalDateTime.now());
				updatedMarkDefEntity.setUpdateTime(LocalDateTime.now());
				markSdkService.writeMarkDefLog(markDefEntity,updatedMarkDefEntity);
			}else {
				// No form definition exists, so a new one is inserted with workflowId -1 and the
				// resolved formId.
				MarkDefEntity newMarkDefEntity = new MarkDefEntity();
				markDefId = IdGenerator.generate();
				newMarkDefEntity.setId(markDefId);
				newMarkDefEntity.setWorkflowId(-1L);
				newMarkDefEntity.setFormId(formId);
				newMarkDefEntity.setRegenerate(reGenerate);
				newMarkDefEntity.setUse(isUse);
				newMarkDefEntity.setWorkflowSeqAlone(0);
				newMarkDefEntity.setContentChange(contentChange);
				newMarkDefEntity.setDisableInput(disableInput);
				newMarkDefEntity.setContextId(this.contextId);
				newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
				newMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
				newMarkDefEntity.setTriggerObjIds(triggerObjIds);
				newMarkDefEntity.setStartSequenceId(1L);
				newMarkDefEntity.setUpdateTime(LocalDateTime.now());
				newMarkDefEntity.setCreateTime(LocalDateTime.now());
				if(markDefEntity != null) {
					newMarkDefEntity.setOrder(markDefEntity.getOrder());
				}
				newMarkDefEntity.setCreator(user.getUserId());
				newMarkDefEntity.setTenantKey(user.getTenantKey());
				List<MarkDefEntity> markDefEntityList = new ArrayList<MarkDefEntity>();
				markDefEntityList.add(newMarkDefEntity);
				markDefDao.addMarkDefList(markDefEntityList);
				markSdkService.writeMarkDefLog(null,newMarkDefEntity);
			}
			// One trigger row per workflow and form: it is inserted when missing and updated
			// otherwise.
			MarkTriggerEntity markTriggerEntity = markTriggerDao.getMarkTriggerByWorkflowId(workflowId,formId,user.getTenantKey());
			if(markTriggerEntity==null){
				List<MarkTriggerEntity> markTriggerEntityList = new ArrayList<>();
				markTriggerEntity = new MarkTriggerEntity();
				markTriggerEntity.setId(IdGenerator.generate());
				markTriggerEntity.setWorkflowId(workflowId);
				markTriggerEntity.setFormId(formId);
				markTriggerEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
				markTriggerEntity.setTriggerObjIds(triggerObjIds);
				markTriggerEntity.setCreator(user.getUserId());
				markTriggerEntity.setTenantKey(user.getTenantKey());
				markTriggerEntity.setUpdateTime(LocalDateTime.now());
				markTriggerEntity.setCreateTime(LocalDateTime.now());
				markTriggerEntityList.add(markTriggerEntity);
				markTriggerDao.addMarkTriggerEntityList(markTriggerEntityList);
			}else{
				markTriggerDao.updateMarkTriggerEntity(workflowId, formId, Integer.parseInt(triggerType),triggerObjIds, user.getTenantKey(), LocalDateTime.now());
			}
			Integer oldFlag = oldMarkDefEntity == null? 0 : 1;
			// Switching back from workflow mode copies the workflow definition's fields onto the
			// form definition.
			if(workflowSeqalone != oldFlag) {
				//查找流程独自编号的规则
				List<MarkFieldEntity> markFieldEntities =markFieldDao.getMarkFieldByMarkDefId(workflowMarkDefEntityList.get(0).getId(),user.getTenantKey());
				//物理删除当前编号规则的字段
				markFieldDao.deletePhysicsMarkFieldByMarkDefId(markDefId,LocalDateTime.now(), user.getTenantKey());
			   //把流程独自编号的字段复制到表单编号规则
		    	if(!CollectionUtils.isEmpty(markFieldEntities)) {
		    		for (MarkFieldEntity markFieldEntity : markFieldEntities) {
		    			markFieldEntity.setMarkDefId(markDefId);
		    			markFieldEntity.setId(IdGenerator.generate());
						if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)
								|| (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)
										&& !"-2".equals(markFieldEntity.getRelateObjValue()))
								|| (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)
										&& !"-2".equals(markFieldEntity.getRelateObjValue()))
								|| (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)
										&& !"-2".equals(markFieldEntity.getRelateObjValue()))) {
							// The reverse of the mapping above: the stored context id is parsed as
							// a long and turned back into an SDK field id; a non-numeric value
							// throws and ends the save.
							long markSdkFieldId = markSdkService.getMarkSdkFieldId(
									Long.parseLong(markFieldEntity.getRelateObjValue()), user);
							markFieldEntity.setRelateObjValue(markSdkFieldId + "");
						}
		    		}
		    		markFieldDao.addMarkFieldList(markFieldEntities);
		    	}
			}
		}
		// Falls back to the id of the definition that was selected.
		if( markDefId == 0L || markDefId == -1L ) {
			markDefId =markDefEntity.getId();
		}
		//判断目前的marks是否存在
		List<MarkFieldEntity> markFieldEntities =markFieldDao.getMarkFieldByMarkDefId(markDefId,user.getTenantKey());
		// A definition left with no fields is seeded with two defaults: a serial-number field at
		// position 1 and a year date field at position 0.
		if(CollectionUtils.isEmpty(markFieldEntities)) {
			HashMap<String,Object> data = new HashMap<String,Object>();
			data.put("id", IdGenerator.generate()+"");
			data.put("markDefId", markDefId+ "");
			data.put("markFieldType", MarkFieldTypeEnum.SERIAL_NUMBER);
			data.put("markFieldTypeName", MarkFieldTypeEnum.SERIAL_NUMBER.getShowName());
			// Relate value 3 and the flags below are stored as given for the serial-number field.
			data.put("relateObjValue", 3);
			data.put("seqAlone", 0);
			data.put("markExtend", 0);
			data.put("position", 1);
			
			// Year field with relate value "-2", which is one of the values the copy loops leave
			// untouched, and seqAlone 1.
			HashMap<String,Object> yearFieldData = new HashMap<String,Object>();
			yearFieldData.put("id",IdGenerator.generate()+"");
			data.put("markDefId", markDefId+ "");
			yearFieldData.put("markFieldType", MarkFieldTypeEnum.DATE_YEAR);
			yearFieldData.put("markFieldTypeName", MarkFieldTypeEnum.DATE_YEAR.getShowName());
			yearFieldData.put("relateObjValue", "-2");
			yearFieldData.put("seqAlone", 1);
			yearFieldData.put("position", 0);
			// The map goes through JSON so fastjson fills the entity; tenant, definition, workflow
			// and times are then set directly.
			MarkFieldEntity markFieldEntity = JSON.parseObject(JSON.toJSONString(data),MarkFieldEntity.class);
			markFieldEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
			markFieldEntity.setMarkDefId(markDefId);
			markFieldEntity.setWorkflowId(workflowId);
			markFieldEntity.setCreateTime(LocalDateTime.now());
			markFieldEntity.setUpdateTime(LocalDateTime.now());
			MarkFieldEntity yearMarkFieldEntity = JSON.parseObject(JSON.toJSONString(yearFieldData),MarkFieldEntity.class);
			yearMarkFieldEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
			// The year entity gets its definition id from this setter, since its map holds no
			// markDefId.
			yearMarkFieldEntity.setMarkDefId(markDefId);
			yearMarkFieldEntity.setMarkExtend(0);
			yearMarkFieldEntity.setWorkflowId(workflowId);
			yearMarkFieldEntity.setCreateTime(LocalDateTime.now());
			yearMarkFieldEntity.setUpdateTime(LocalDateTime.now());
			// Both defaults are inserted in one call, into the list that was read empty.
			markFieldEntities.add(markFieldEntity);
			markFieldEntities.add(yearMarkFieldEntity);
			markFieldDao.addMarkFieldList(markFieldEntities);
		}
		// The resolved definition id goes back into the caller's map as a string before the whole
		// map is passed to the SDK.
		if(markDefId!=-1L) {
			params.put("markDefId", markDefId + "");
		}
		markSdkService.saveMarkSetAndDef(params);
		}catch (Exception e){
			logger.error("编号设置保存异常",e);
			// Any exception inside the lock is logged and rethrown here, so execute sees
			// it. Rows written before the failure stay written, because nothing here rolls them
			// back.
			throw e;
		}finally {
			distributionLockInterface.unLock(String.valueOf(workflowId));
		}
	}
	/** 获取记录日志的上下文 */
	@Override
	public BizLogContext getLogContext() {
		// No business log context is supplied; changes are logged through the explicit
		// writeMarkSetLog and writeMarkDefLog calls instead.
		return null;
	}

}
