/*
 * execute returns an empty string. The static helper groups workflow field values into condition
 * forms. Only fields whose id is in contextList are kept. Main-table fields go into the single row
 * of a main form. Detail-table fields go into one form per detail table, with one row list per row
 * index. The returned list starts with the main form, followed by the detail forms in the order
 * their tables first appear.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFormFieldEntity;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class TestCmd extends AbstractCommonCommand<Object> {

	@Autowired
	ConditionSetUtil conditionSetUtil;


	public TestCmd(Map<String, Object> params) {
		super();
		this.params = params;
	}
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
	    return "";

    }

	private ConditionService getConditionService(){
		// Looks up the condition service implementation through ServiceUtil and casts it to the
		// interface.
		return (ConditionService) ServiceUtil.getService(ConditionServiceImpl.class);
	}

	public static List<ConditionFormEntity>getConditionFormEntityList(List<WfFieldValueEntity> fieldValueList, List<Long> contextList){
		// 按主表和明细表整理字段值
		List<ConditionFormEntity> detailFormList = new ArrayList<>();
		ConditionFormEntity mainForm = new ConditionFormEntity();
		List<List<ConditionFormFieldEntity>> mainFieldLists = new ArrayList<>();
		// Maps a detail table id to its position in detailFormList; positions are handed out 0, 1,
		// 2 in first-seen order.
		Map<Long,Integer> detailTableIndexMap = new HashMap<>();
		// The main form always has exactly one row, at index 0, which holds every selected
		// main-table field.
		mainFieldLists.add(new ArrayList());
		mainForm.setDetail(false);
		mainForm.setFieldLists(mainFieldLists);
		int detailTableIndex = 0;

		for (WfFieldValueEntity fieldvalue : fieldValueList) {
			// Fields whose id is not in contextList are skipped; contains scans the list once for
			// each field.
			if (contextList.contains(fieldvalue.getId())){
				ConditionFormFieldEntity conditionField = new ConditionFormFieldEntity();
				conditionField.setId(fieldvalue.getId());
				conditionField.setName(fieldvalue.getName());
				conditionField.setValue(fieldvalue.getValue());
				long detailTableId = fieldvalue.getDetailTableId();
				// The detail flag alone decides the target form; detailTableId is used only on the
				// detail branch.
				if (fieldvalue.getDetail()){
					// 明细表
					int rowIndex = fieldvalue.getRowIndex();
					if (!detailTableIndexMap.containsKey(detailTableId)){
						detailFormList.add(new ConditionFormEntity());
						detailTableIndexMap.put(detailTableId,detailTableIndex);
						detailTableIndex++;
					}
					List<List<ConditionFormFieldEntity>> detailFieldLists = detailFormList.get(detailTableIndexMap.get(detailTableId)).getFieldLists();
					// Row indexes are 1-based: empty rows are added until the size reaches
					// rowIndex, e.g. size 1 and rowIndex 3 adds two rows, and the field lands at
					// index 2. A rowIndex below 1 makes get throw IndexOutOfBoundsException.
					if (detailFieldLists.size() < rowIndex){
						int missingRows = rowIndex - detailFieldLists.size();
						for (int i = 0; i < missingRows; i++){
							detailFieldLists.add(new ArrayList<>());
						}
					}
					detailFieldLists.get(rowIndex - 1).add(conditionField);
				}else{
					// 主表
					mainForm.getFieldLists().get(0).add(conditionField);
				}
			}
		}
		// The main form comes first, so detailTableIndexMap value i matches position i + 1 in the
		// returned list.
		List<ConditionFormEntity> formList = new ArrayList<>();
		formList.add(mainForm);
		formList.addAll(detailFormList);
		return formList;
	}
}
