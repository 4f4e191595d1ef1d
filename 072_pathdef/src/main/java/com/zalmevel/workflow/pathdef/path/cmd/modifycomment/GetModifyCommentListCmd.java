/*
 * Builds the read-only table of a workflow's comment-modification settings for display. execute
 * loads the non-deleted setting rows of the workflow for the user's tenant and turns each row into
 * an id plus three display strings. It then wraps the rows with a fixed column layout and
 * per-column item props. The sub-company flag is read from the tenant's org config at the start of
 * execute, before the loop passes it to the range-option formatting.
 */
package com.zalmevel.workflow.pathdef.path.cmd.modifycomment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.modifycomment.WfpModifyCommentDao;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpModifyCommentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetModifyCommentListCmd extends AbstractCommonCommand<Map<String,Object>> {

	/**
	 * Workflow whose settings are listed. The constructor fixes it, and it is used both in the
	 * query filter and when node names are resolved.
	 */
	private long workflowId;


	@Autowired
	private WfpModifyCommentDao modifyCommentDao;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	WfpModifyCommentUtil modifyCommentUtil;
	/**
	 * Set at the start of each execute call from the tenant's org configuration and handed to
	 * getRangeOptionsShow for every row.
	 */
	boolean subCompanySupport;



	public GetModifyCommentListCmd(long workflowId,WeaUser user) {
		this.workflowId = workflowId;
		this.user= user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
		// Only rows of this workflow and tenant with delete_type 0 are listed. An empty result
		// still yields a table with its columns and an empty data list.
		List<WfpModifyCommentSetEntity> entityList=modifyCommentDao.selectList(new QueryWrapper<WfpModifyCommentSetEntity>()
				.eq("workflowid",workflowId)
				.eq("tenant_key",user.getTenantKey())
				.eq("delete_type",0));
		Map<String, Object> resultMap = new HashMap<>();
		Map<String, Object> modifyOpinionSetList = new HashMap<>();
		List<Map<String,Object>> modifyOpinionDataList=new ArrayList<>();
		for(WfpModifyCommentSetEntity entity:entityList){
			Map<String,Object> entityData=new HashMap<>();
			// Both node columns use the same helper; only the select flag, the multi-data key and
			// the scene differ between the two calls.
			String canModifyNodes=modifyCommentUtil.getPathNodeShow(entity.getCanModifyNodeSelect(),entity.getCanModifyNodeMulti(),workflowId, MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES,user);
			String beModifyNodes=modifyCommentUtil.getPathNodeShow(entity.getBeModifyNodeSelect(),entity.getBeModifyNodeMulti(),workflowId,MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES,user);
			Map<String,Object> otherParams = new HashMap<>();
			otherParams.put("workflowId",workflowId);
			// The id is emitted as a string. The other three keys match the dataIndex values
			// declared in getMenuTableColumns.
			entityData.put("id",entity.getId()+"");
			entityData.put("canModifyNodeMulti",canModifyNodes);
			entityData.put("beModifyNodeMulti",beModifyNodes);
			entityData.put("rangeOptions",modifyCommentUtil.getRangeOptionsShow(entity,subCompanySupport,user));
			modifyOpinionDataList.add(entityData);
		}
		// Resulting shape: {resultMap: {data: [...], columns: [...], comProps: {...}}}, so callers
		// read the nested map under the key "resultMap".
		modifyOpinionSetList.put("data", modifyOpinionDataList);
		modifyOpinionSetList.put("columns", this.getMenuTableColumns());
		modifyOpinionSetList.put("comProps", this.getMenuTableComprops());
		resultMap.put("resultMap",modifyOpinionSetList);
		return resultMap;
	}


	/**
	 * Declares four columns whose widths add up to 100%. Three read-only 30% columns are bound to
	 * the row keys, followed by a 10% customOperate column with no readonly flag.
	 */
	private List<Map<String,Object>> getMenuTableColumns() {

		List<Map<String,Object>> columns = new ArrayList<>();
		Map<String,Object> column = new HashMap<>();
		column.put("title", SystemEnv.getHtmlLabelName(239439L,"可修改意见的节点操作者"));
		column.put("dataIndex","canModifyNodeMulti");
		column.put("showRequired",false);
		column.put("readonly",true);
		column.put("comKey","canModifyNodeMulti");
		column.put("width","30%");
		columns.add(column);

		column = new HashMap<>();
		column.put("title", SystemEnv.getHtmlLabelName(239440L,"允许被修改的节点"));
		column.put("dataIndex","beModifyNodeMulti");
		column.put("showRequired",false);
		column.put("readonly",true);
		column.put("comKey","beModifyNodeMulti");
		column.put("width","30%");
		columns.add(column);

		column = new HashMap<>();
		column.put("title", SystemEnv.getHtmlLabelName(239441L,"操作者可修改的意见范围"));
		column.put("dataIndex","rangeOptions");
		column.put("showRequired",false);
		column.put("readonly",true);
		column.put("comKey","rangeOptions");
		column.put("width","30%");
		columns.add(column);

		// This column has an empty title, and the rows built by execute carry no customOperate
		// value.
		column = new HashMap<>();
		column.put("title", "");
		column.put("dataIndex","customOperate");
		column.put("showRequired",false);
		column.put("comKey","customOperate");
		column.put("width","10%");
		columns.add(column);
		return columns;
	}
	/**
	 * Gives every column, customOperate included, the item type CUSTOM with an empty default. The
	 * keys match the comKey values declared in getMenuTableColumns.
	 */
	private Map<String, Object> getMenuTableComprops() {
		Map<String, Object> comPropsMap = new HashMap<>();
		Map<String, Object> comProp = new HashMap<>();
		comProp.put("itemType", "CUSTOM");
		comProp.put("defaultValue", "");
		comPropsMap.put("canModifyNodeMulti", comProp);

		comProp = new HashMap<>();
		comProp.put("itemType", "CUSTOM");
		comProp.put("defaultValue", "");
		comPropsMap.put("beModifyNodeMulti", comProp);

		comProp = new HashMap<>();
		comProp.put("itemType", "CUSTOM");
		comProp.put("defaultValue", "");
		comPropsMap.put("rangeOptions", comProp);

		comProp = new HashMap<>();
		comProp.put("itemType", "CUSTOM");
		comProp.put("defaultValue", "");
		comPropsMap.put("customOperate", comProp);

		return comPropsMap;
	}



}
