/*
 * Builds the quick-sort options for the mobile request list. It takes the columns that
 * RequestListColumnUtil gives the current user for the chosen list dimension and keeps those that
 * have an order key. Each kept column becomes an option, with the column key as its id and a
 * localized label as its text. An option is marked as in use when its label id matches that of the
 * DEFAULT column.
 */
package com.zalmevel.workflow.list.cmd.listorder;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestMobileListQuickOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

/**
 * @ClassName RequestListMobileOrderCmd
 * @Description 移动端快速排序
 */
public class RequestListMobileOrderCmd extends AbstractCommand<List<RequestMobileListQuickOrderEntity>> {

	/**
	 * 列表维度   RequestListDimensionEnum
	 */
	private RequestListDimensionEnum dimension;

	public RequestListMobileOrderCmd(String dimension,WeaUser user){
		// The dimension string is resolved here, once; execute uses only the resolved enum.
		this.dimension = RequestListDimensionEnum.getDimensionByStr(dimension);
		this.user = user;
	}

	@Override
	public List<RequestMobileListQuickOrderEntity> execute(CommandContext commandContext) {

		// 按当前用户和列表维度获取列
		Map<RequestListSystemColumnEnum, WeaTableColumn> columnMap = RequestListColumnUtil.getRequestListColumns(dimension, "t1",user);

		// 过滤出有排序字段的列
		List<RequestListSystemColumnEnum> columnList = columnMap.keySet().stream()
				.filter(item -> !StringUtils.isEmpty(item.getOrderkey())).collect(Collectors.toList());

		// Options follow the iteration order of the column map's key set.
		List<RequestMobileListQuickOrderEntity> resList = new ArrayList<>();
		columnList.forEach(item -> {
			RequestMobileListQuickOrderEntity entity = new RequestMobileListQuickOrderEntity();
			// Appending an empty string turns the column key into its text form for the id.
			entity.setId(item.getKey() + "");
			// The label is looked up in the user's language and tenant, with the column's default
			// label passed as the last argument.
			entity.setContent(SystemEnv.getHtmlLabelName(item.getLabelid(), user.getLanguageId(), user.getTenantKey(), item.getDefaultLabel()));
			// The comparison is on label ids, so any column that shares the DEFAULT label id is
			// marked in use. All other options keep the entity's initial use value.
			if (item.getLabelid() == RequestListSystemColumnEnum.DEFAULT.getLabelid()) {
				entity.setUse(true);
			}
			resList.add(entity);
		});
		return resList;
	}

}
