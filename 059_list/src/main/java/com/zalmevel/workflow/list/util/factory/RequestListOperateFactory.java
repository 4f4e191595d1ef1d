/*
 * Builds the list of row action buttons for a workflow request list, chosen by the list dimension.
 * getListOperates first takes a fixed base list for the dimension, then removes actions the user's
 * purchased modules do not cover. Next it drops every watch-type action unless the list holds
 * ATTENTION or CANCEL_ATTENTION and the user has watch authority. Finally it removes any action
 * whose key appears in a comma-separated config value. The static method reads that config through
 * a static self-reference set in the init() post-construct callback, so it can only run after
 * Spring has created and initialised this bean.
 */
package com.zalmevel.workflow.list.util.factory;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 获取流程列表可执行的权限按钮
 *
 */
@Component
public class RequestListOperateFactory {

	/**
	 * Injected Spring config, reached from static code only through operateFactory.
	 */
	@Autowired
	WflCommonConfig wflCommonConfig;

	/**
	 * Static handle to the Spring-managed instance, assigned once in init(); it stays null until
	 * then.
	 */
	private static RequestListOperateFactory operateFactory;

	@PostConstruct
	public void init(){
		// Publishing this bean statically lets getListOperates reach the injected wflCommonConfig.
		operateFactory = this;
	}

    /**
     * 获取流程列表按钮
     *
     */
    public static List<RequestListOperateEnum> getListOperates(RequestListDimensionEnum dimension, WeaUser user) {
        // Only the two batch cases add to this initial list; every other case replaces it with a
        // new list from a helper or the default.
        List<RequestListOperateEnum> listOperates = new ArrayList<>();
		switch (dimension){
			case TODO:
				listOperates = getTodoListOperates(user);
				break;
			case DONE:
				listOperates = getDoneListOperates(user);
				break;
			case MINE:
				listOperates = getMineListOperates(user);
				break;
			case SHARE:
				listOperates = getShareListOperates(user);
				break;
			case SUBORDINATE:
				listOperates = getSubordinateListOperates(user);
				break;
			case ALL:
				listOperates = getAllListOperates(user);
				break;
			case BATCH_TODOC:
				// Batch to-document lists offer just the single SAVE_TODOC action.
				listOperates.add(RequestListOperateEnum.SAVE_TODOC);
				break;
			case BATCH_PRINT:
				// Batch print lists offer just the single PRINT_LOG action.
				listOperates.add(RequestListOperateEnum.PRINT_LOG);
				break;
			case DRAFT:
				listOperates = getDraftListOperates(user);
				break;
			case RECYCLE:
				listOperates = getRecycleListOperates(user);
				break;
			case MONITOR:
				listOperates = getMonitorListOperates(user);
				break;
			case ATTENTION:
				listOperates = getAttentionListOperates(user);
				break;
			case SUPERVISE:
				listOperates = getSuperviseListOperators(user);
				break;
			default:
				// An unlisted dimension yields an empty list, and each later removal step is then
				// a no-op.
				listOperates = new ArrayList<>();
				break;
		}

		// Actions the user's purchased modules do not cover for this dimension; removeAll drops
		// every matching entry.
		List<RequestListOperateEnum> unPurchaseListOpt = RequestListPurchaseModuleUtil.getUnPurchaseListOpt(dimension, user);

		listOperates.removeAll(unPurchaseListOpt);

		// 判断是否具有模块是否含有关注
		boolean haveWatchAuthority = (listOperates.contains(RequestListOperateEnum.ATTENTION) || listOperates.contains(RequestListOperateEnum.CANCEL_ATTENTION)) &&
				RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());

		// The && short-circuits, so the module authority check runs only when an attention action
		// is present. For RECYCLE, whose list is RECEIVE and DELETE, the flag is false and the
		// removal of watch-type actions is attempted anyway.
		if(!haveWatchAuthority){
			listOperates.removeAll(RequestListOperateEnum.getWatchTypeOps());
		}

		// 移除配置中指定的操作项（逗号分隔）
		String removeRowActionStr = operateFactory.wflCommonConfig.getRemoveRowActions();
		// An empty or null config value skips this step. Split entries are not trimmed, so with
		// "PRINT, SHARE" the second entry is " SHARE" and cannot equal a key without the space.
		if(!StringUtils.isEmpty(removeRowActionStr)){
			List<String> removeRowActionList = new ArrayList<>(Arrays.asList(removeRowActionStr.split(",")));
			// Matching is done on each enum's getKey(), not on its name, and is an exact,
			// case-sensitive string comparison.
			listOperates.removeIf(child -> removeRowActionList.contains(child.getKey()));
		}

