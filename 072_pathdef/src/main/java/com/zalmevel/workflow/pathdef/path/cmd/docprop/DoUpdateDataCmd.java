/*
 * Saves the document property page settings for a workflow. It first updates existing rows through
 * the condition entity, then fills in the new rows, writes an operation log comparing old and new
 * settings, and batch-inserts the new rows. The condition entity supplies the workflow, folder,
 * option and related-field values that are copied into every new row. Before logging, the old rows
 * are enriched in place with document property names and form field names. These come from the
 * document service and the form REST service, because the log text includes only entries that
 * carry a field value.
 */
package com.zalmevel.workflow.pathdef.path.cmd.docprop;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.SimpleDocField;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateDataCmd extends AbstractCommonCommand<Integer> {
	@Autowired
	WfpTodocDocPropDao wfpTodocDocPropDao;
	@Autowired
	private BaseCache baseCache;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@RpcReference
	DocClientService docClientService;
	@RpcReference(group="workflow_engine")
	WfcFormRest wfcFormRest;
	@Autowired
	UserService userService;
	
	/**
	 * wfpTodocDocProps holds the rows to insert and is changed in execute. oldValues holds the
	 * previous rows, is used only for the log, and is changed by getOldTodocPropRecord.
	 */
	List<WfpTodocDocPropEntity> wfpTodocDocProps;
	WfpTodocDocPropEntity todocDocPropEntity;
	List<WfpTodocDocPropEntity> oldValues;

	public DoUpdateDataCmd(WfpTodocDocPropEntity todocDocPropEntity,List<WfpTodocDocPropEntity> wfpTodocDocProps,List<WfpTodocDocPropEntity> oldValues,WeaUser user) {
		this.wfpTodocDocProps = wfpTodocDocProps;
		this.todocDocPropEntity = todocDocPropEntity;
		this.oldValues = oldValues;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Integer execute(CommandContext commandContext) {

		// The tenant key is set before updateDatas so the update runs in the current user's
		// tenant.
		todocDocPropEntity.setTenantKey(user.getTenantKey());
		wfpTodocDocPropDao.updateDatas(todocDocPropEntity);
		
		// With no new rows, nothing is inserted and no log is written. The method returns 1
		// however many rows the update touched.
		if(wfpTodocDocProps.isEmpty()) {
			return 1;
		}
		
		String currentTenantKey = user.getTenantKey();
		long userId = user.getUserId();
        wfpTodocDocProps.stream().forEach(wfpTodocDocPropEntity -> {
            	wfpTodocDocPropEntity.setOptionId(todocDocPropEntity.getOptionId());
            	wfpTodocDocPropEntity.setFolderId(todocDocPropEntity.getFolderId());
            	wfpTodocDocPropEntity.setWorkflowId(todocDocPropEntity.getWorkflowId());
            	
            	// Only the first selected form field is kept as fieldId. When nothing is selected,
            	// fieldId is stored as 0.
            	List<WfFormFieldEntity> fieldIdValue = wfpTodocDocPropEntity.getFieldIdValue();
            	if(fieldIdValue!=null && !fieldIdValue.isEmpty()) {
            		wfpTodocDocPropEntity.setFieldId(fieldIdValue.get(0).getId());
            	}else {
            		wfpTodocDocPropEntity.setFieldId(0L);
            	}
            	
            	wfpTodocDocPropEntity.setOptionType(todocDocPropEntity.getOptionType());
            	wfpTodocDocPropEntity.setReleateFieldId(todocDocPropEntity.getReleateFieldId());


                // Every row gets a newly generated id and fresh audit fields, so any id sent in
                // the request is replaced. Create time and update time are read in separate calls.
                wfpTodocDocPropEntity.setId(IdGenerator.generate());
                wfpTodocDocPropEntity.setTenantKey(currentTenantKey);
                wfpTodocDocPropEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpTodocDocPropEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpTodocDocPropEntity.setCreator(userId);
                wfpTodocDocPropEntity.setDeleteType(0);
        });
        
        
        WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.WFP_TODOC);
		logEntity.setTargetId(todocDocPropEntity.getWorkflowId()+"");
		// The log target is the workflow: its id as a string, and its name from the workflow's
		// base info.
		WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(todocDocPropEntity.getWorkflowId(), user);
		logEntity.setTargetName(baseInfoEntity.getWorkflowName());
		
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        Map<String,String> oldMap=new HashMap<String,String>();
		String key = SystemEnv.getHtmlLabelName(100478,"文档属性页设置");
		
		// An empty old list is logged as a null old value. Otherwise the old rows must be enriched
		// first, because getTodocPropLog skips entries that have no fieldIdValue.
		if(oldValues.isEmpty()) {
			oldMap.put(key, null);
		}else {
			getOldTodocPropRecord(oldValues, todocDocPropEntity.getFolderId(), user);
			oldMap.put(key, getTodocPropLog(oldValues));
		}
        logEntity.setOldValues(oldMap);
        
        Map<String,String> newMap=new HashMap<String,String>();
		if(wfpTodocDocProps.isEmpty()) {
			newMap.put(key, null);
		}else {
			newMap.put(key, getTodocPropLog(wfpTodocDocProps));
		}
		logEntity.setNewValues(newMap);
		WfpLogUtil.writeLog(logEntity);
        
		// Returns the DAO's insertBatch result, which is reached only after the log is written.
		return wfpTodocDocPropDao.insertBatch(wfpTodocDocProps);
	}

	/**
	 * Builds one line per entry in the form docPropName:fieldName, ending in CRLF. For example, an
	 * entry named Title whose first field is named Subject gives "Title:Subject\r\n". Entries with
	 * a null or empty fieldIdValue add nothing, so the result can be an empty string.
	 */
	private String getTodocPropLog(List<WfpTodocDocPropEntity> wfpTodocDocProps) {
		StringBuffer log = new StringBuffer();
		for(WfpTodocDocPropEntity  wfpTodocDocPropEntity :wfpTodocDocProps) {
			List<WfFormFieldEntity> fieldIdValue = wfpTodocDocPropEntity.getFieldIdValue();
        	if(fieldIdValue!=null && !fieldIdValue.isEmpty()) {
        		log.append(wfpTodocDocPropEntity.getDocPropName())
        			.append(":").append(fieldIdValue.get(0).getName()).append("\r\n");
        	}
		}
		
		
		return log.toString();
	}

	/**
	 * Sets docPropName and a one-element fieldIdValue on each old row, in place, so the log can
	 * show names. The folder's document fields are fetched once for the user, then each row is
	 * matched to them by docId. Rows with no match are left unchanged.
	 */
	private void getOldTodocPropRecord(List<WfpTodocDocPropEntity> wfpTodocDocProps,long folderId,WeaUser user) {
		List<SimpleDocField> docFieldList = docClientService.getDocFieldList(folderId, userService.getSimpleEmployeeById(user.getUserId()), user.getTenantKey());
		for(WfpTodocDocPropEntity  wfpTodocDocPropEntity :wfpTodocDocProps) {
			Long docId = wfpTodocDocPropEntity.getDocId();
			List<SimpleDocField> list = docFieldList.stream().filter(t->t.getId()==docId).collect(Collectors.toList());
			if(list!=null && list.size()>0) {
				SimpleDocField simpleDocField = list.get(0);
				wfpTodocDocPropEntity.setDocPropName(simpleDocField.getName());
				
				long fieldId = wfpTodocDocPropEntity.getFieldId();
				List<WfFormFieldEntity> fieldIdValue = new ArrayList<WfFormFieldEntity>();
				WfFormFieldEntity wfFormFieldEntity = new WfFormFieldEntity();
				wfFormFieldEntity.setId(fieldId);
				
				String name = "";
				// A positive id is a form field looked up through the form REST service; if
				// nothing comes back, the name stays empty. A zero or negative id is resolved
				// through SystemContext and its label.
				if(fieldId>0) {
					List<Long> fieldIds = new ArrayList<Long>();
					fieldIds.add(fieldId);
					List<WfFormFieldEntity> wfFieldList = wfcFormRest.getWfFieldList(fieldIds, user.getUserId());
					if(wfFieldList!=null && wfFieldList.size()>0) {
						name = wfFieldList.get(0).getName();
					}
				}else {
					int sysId =  Integer.valueOf(fieldId+"");
					SystemContext systemContext = SystemContext.getSystemContext(sysId);
					name = systemContext.getLaebel();
				}
				
				wfFormFieldEntity.setName(name);
				fieldIdValue.add(wfFormFieldEntity);
				wfpTodocDocPropEntity.setFieldIdValue(fieldIdValue);
			}
		}
		
	}

}
