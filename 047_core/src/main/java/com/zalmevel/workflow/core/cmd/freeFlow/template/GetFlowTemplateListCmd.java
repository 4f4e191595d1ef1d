/*
 * Builds one page of the current user's free-flow template list as a table. The constructor reads
 * paging and flags from params, defaulting to page 1 and a page size of 10. execute first checks
 * the all-templates permission, because both the user filter SQL and the per-row permissions read
 * that flag. It then adds columns and four operations, builds the search wrapper and user filter,
 * and runs the paged DAO query. The DAO query also fills in the total. Last, it converts the rows
 * and builds operation and checkbox permission lists that run parallel to the rows in the same
 * order.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.core.freeFlow.TemplateTypeEnum;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取模板列表
 */
public class GetFlowTemplateListCmd extends AbstractCommand<WeaResult<Object>> {

	private int current;
	private int pageSize;
	private int module;
	
	private int languageid;
	private String tenantKey;
	
	@Autowired
	private FreeFlowTemplateDao freeFlowTemplateDao;
	@Autowired
	private AuthorityService authorityService;
	
	/**
	 * This is true only when params carry "isModelImport" equal to "1". It hides the checkbox
	 * column and limits the list to the user's own templates.
	 */
	private boolean isModelImport;
	
	public GetFlowTemplateListCmd(Map<String,Object> params, WeaUser user){
		this.params = params;
		this.user = user;
		this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
		this.tenantKey = user.getTenantKey();
		this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
		this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
		this.module = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("module")), 0);
		this.isModelImport = "1".equals(DataTransUtil.null2String(params.get("isModelImport")));
	}
	
	
	
	/**
	 * This is set at the start of execute and read later by getUserFilterSql and the row loop, so
	 * those must run after it is assigned.
	 */
	private boolean hasPublicTemplateEditRight;
	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		this.hasPublicTemplateEditRight = authorityService.checkPermissionSet("workflow_FreeFlowTemp", "workflow_allFreeFlowTemplateList", user.getUserId());
		
		WeaTable templateTable = new WeaTable();
		setRemindListColumn(templateTable);
		setRemindListOperates(templateTable);
		QueryWrapper queryWrapper = getQuertWrapper();
		String userFilterSql = getUserFilterSql();
		// The page object is passed into the DAO query, and total is read from it afterwards, so
		// total reflects the count found by that query.
		Page<Long> page = new Page<>(current,pageSize);
		List<FreeFlowTemplateEntity> templateDatas = freeFlowTemplateDao.getTemplateDataList(page,queryWrapper,user.getUserId(),userFilterSql);
		long total = page.getTotal();
		setTemplateListDatas(templateTable, templateDatas);
		
		List<List<Permission>> allOperatesPermission = new ArrayList<>();
		
		// isImport is a separate flag from isModelImport. It is read from the "isImport" param as
		// an integer turned into a boolean.
		boolean isImport = BoolTransUtil.toBool(DataTransUtil.getIntValue(params.get("isImport")));
		
		
		List<Permission> checkBoxPermission = new ArrayList<>();
		if(templateDatas != null) {
			templateDatas.forEach(item -> {
				// Personal templates are editable by their viewer, while public ones need the
				// all-templates right. For example, a public row seen without the right gives
				// canEdit false.
				boolean canEdit = item.getTpType() == TemplateTypeEnum.PERSONAL.getType() || this.hasPublicTemplateEditRight;
				if(isImport) {
					canEdit = false;
				}
				// The four entries follow the operate indexes 0 to 3 (edit, settings, share scope,
				// delete). Share scope is enabled only for public templates.
				List<Permission> list = new ArrayList<>();
				list.add(new Permission(canEdit,false));
				list.add(new Permission(canEdit,false));
				list.add(new Permission(canEdit && item.getTpType() == TemplateTypeEnum.PUBLIC.getType(),false));
				list.add(new Permission(canEdit,false));
				
				allOperatesPermission.add(list);
				
				boolean checkBoxVisible = true;
				// In import mode canEdit is false, but the checkbox stays enabled so rows can
				// still be selected. Outside import mode, rows the user cannot edit get a disabled
				// checkbox.
				boolean checkBoxDisabled = !canEdit && !isImport;
				Permission permission = new Permission(checkBoxVisible, checkBoxDisabled);
				
				checkBoxPermission.add(permission);
				
			});
		}
		
		
		// Both lists hold one entry per row, in the same order as the data set by
		// setTemplateListDatas.
		templateTable.setOperatesPermission(allOperatesPermission);
		templateTable.setCheckBoxPermission(checkBoxPermission);
		
		templateTable.setCurrent(current);
		templateTable.setPageSize(pageSize);
		templateTable.setTotal(total);
		
		return WeaResult.success(templateTable);
	}

	/**
	 * 表格的table设置
	 */
	private void setRemindListColumn(WeaTable templateTable) {

		templateTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(65496L, this.languageid, this.tenantKey, "模板名称"), "name"));
		templateTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53492L, this.languageid, this.tenantKey, "类型"), "type", "25%"));
		templateTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(103025L, this.languageid, this.tenantKey, "节点数量"), "nodenum", "25%"));
		// In model-import mode the table gets no selection column; otherwise it uses checkboxes.
		templateTable.setTableType(this.isModelImport ? WeaTableTypeEnum.NONE : WeaTableTypeEnum.CHECKBOX);
		
	}
	
	/**
	 * table 操作按钮设置
	 * @param templateTable
	 */
	private void setRemindListOperates(WeaTable templateTable) {
		// The numeric index of each operate is the position of its permission in the per-row lists
		// built in execute.
		templateTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461L,languageid,tenantKey,"编辑"),0));
		templateTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(103026L,languageid,tenantKey,"模板设置"),1));
		templateTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(103027L,languageid,tenantKey,"共享范围"),2));
		templateTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L,languageid,tenantKey,"删除"),3));
	}
	
	/**
	 * 获取查询条件
	 * @return
	 */
	private QueryWrapper getQuertWrapper() {
		QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<Map<String,Object>>();
		
		Map<String,Object> searchParams = RequestCommonSearchAdUtil.parseSearchParams(params.get("searchParams"));
		
		String type = DataTransUtil.null2String(searchParams.get("type"));
		String quickSearchDatas = DataTransUtil.null2String(searchParams.get("quickSearchDatas"));
		String templateName = DataTransUtil.null2String(searchParams.get("templateName"));
		String templateType = DataTransUtil.null2String(searchParams.get("templateType"));
		String templateCreateUser = DataTransUtil.null2String(searchParams.get("templateCreateUser"));
		
		//未删除
		queryWrapper.eq("wft.delete_type", "0");
		queryWrapper.eq("wft.tenant_key", this.tenantKey);
		queryWrapper.eq("wft.module", ModuleUtil.getModule());
		
		queryWrapper.nested(root -> {
			// In "or" mode, with more than one search key (counting "type" itself), the group
			// starts false so each condition below is ORed in. Otherwise it starts true and the
			// conditions are ANDed. For example, type=or with templateName "a" and templateType
			// "1" gives (1!=1 OR tp_name LIKE a OR tp_type = 1).
			if("or".equals(type) && searchParams.size() > 1) {
				root.apply("1!=1");
			}else {
				root.apply("1=1");
			}
			
			// Quick search and templateName both filter tp_name with LIKE.
			if(!"".equals(quickSearchDatas)) {
				if("or".equals(type)) {
					root.or();
				}
				//快速搜索按名称
				root.nested(child -> child.like("tp_name", quickSearchDatas));
			}
			
			if(!"".equals(templateName)) {
				if("or".equals(type)) {
					root.or();
				}
				root.nested(child -> child.like("tp_name", templateName));
			}
			
			if(!"".equals(templateType)) {
				if("or".equals(type)) {
					root.or();
				}
				root.nested(child -> child.eq("tp_type", templateType));
			}
			
			if(!"".equals(templateCreateUser)) {
				// The creator value is a JSON array, and only its first element is used as the
				// creator id.
				JSONArray createUserArray = JSONArray.parseArray(templateCreateUser);
				if("or".equals(type)) {
					root.or();
				}
				root.nested(child -> child.eq("creator", (createUserArray.getLong(0))));
			}
			
		});
		
		boolean isImport = BoolTransUtil.toBool(DataTransUtil.getIntValue(params.get("isImport")));
		if(isImport) {
			// When importing, only templates with at least one node are listed.
			queryWrapper.ge("nodenum", 1);
		}
		
		return queryWrapper;
	}
	
	/**
	 * Returns a raw SQL fragment passed to the DAO. For user 42 with the right, outside model
	 * import, it yields " (wft.creator = 42 or tp_type = 1) "; otherwise it yields " (wft.creator
	 * = 42) ".
	 */
	private String getUserFilterSql() {
		//排除不是自己创建的 而 不是公共共享的模板
		String userFilterSql =" (wft.creator = " + this.user.getUserId();
		//如果是作为子流程模型选择的话，只加载自己可以看到的就行了，
		//非子流程模型且有全部模板编辑权限的，加上tp_type = 1（公共）
		if(!this.isModelImport && hasPublicTemplateEditRight) {
			userFilterSql += " or tp_type = 1";
		}
		userFilterSql += ") ";
		return userFilterSql;
	}
	
	/**
	 * A null result gives an empty data list. Ids are sent as strings, and the type is turned into
	 * a localized label.
	 */
	private void setTemplateListDatas(WeaTable templateTable, List<FreeFlowTemplateEntity> templateDatas) {
		if(templateDatas == null) {
			templateTable.setData(new ArrayList<Map<String,Object>>());
			return;
		}
		List<Map<String,Object>> dataList = new ArrayList<>();
		for(FreeFlowTemplateEntity templateEntity : templateDatas) {
			Map<String,Object> data = new HashMap<>();
			long id = templateEntity.getId();
			data.put("id", id+"");
			data.put("name",DataTransUtil.null2String(templateEntity.getTpName()));
			data.put("type",TemplateTypeEnum.getLabelName(templateEntity.getTpType(), this.languageid, this.tenantKey));
			data.put("nodenum",DataTransUtil.null2String(templateEntity.getNodenum()));
			dataList.add(data);
		}
		templateTable.setData(dataList);
	}

}