		return listOperates;
    }

	/**
	 * Supervise lists offer supervision, urging and both attention toggles.
	 */
	private static List<RequestListOperateEnum> getSuperviseListOperators(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		return operates;
	}

	/**
	 * The to-do list is the only one that adds the two do-not-disturb actions, and it also
	 * includes normal deletion.
	 */
	private static List<RequestListOperateEnum> getTodoListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.MARK_READ);
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.DELETE_NORMAL);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		operates.add(RequestListOperateEnum.NO_DISTURB_INTO);
		operates.add(RequestListOperateEnum.NO_DISTURB_OUT);
		return operates;
	}

	/**
	 * The done list matches the to-do set minus DELETE_NORMAL and the do-not-disturb pair.
	 */
	private static List<RequestListOperateEnum> getDoneListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.MARK_READ);
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		return operates;
	}

	/**
	 * The "mine" list equals the done list with DELETE_NORMAL added.
	 */
	private static List<RequestListOperateEnum> getMineListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.MARK_READ);
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.DELETE_NORMAL);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		return operates;
	}

	/**
	 * The shared list drops MARK_READ and has no delete action.
	 */
	private static List<RequestListOperateEnum> getShareListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		return operates;
	}

	/**
	 * The subordinate list holds the same actions in the same order as the shared list.
	 */
	private static List<RequestListOperateEnum> getSubordinateListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		return operates;
	}

	/**
	 * The all-requests list also repeats the shared-list set.
	 */
	private static List<RequestListOperateEnum> getAllListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		return operates;
	}

	/**
	 * The draft list omits URGE and SUPERVISE but keeps DELETE_NORMAL.
	 */
	private static List<RequestListOperateEnum> getDraftListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.DELETE_NORMAL);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		return operates;
	}

	/**
	 * The attention list carries CANCEL_ATTENTION without ATTENTION, so it still passes the watch
	 * check if authority is granted.
	 */
	private static List<RequestListOperateEnum> getAttentionListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.FORWARD);
		operates.add(RequestListOperateEnum.CANCEL_ATTENTION);
		operates.add(RequestListOperateEnum.MARKTAG);
		operates.add(RequestListOperateEnum.PRINT);
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.URGE);
		operates.add(RequestListOperateEnum.SUPERVISE);
		operates.add(RequestListOperateEnum.MAKE_TODOITEM);
		return operates;
	}

	/**
	 * Recycle lists offer only RECEIVE and DELETE.
	 */
	private static List<RequestListOperateEnum> getRecycleListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.RECEIVE);
		operates.add(RequestListOperateEnum.DELETE);
		return operates;
	}

	/**
	 * Monitor lists carry the intervention and administrative actions, and they include no watch
	 * action.
	 */
	private static List<RequestListOperateEnum> getMonitorListOperates(WeaUser user) {
		List<RequestListOperateEnum> operates = new ArrayList<>();
		operates.add(RequestListOperateEnum.SHARE);
		operates.add(RequestListOperateEnum.INTERVENE_LOG);
		operates.add(RequestListOperateEnum.INTERVENE);
		operates.add(RequestListOperateEnum.DELETE);
		operates.add(RequestListOperateEnum.STOP);
		operates.add(RequestListOperateEnum.CANCEL);
		operates.add(RequestListOperateEnum.RESTART);
		operates.add(RequestListOperateEnum.FORCE_DRAW_BACK);
		operates.add(RequestListOperateEnum.FORCE_ARCHIVING);
		operates.add(RequestListOperateEnum.ADD_SIGN_ASSIST);
		operates.add(RequestListOperateEnum.EDIT_SIGN);
		operates.add(RequestListOperateEnum.VIEW_EDIT_SIGN_LOG);
		operates.add(RequestListOperateEnum.TRIGGER_SUB_REQ);
		// Operator add and remove actions are included for every module type except EBUILDER.
		if (ModuleUtil.getModuleType() != ModuleType.EBUILDER) {
			operates.add(RequestListOperateEnum.ADD_OPERATOR);
			operates.add(RequestListOperateEnum.MINUS_OPERATOR);
		}
		// EDIT_FORM_DATA is appended after the conditional pair, so it stays last whether or not
		// the operator actions were added.
		operates.add(RequestListOperateEnum.EDIT_FORM_DATA);
		return operates;
	}

}
