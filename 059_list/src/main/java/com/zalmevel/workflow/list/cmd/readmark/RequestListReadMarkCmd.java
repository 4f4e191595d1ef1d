/*
 * Sets a read mark and overdue information on request-list rows, which come from the rows passed
 * in, from rows loaded by request id, or from both. execute runs setReadMark on the given rows
 * first. It then loads the current tenant's undeleted rows of this module for the given ids, marks
 * them too and appends them after the given rows. Rows passed in are changed in place and returned
 * in the result.
 */
package com.zalmevel.workflow.list.cmd.readmark;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.readmark.ReadMarkDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestListReadMarkCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

	private List<RequestListDataVoEntity> listDataVoEntityList;

	private List<Long> requestIds;

	/**
	 * Only used when requestIds is non-empty.
	 */
	@Autowired
	private ReadMarkDao readMarkDao;

	public RequestListReadMarkCmd(List<RequestListDataVoEntity> listDataVoEntityList, List<Long> requestIds, WeaUser user)
	{
		this.listDataVoEntityList = listDataVoEntityList;
		this.requestIds = requestIds;
		this.user = user;
	}

	@Override
	public List<RequestListDataVoEntity> execute(CommandContext commandContext)
	{
		// Both inputs empty or null returns a new empty list without touching the database.
		if (CollectionUtils.isEmpty(this.listDataVoEntityList) && CollectionUtils.isEmpty(this.requestIds)) {
			return new ArrayList<>();
		}
		List<RequestListDataVoEntity> results = new ArrayList<>();
		if (!CollectionUtils.isEmpty(this.listDataVoEntityList)) {
			setReadMark(this.listDataVoEntityList);
			results.addAll(this.listDataVoEntityList);
		}
		if (!CollectionUtils.isEmpty(this.requestIds)) {
// 			查询数据库
			QueryWrapper<RequestListDataVoEntity> queryWrapper = new QueryWrapper<>();
			queryWrapper.eq("t1.tenant_key", user.getTenantKey());
			queryWrapper.eq("t1.delete_type", 0);
			WorkflowPageUtil.wrapperIn(queryWrapper, "t1.requestid", this.requestIds);
			queryWrapper.eq("t1.module", ModuleUtil.getModule());
			// Ids that match no row, or whose rows belong to another tenant or module or are
			// deleted, add nothing, so the loaded rows may be fewer than the ids.
			List<RequestListDataVoEntity> userListDataByRequestIds = readMarkDao.getUserListDataByRequestIds(queryWrapper);
			setReadMark(userListDataByRequestIds);
			results.addAll(userListDataByRequestIds);
		}
		return results;
	}

	private void setReadMark(List<RequestListDataVoEntity> orginDataVoEntityList)
	{
		if (CollectionUtils.isEmpty(orginDataVoEntityList)) {
			return;
		}
		// The overtime view rule is read once per list and passed to getReadMark for every row; it
		// also picks which overdue branch runs.
		int overtimeMarkViewRule = RequestListDimensionUtil.showOverSet(user);
		orginDataVoEntityList.forEach(child -> {
			RequestListReadMarkEnum readMark = RequestListReadMarkUtil.getReadMark(user, child.getRequestid(),
					child.getViewdatetime(), child.getLastCommonDateTime(), child.getLastfeedbackoperator(),child.getNeedwfback(),child.getIsprocessed(),child.getIsremark(),child.getUserid(),overtimeMarkViewRule,child.getMinOverDateTime());
			child.setReadMark(readMark.getCode());
			// 设置超时标识
			if (overtimeMarkViewRule == 0) {
				// With rule 0 a row is overdue when isremark is 5 or 6, or when isprocessed is
				// positive and isremark is below 100. For example, isprocessed 1 with isremark 0
				// is overdue, while isremark 100 is not.
				child.setOverdue(5 ==child.getIsremark() || 6==child.getIsremark() ||(child.getIsprocessed() > 0 && child.getIsremark() < 100));
				// Below 100, the plan finish time becomes the row's minimum, user and current-user
				// over time; at 100 or above only the minimum over time is cleared, and the other
				// two keep their values.
				if (child.getIsremark() < 100) {
					child.setMinOverDateTime(child.getPlanFinishDatetime());
					child.setUserOverTime(RequestListDataUtil.convertUserOverTime(child.getPlanFinishDatetime(), user));
					child.setCurUserOverTime(child.getPlanFinishDatetime());
				}else{
					child.setMinOverDateTime(null);
				}
			} else {
				// Any other rule keeps the row's loaded minimum over time; overdue is true only
				// when that value is set and already before now, so a null value is never overdue.
				LocalDateTime userOvertime = child.getMinOverDateTime();
				child.setUserOverTime(RequestListDataUtil.convertUserOverTime(userOvertime, user));
				child.setCurUserOverTime(userOvertime);
				child.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
			}
		});
	}
}
