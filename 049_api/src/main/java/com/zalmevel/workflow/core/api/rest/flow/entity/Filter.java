package com.zalmevel.workflow.core.api.rest.flow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Query options for a list request: a list view, a flow category, keywords and id lists. Nothing
 * here sets a default, so every field may be null.
 */
public class Filter implements Serializable {

	/**
	 * Flow category of a request list. The flowType field's comment gives the meaning of each
	 * value.
	 */
	public enum FlowType {
		todo, finished, done, flowSequence, carbonCopy;
	}

	/**
	 * List view to show. Constants are written and read by name, so renaming one breaks values
	 * already sent or stored.
	 */
	public enum TypeFilter {
		mineMgrAndPart, // 我负责和参与的任务(默认视图)
		mine, // 我负责的任务
		upcoming, // 即将到期
		myReview, // 我点评的任务
		mineManager, // 我负责的（包含）
		mineCreate, // 我创建的
		mineParticipants, // 我参与的
		watched, // 我关注的
		shareToMe, // 共享给我的
		unRead, // 未读
		inReview, // 待点评
		read, // 已读
		newComment, // 最新评论
		subordinates, // 下属
		finished, // 已完成任务
		mineFinished, // 我完成的
		containFinished, // 包含已完成
		drafts, // 草稿箱
		update, // 最近更新
		all, // 全部
		searchAll, // 查询时的全部
		noShare, // 已共享
		allWithoutPermission, // 包括无权限查看的任务
		deletor, // 我删除的
		openSea, // 公海
		systemManager, // 系统管理员
		shareout, // 我共享出去的
		poolAll, // 全部公海
		newDistribution, // 最新分配
		employee, // 我的员工（员工分配）
		tenant, // 我的租户（租户分配）
		custom, // 自定义分配
		createManager, // 我创建的且负责人为我
		createMgrSub, // 我创建的且负责人为下属
		approval, // 待审批且待点评
		approvalSubmit, // 待审批提交
		pcpaas, // pc_paas
		invalid, // 无效客户
		mineMgrAndSubMgr, // 负责人为我或下属
		follow, // 关注我的
		taskTrack, // 任务追踪
		projectMonitor, // 项目监控
		finishReview, //结项审核
		modifyReview, //修变审核
		receiveReview, //收尾审核
		statusSwitchReview, //状态切换审核
	}

	private TypeFilter type;

	/**
	 * 流程特性
	 * todo:待办
	 * finished:归档
	 * done:已办
	 * flowSequence:流程全览
	 * carbonCopy: 抄送
	 */
	private FlowType flowType;
	private Object flowFilter;//todo:流程分类
	/** 关键词 */
	private String keywords;
	private List<Long> tagRelEntityIds;

	/**
	 * Stored as given with no copy, so later changes to the caller's array show through here.
	 */
	private Long[] primarys;

	public Long[] getPrimarys() {
		return primarys;
	}

	public void setPrimarys(Long[] primarys) {
		this.primarys = primarys;
	}

	public List<Long> getTagRelEntityIds() {
		return tagRelEntityIds;
	}

	public void setTagRelEntityIds(List<Long> tagRelEntityIds) {
		this.tagRelEntityIds = tagRelEntityIds;
	}

	public TypeFilter getType() {
		return type;
	}

	public void setType(TypeFilter type) {
		this.type = type;
	}

	public FlowType getFlowType() {
		return flowType;
	}

	public void setFlowType(FlowType flowType) {
		this.flowType = flowType;
	}

	public Object getFlowFilter() {
		return flowFilter;
	}

	public void setFlowFilter(Object flowFilter) {
		this.flowFilter = flowFilter;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}


}
