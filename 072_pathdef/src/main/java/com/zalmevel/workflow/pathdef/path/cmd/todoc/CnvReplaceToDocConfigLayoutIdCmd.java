/*
 * Rewrites the layout ID in a copied workflow's save-as-document configuration, using a map from
 * layout IDs before the copy to layout IDs after it. execute hands the work to a private method.
 * That method loads the configuration by workflow ID and tenant, looks up the stored layout ID as
 * a string key in the mapping, and writes the row back only when a positive replacement exists.
 * Errors are logged and swallowed, so execute returns true whether or not anything changed.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CnvReplaceToDocConfigLayoutIdCmd extends AbstractCommonCommand<Boolean> {

	private static Logger logger = LoggerFactory.getLogger(CnvReplaceToDocConfigLayoutIdCmd.class);

	private long newWorkflowId;
    private Map<String,String> templateIdMapping;

    @Autowired
    private WfpWorkflowToDocDao wfpWorkflowToDocDao;


	public CnvReplaceToDocConfigLayoutIdCmd(long newWorkflowId, Map<String,String> templateIdMapping, WeaUser user) {
		this.newWorkflowId = newWorkflowId;
        this.templateIdMapping = templateIdMapping;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {

        replaceToDocConfigLayoutId(newWorkflowId, templateIdMapping, user);

		return true;
	}
	
	/**
	 * 替换新流程的归档设置里布局对应的ID
	 * @param newWorkflowId 复制流程ID
	 * @param templateIdMapping 复制之前和复制后的布局的ID对照数据
	 */
	private void replaceToDocConfigLayoutId(long newWorkflowId, Map<String,String> templateIdMapping, WeaUser user) {
		try { 
			//读取流程的归档配置，没有设置，则在这直接结束
			WfpWorkflowToDocEntity workflowToDocEntity = wfpWorkflowToDocDao.queryByWorkflowId(newWorkflowId, user.getTenantKey());
			if(workflowToDocEntity == null) {
				return;
			}
			
			//配置表存的布局ID idbefor
			long oldLayoutId = workflowToDocEntity.getLayoutId();
			
			logger.info("replaceToDocConfigLayoutId workflowToDocEntity:" + JSON.toJSONString(workflowToDocEntity));
			
			// The key is the decimal string of the stored long, so mapping keys must look like
			// "12"; a missing key or a null value leaves the configuration untouched.
			if(templateIdMapping.get(String.valueOf(oldLayoutId)) == null) {
				return;
			}
			
			//对应复制后的归档配置，获取替换后的布局ID
			long newLayoutId = DataTransUtil.getLongValue(templateIdMapping.get(String.valueOf(oldLayoutId)));
			
			logger.info("replaceToDocConfigLayoutId newLayoutId:" + newLayoutId);
			
			// Only a positive new ID is written: with stored layout 12 and mapping {"12" -> "34"},
			// the row gets layout 34 and a fresh update time.
			if(newLayoutId > 0) {
				workflowToDocEntity.setLayoutId(newLayoutId);
				workflowToDocEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				wfpWorkflowToDocDao.updateLayoutId(workflowToDocEntity);
			}
		}catch (Exception e) {
			// Any exception, including a failed DAO call, ends here, and the caller still receives
			// true.
			logger.error("err",e);
		}
	}

}
