/*
 * Supplies date parts for mark fields and the controls used to configure them. getValue shows
 * today's year, month or day when the field's related value is "-2"; otherwise it shows the raw
 * value of the form field whose id is stored there. getComProps builds, per date type, a select
 * offering exactly those two kinds of value, a checkbox for separate numbering, and for years a
 * digit-count choice, so values picked in the form are the ones getValue reads back.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DateMarkFieldValueImpl implements MarkFieldValueInterface<String> {

	@Override
	public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
		String relateObjValue = fieldEntity.getRelateObjValue();
		// The marker "-2" means the current date, matching the first option getComProps adds for
		// each date type.
		if("-2".equals(relateObjValue)) {//当前日期
			MarkFieldTypeEnum markFieldTypeEnum = fieldEntity.getMarkFieldType();
			LocalDateTime currentDateTime = LocalDateTime.now();
			// A field type other than DATE_YEAR, DATE_MONTH or DATE_DAY falls to default and
			// leaves the show value unchanged.
			switch (markFieldTypeEnum) {
			case DATE_YEAR:
				fieldEntity.setShowValue(String.valueOf(currentDateTime.getYear()));
				break;
			case DATE_MONTH:
				// Month and day are zero-padded to two digits, e.g. month 3 gives "03" and day 11
				// stays "11"; the year is shown in full.
				fieldEntity.setShowValue(String.format("%02d", currentDateTime.getMonthValue()));
				break;
			case DATE_DAY:
				fieldEntity.setShowValue(String.format("%02d", currentDateTime.getDayOfMonth()));
				break;
			default:
				break;
			}
		}else {
			// Any other value is parsed as a form field id; it must be decimal text or
			// Long.valueOf throws NumberFormatException. The field's stored value is shown as it
			// is, whatever the year, month or day type.
			Map<Long, WfFieldValueEntity> tableDatas = requestInfo.getRequestContext();
			WfFieldValueEntity wfFieldValueEntity = tableDatas.get(Long.valueOf(relateObjValue));
			fieldEntity.setShowValue(wfFieldValueEntity.getValue());
		}
	}

	@Override
	public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum,
			List<MarkSdkFormFieldEntity> wfFormFieldEntityList, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
		
		Map<String, WeaFormItem> dateComProps = new HashMap<>();

		List<String> dateFlagList = Arrays.asList("wf_date", "wf_datetime");
		// Keeps only form fields carrying at least one wf_date or wf_datetime tag; disjoint is
		// true when the two lists share no element, so those fields are dropped. An empty input
		// list leaves only the "-2" option later.
		List<MarkSdkFormFieldEntity> dateFormFieldList = 
				wfFormFieldEntityList.stream()
					.filter(item->{
						List<String> fieldTagList = 
								item.getFieldTags()
									.stream()
									.map(WfFieldTypeTag::getTag)
									.collect(Collectors.toList());
						if(Collections.disjoint(fieldTagList, dateFlagList)) {
							return false;
						}else {
							return true;
						}
					}).collect(Collectors.toList());
		// These three controls are built on every call but only put into the map by the year,
		// month or day cases; for any other type the method returns an empty map rather than null.
		WeaFormItem dateValueComProp = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> dateOptions = new ArrayList<>();
		WeaFormItem dateAttributeComProp = new WeaFormItem(WeaFormItemType.CHECKBOX);
		WeaFormItem yearFormatProp = new WeaFormItem(WeaFormItemType.SELECT);
		switch (markFieldTypeEnum) {
		case DATE_YEAR://当前年份
			dateOptions.add(new WeaFormOption("-2",SystemEnv.getHtmlLabelName(112, "当前年份")));
			if(dateFormFieldList.size() > 0) {
				for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateFormFieldList) {
					dateOptions.add(new WeaFormOption((markSdkFormFieldEntity.getId() + ""),markSdkFormFieldEntity.getName()));
				}
			}
			dateValueComProp.setOptions(dateOptions);
			List<WeaFormOption> options = new ArrayList<>();
			// The single checkbox option's value names the date type itself, here "DATE_YEAR",
			// stored under the seqAlone key.
			options.add(new WeaFormOption("DATE_YEAR",SystemEnv.getHtmlLabelName(66167, "年单独流水")));
			dateAttributeComProp.setOptions(options);
			
			//年份格式
			List<WeaFormOption> yearFormtOptions = new ArrayList<>();
			// The year format options carry "0" for four digits and "1" for two digits, each
			// labelled with an example from the current year; the two-digit example takes the last
			// two characters of the year text.
			String fullYearFormat = SystemEnv.getHtmlLabelName(98773, "四位") + "(" + SystemEnv.getHtmlLabelName(98775, "例") + ":" + LocalDate.now().getYear() + ")";
			yearFormtOptions.add(new WeaFormOption("0",fullYearFormat));
			String halfYearFormat = SystemEnv.getHtmlLabelName(98774, "两位") + "(" + SystemEnv.getHtmlLabelName(98775, "例") + ":" + String.valueOf(LocalDate.now().getYear()).substring(String.valueOf(LocalDate.now().getYear()).length() - 2) + ")";
			yearFormtOptions.add(new WeaFormOption("1",halfYearFormat));
			yearFormatProp.setOptions(yearFormtOptions);
			
			dateComProps.put("relateObjValue", dateValueComProp);
			dateComProps.put("seqAlone", dateAttributeComProp);
			// Only the year type gets a markExtend entry; the month and day cases put just
			// relateObjValue and seqAlone.
			dateComProps.put("markExtend", yearFormatProp);
			break;
		case DATE_MONTH://当前月份
			dateOptions.add(new WeaFormOption("-2",SystemEnv.getHtmlLabelName(58762, "当前月份")));
			if(dateFormFieldList.size() > 0) {
				for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateFormFieldList) {
					dateOptions.add(new WeaFormOption((markSdkFormFieldEntity.getId() + ""),markSdkFormFieldEntity.getName()));
				}
			}
			dateValueComProp.setOptions(dateOptions);
			options = new ArrayList<>();
			options.add(new WeaFormOption("DATE_MONTH",SystemEnv.getHtmlLabelName(66168, "月单独流水")));
			dateAttributeComProp.setOptions(options);
			dateComProps.put("relateObjValue", dateValueComProp);
			dateComProps.put("seqAlone", dateAttributeComProp);
			break;
		case DATE_DAY://当前日期
			dateOptions.add(new WeaFormOption("-2",SystemEnv.getHtmlLabelName(58761, "当前日期")));
			if(dateFormFieldList.size() > 0) {
				for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateFormFieldList) {
					dateOptions.add(new WeaFormOption((markSdkFormFieldEntity.getId() + ""),markSdkFormFieldEntity.getName()));
				}
			}
			dateValueComProp.setOptions(dateOptions);
			
			options = new ArrayList<>();
			options.add(new WeaFormOption("DATE_DAY",SystemEnv.getHtmlLabelName(66169, "日单独流水")));
			dateAttributeComProp.setOptions(options);
			dateComProps.put("relateObjValue", dateValueComProp);
			dateComProps.put("seqAlone", dateAttributeComProp);
			break;
		default:
			break;
		}
		
		
		
		return dateComProps;
	}

}
