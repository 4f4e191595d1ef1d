/*
 * Holds the functions, form cards and card fields that are hidden for this display mode. funcItems
 * maps two frame tabs to the item keys hidden in them, and hideCards lists whole form cards to
 * hide. cardItems maps four cards to the field keys hidden inside them. All three collections are
 * public, mutable and static, and static initializers fill them once when the class loads, so
 * every reader shares the same instances. The initializers run in textual order, so the second
 * block has to stay below the hideCards and cardItems declarations it fills.
 */
package com.zalmevel.workflow.pathdef.global.constant;

import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 类型成教字段隐藏配置map
 **/
public class WfpDisplayModeHideConfig {
	/**
	 * 功能隐藏的配置项
	 */
	public static Map<FuncEnum, String[]> funcItems = new HashMap<>();
	static {
		//以下两个标签页隐藏的项
		funcItems.put(FuncEnum.FRAME_PATH_TAB,new String[]{"formManager", "nodeLayout", "print", "flow"});
		// The node tab hides fewer items than the path tab; the flow key is hidden in both tabs.
		funcItems.put(FuncEnum.FRAME_NODE_TAB, new String[]{"menuset", "flow"});
	}

	/** 表单卡片隐藏的卡片 */
	public static List<FormCardEnum> hideCards = new ArrayList<>();

	/** 卡片中隐藏的字段配置项 */
	public static Map<FormCardEnum, String[]> cardItems = new HashMap<>();


	static {
		/** 表单卡片隐藏的卡片 */
		hideCards.add(FormCardEnum.BASESET_SUBMIT);
		hideCards.add(FormCardEnum.AFTER_SUBMIT_DISPLAY);
		hideCards.add(FormCardEnum.APPROVAL_DETAIL_TAB);
		hideCards.add(FormCardEnum.PATH_SET_RELATE_MATTER);
		hideCards.add(FormCardEnum.BASESET_STAGE_CONFIG);
		hideCards.add(FormCardEnum.BASESET_LIMITTIME_SET);
		hideCards.add(FormCardEnum.FUNSET_HISTORYAPPLY);
		hideCards.add(FormCardEnum.FUNSET_LIMIT_RECEIVER);
		hideCards.add(FormCardEnum.PATH_SET_REJECTREASON);
		hideCards.add(FormCardEnum.FUNSET_WATERMARK);
		hideCards.add(FormCardEnum.FUNSET_IMPORT_APPROVAL);
		hideCards.add(FormCardEnum.FUNSET_RESOURCESHARE_SET);
		hideCards.add(FormCardEnum.FUNSET_DOCSHARE_SET);
		hideCards.add(FormCardEnum.FUNSET_EMAIL_APPROVE);
		hideCards.add(FormCardEnum.FUNSET_PARALLELSHUNT);
		hideCards.add(FormCardEnum.FUNSET_BASEEXT);
		hideCards.add(FormCardEnum.ADVANCED_ADDITIONSETTOTAL);
		hideCards.add(FormCardEnum.ADVANCED_DATARULE);
		hideCards.add(FormCardEnum.ADVANCED_PLAN);
		hideCards.add(FormCardEnum.ADVANCED_FUNCTION_SET);
		hideCards.add(FormCardEnum.ADVANCED_SUPERVISE_SET);
		hideCards.add(FormCardEnum.WORKFLOW_TO_DOC);
		hideCards.add(FormCardEnum.ADVANCED_LINKAGE_SET);
		hideCards.add(FormCardEnum.ADVANCED_DISPLAY_ATTR_LINKAGE);
		hideCards.add(FormCardEnum.ADVANCED_FORMULA_SET);
		hideCards.add(FormCardEnum.ADVANCED_BROWSER_CONFIG);
		hideCards.add(FormCardEnum.ADVANCED_REPORT_SET);
		hideCards.add(FormCardEnum.ADVANCED_ENCRYPT_SET);
		hideCards.add(FormCardEnum.ADVANCED_SMART_PROCESS);
		hideCards.add(FormCardEnum.ADVANCED_DRAFT_OPINION);
		hideCards.add(FormCardEnum.ADVANCED_CUSTOM_PAGE);

		/** 卡片中隐藏的字段配置项 */
		cardItems.put(FormCardEnum.BASESET_BASEINFO, new String[]{"stopFlowData","isLock","addDefaultHide","createClient","createPcShow","createMobileShow","createPcShowCustom","createMobileShowCustom", "helpDoc", "wfSymbol"});

		// Base node settings hide the node title, signature, action, sub-workflow, next-flow, data
		// security, field check and symbol keys.
		cardItems.put(FormCardEnum.NODESET_BASE, new String[]{"nodeTitle", "nodeSignSet", "addAction", "subWfSet", "selectNextFlowSet", "dataSecuritySet", "fieldCheckSet","nodeSymbol"});
		// Layout permission settings hide both the PC and mobile layout keys, together with their
		// custom variants, as well as the tips and the signature default.
		cardItems.put(FormCardEnum.NODESET_LAYOUT_PERMISSION_SET, new String[]{ "layoutTips", "layoutId", "layoutIdCustom", "mLayoutMode", "mLayoutModeCustom", "mLayoutId", "mLayoutIdCustom", "signDefaultSet" });

		// The layout save-sync card hides the PC and mobile layout and copy options, along with
		// nodeSignDefaultSet.
		cardItems.put(FormCardEnum.NODE_LAYOUT_SAVE_SYNC, new String[]{ "pcLayoutSet", "pcCopy", "mobileLayoutSet", "mobileCopy", "nodeSignDefaultSet"});
	}
}
