/*
 * Builds the paged checkbox table of share entries for one sign group and hands the client back
 * the state it must resend on the next call. Rows the client has just added (newDatas) come first,
 * minus deleted or repeated ids. They are followed either by the stored shares for businessId or
 * by the client's own tableDatas list. Ids deleted so far build up in olddeleteId and travel back
 * to the client. Once that set is not empty, the stored list is no longer reloaded, so deleted
 * rows stay gone.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup.SignGroupEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupShare;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupShareDao;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupShareUtil;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取表格数据
 *
 */
@Deprecated
public class GetSignGroupShareCmd extends AbstractCommonCommand<Map<String, Object>> {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	SignGroupShareDao signGroupShareDao;

	@Autowired
	SignGroupShareUtil signGroupShareUtil;

	/**
	 * Request map supplied by the caller; execute reads and also mutates the newDatas and
	 * tableDatas lists inside it.
	 */
	private Map<String, Object> requestParams;

	public GetSignGroupShareCmd(Map<String, Object> requestParams, WeaUser user) {
		this.requestParams = requestParams;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> result = new HashMap<String, Object>();
		String tenantKey = user.getTenantKey();
		// 表格 其他参数
		WeaTable weaTable = new WeaTable();
		weaTable.setPageUid(UUID.randomUUID().toString());
		weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

		boolean isEdit = false;
		long businessId = DataTransUtil.getLongValue(requestParams.get("businessId"));
		long pageNum = DataTransUtil.getLongValue(requestParams.get("pageNum"));
		long pageSize = DataTransUtil.getLongValue(requestParams.get("pageSize"));

		// Ids the client asks to drop in this call, and ids dropped in earlier calls. Both come
		// from strings parsed by SignGroupUtil.String2LongSet, and olddeleteId grows below before
		// it is joined back with commas.
		Set<Long> deleteId = SignGroupUtil.String2LongSet(DataTransUtil.null2String(requestParams.get("deleteId")));
		Set<Long> olddeleteId = SignGroupUtil.String2LongSet(DataTransUtil.null2String(requestParams.get("olddeleteId")));
		List<LinkedHashMap> data = new ArrayList();
		List<LinkedHashMap> tableDatas = new ArrayList();
		List<WfpSigngroupShare> shareListByBusIdsAndType = new ArrayList();
		// 配置columns
		weaTable.getColumns().add(new WeaTableColumn("id", "id", true));
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(1515, "类型"), "shareType", "20%"));
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(1516, "对象"), "shareContent", "80%"));
		weaTable.getOperates().add(new WeaTableOperate("delete", SystemEnv.getHtmlLabelName(1518, "删除"), 1));

		List<WfpSigngroupShare> shareList = null;
		List<Long> newDatasId = new ArrayList<Long>();
		try {
			data = (List) requestParams.get("newDatas");
			tableDatas = (List) requestParams.get("tableDatas");
			shareList = new ArrayList<WfpSigngroupShare>();
			// Each new row becomes an entity, filled from the row by handleCommonShare. Because
			// it.remove() edits the list that is returned as newDatas, the client gets back only
			// the rows that survived. Example: ids [5, 5, 7] with deleteId {7} yields one entity
			// for 5, and newDatas comes back as [5].
			if (null != data && data.size() > 0) {
				for (Iterator it = data.iterator(); it.hasNext();) {
					LinkedHashMap newdata = (LinkedHashMap) it.next();
					long id = DataTransUtil.getLongValue(newdata.get("id"));
					// 如果删除 则去掉此数据
					if (deleteId.contains(id) && id > 0) {
						it.remove();
						continue;
					} else if (newDatasId.contains(id)) {
						it.remove();
						continue;
					}

					WfpSigngroupShare entity = new WfpSigngroupShare();
					entity.setBusinessId(businessId);
					entity.setId(id);
					entity.setBusinessType(SignGroupEnum.signGroup.getBusinessType());
					signGroupShareUtil.handleCommonShare(entity, newdata);
					shareList.add(entity);
					newDatasId.add(id);
				}
			}

			// First load of an existing group: with no client rows and nothing deleted yet, the
			// stored shares are read from the DAO. isEdit makes that stored list the tableDatas
			// returned to the client.
			if (businessId > 0 && (null == tableDatas || tableDatas.isEmpty()) && olddeleteId.isEmpty()) {
				List<Long> businessIdList = new ArrayList<Long>();
				businessIdList.add(businessId);
				shareListByBusIdsAndType = signGroupShareDao.getShareListByBusIdsAndType(tenantKey, businessIdList, SignGroupEnum.signGroup.getBusinessType());
				shareList.addAll(shareListByBusIdsAndType);
				isEdit = true;
			} else if (null != tableDatas && tableDatas.size() > 0) {
				for (Iterator it = tableDatas.iterator(); it.hasNext();) {
					LinkedHashMap olddata = (LinkedHashMap) it.next();
					long id = DataTransUtil.getLongValue(olddata.get("id"));
					// 如果删除 则去掉此数据
					if ((deleteId.contains(id) && id > 0)) {
						olddeleteId.add(id);
						it.remove();
						continue;
					}
					WfpSigngroupShare entity = new WfpSigngroupShare();
					entity.setBusinessId(businessId);
					entity.setId(id);
					entity.setBusinessType(SignGroupEnum.signGroup.getBusinessType());
					entity.setShareType(DataTransUtil.null2String(olddata.get("shareType")));
					entity.setShareContent(DataTransUtil.null2String(olddata.get("shareContent")));
					shareList.add(entity);
				}
			}

			// 表格需要显示的数据
			shareList = signGroupShareUtil.transFormCommonShare(shareList, user);
			weaTable.setDisplayData(shareList);
			weaTable.setOperatesPermission(operatesPermission(shareList));
			weaTable.setCheckBoxPermission(checkBoxPermission(shareList));

			// The whole list is set as data and total is its full size; pageNum and pageSize are
			// only passed on to the table.
			weaTable.setData(shareList);
			weaTable.setCurrent(pageNum);
			// 设置每页的显示数据数
			weaTable.setPageSize(pageSize);
			weaTable.setTotal(shareList.size());

		} catch (Exception e) {
			logger.error("data 解析报错 请查看json格式是否正确 数据是否有特殊符号", e);
		}

		result.put("weaTable", weaTable);
		result.put("newDatas", data);
		result.put("tableDatas", isEdit ? shareListByBusIdsAndType : tableDatas);
		result.put("olddeleteId", StringUtils.join(olddeleteId, ",")); // 已删除的ids用逗号分隔
		return result;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * 表格操作权限设置
	 */
	private List<List<Permission>> operatesPermission(List<WfpSigngroupShare> shareList) {
		List<List<Permission>> list = new ArrayList<List<Permission>>();
		shareList.forEach(share -> {
			List<Permission> rowPermissions = new ArrayList<Permission>();
			rowPermissions.add(new Permission(true, false));
			list.add(rowPermissions);
		});
		return list;
	}

	/**
	 * 表格checkBox选择权限设置
	 */
	private List<Permission> checkBoxPermission(List<WfpSigngroupShare> shareList) {
		List<Permission> lists = new ArrayList<Permission>();
		shareList.forEach(share -> {
			lists.add(new Permission(true, false));
		});
		return lists;
	}
}
