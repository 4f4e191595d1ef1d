/*
 * Lists the comparison operators a rule condition can use, each with a numeric type code, a label
 * id and a default label. It also builds localized option lists for the condition editor. A static
 * map, filled once at class load, indexes every constant by its type code so a code can be turned
 * back into its constant.
 */
package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *1-大于 2-大于等于 3-小于 4-小于等于 5-等于 6-不等于 7-属于 8-不属于 9-包含 10-不包含 11-属于（含下级） 12-不属于（含下级）
 *13 -为空 14-不为空 15-包含（子部门）16-不包含（子部门） 17- 人员类型的兼职，包含 18 -人员类型的兼职，不包含
 *19-包含（兼职部门）20-不包含（兼职部门）21-包含（兼职岗位）22-不包含（兼职岗位）23-是 24-否
 *25-包含（含下级）26-不包含（含下级）
 *
 */
public enum CompareType {
	BIGER(1,58766,"大于"),
	BIGER_OR_EQUAL(2,58767,"大于等于"),
	SMALLER(3,58768,"小于"),
	SMALLER_OR_EQUAL(4,58769,"小于等于"),
	EQUAL(5,58770,"等于"),
	NOT_EQUAL(6,58771,"不等于"),
	BELONG(7,58772,"属于"),
	NOT_BELONG(8,58773,"不属于"),
	CONTAIN(9,58774,"包含"),
	NOT_CONTAIN(10,58775,"不包含"),
	BELONG_INCLUDE_LOWER(11,58776,"属于（含下级）"),
	NOT_BELONG_INCLUDE_LOWER(12,58780,"不属于（含下级）"),
	EMPTY(13,58782,"为空"),
	NOT_EMPTY(14,58783,"不为空"),
	INALL(15,64640,"包含（子部门）"),
	NOTINALL(16,64641,"不包含（子部门）"),
	INWITHOTHER(17,64639,"包含（兼职）"),
	NOTINWITHOTHER(18,64638,"不包含（兼职）"),
	INWITHOTHER_DEPARTMENT(19,64642,"包含（兼职部门）"),
	NOTINWITHOTHER_DEPARTMENT(20,64643,"不包含（兼职部门）"),
	INWITHOTHER_POSITION(21,64644,"包含（兼职岗位）"),
	NOTINWITHOTHER_POSITION(22,64645,"不包含（兼职岗位）"),
	TRUE(23,58951,"是"),
	FALSE(24,58950,"否"),

	INWITHOTHER_SUBCOMPANY(25,100360,"包含（含下级）"),
	NOTINWITHOTHER_SUBCOMPANY(26,100361,"不包含（含下级）");

	/**
	 * Filled by the static block below with every constant keyed by its type code; the codes run
	 * uniquely from 1 to 26, so no entry overwrites another.
	 */
	private static Map<Integer, CompareType> valuesMap = new HashMap<>();
	
	/**
	 * Returns null for a code with no constant, for example 0 or 27.
	 */
	public static CompareType getCompareRuleType(int type){
		return valuesMap.get(type);
	}

	static {
		for (CompareType item : values()) {
			valuesMap.put(item.getType(), item);
		}
	}

	protected int type;

	protected int labelId;

	protected String labelName;

	private CompareType(int type, int labelId, String labelName) {
		this.type = type;
		this.labelId = labelId;
		this.labelName = labelName;
	}

	public int getType() {
		return type;
	}

	public int getLabelId() {
		return labelId;
	}
	
	public String getLabelName() {
		return labelName;
	}

	/**
	 * 获取编辑器比较类型列表
	 * @param compareType
	 * @return
	 */
	public static List<WeaFormConditionOption> getCompareOptions(CompareType... compareType){
		// Passes index 1 so the first option in the list is preselected.
		return getCompareOptions(1,compareType);
	}

	/**
	 * 获取编辑器比较类型列表
	 * @param slectedIndex 默认选择项
	 * @param compareType
	 * @return
	 */
	public static List<WeaFormConditionOption> getCompareOptions(int slectedIndex,CompareType... compareType){
		List<WeaFormConditionOption> list = new ArrayList<>();
		for(int i=0;i<compareType.length;i++){
			WeaFormConditionOption weaFormOption = new WeaFormConditionOption(compareType[i].type+"",SystemEnv.getHtmlLabelName(compareType[i].labelId,compareType[i].labelName));
			if(i==(slectedIndex-1)){
				weaFormOption.setSelected(true);
			}
			list.add(weaFormOption);
		}
		return list;
	}

	/**
	 * Builds options whose text swaps contain wording for belong wording. Ids map BELONG to
	 * CONTAIN's code 9 and NOT_BELONG to NOT_CONTAIN's code 10. The first option is selected
	 * whenever any types are given.
	 */
	public static List<WeaFormConditionOption> getBelongCompareOptions(CompareType... compareType){
		String belongLabel = SystemEnv.getHtmlLabelName(BELONG.labelId,BELONG.labelName);
		String notbelongLabel = SystemEnv.getHtmlLabelName(NOT_BELONG.labelId,NOT_BELONG.labelName);
		
		String containLabel = SystemEnv.getHtmlLabelName(CONTAIN.labelId,CONTAIN.labelName);
		String notcontainLabel = SystemEnv.getHtmlLabelName(NOT_CONTAIN.labelId,NOT_CONTAIN.labelName);
		
		List<WeaFormConditionOption> list = new ArrayList<>();
		for(int i=0;i<compareType.length;i++){
			// The not-contain label is replaced before the contain label, so a not-contain label
			// is rewritten as a whole rather than having only its contain part changed.
			String content = SystemEnv.getHtmlLabelName(compareType[i].labelId,compareType[i].labelName).replace(notcontainLabel,notbelongLabel).replace(containLabel,belongLabel);
			String id = (compareType[i]==BELONG?CONTAIN:(compareType[i]==NOT_BELONG?NOT_CONTAIN:compareType[i])).type+"";
			WeaFormConditionOption weaFormOption = new WeaFormConditionOption(id,content);
			if(i==0){
				weaFormOption.setSelected(true);
			}
			list.add(weaFormOption);
		}
		return list;
	}
}
