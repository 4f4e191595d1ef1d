/*
 * Builds the independent-sequence key, and a readable description of it, for a numbering rule when
 * a form creates a new document. The two dealNewSeqAloneInfoDescParams overloads turn either raw
 * request parameters or saved form data plus creator and submission time into a flat string map.
 * That map's keys (year_, month_, day_, formField_, systemField_, some with a _1 suffix) are among
 * those calculateNewSeqAloneInfo reads. calculateNewSeqAloneInfo groups the rule's seqAlone
 * entries by kind, passes one string per entry to a key entity and a description entity, and
 * stores both entities' toString() results on the returned MarkSeqAloneInfoDto. No per-call state
 * is kept in fields.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.dto.NewMarkSeqInfoDescEntity;
import com.zalmevel.workflow.mark.dto.NewMarkSeqInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.SeqAloneTypeEnum;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring bean with field-injected collaborators, so an instance built with new has them null. The
 * form-data overload then fails when it is given no service, or when a browser field asks for
 * superior subcompanies.
 */
@Component
public class NewSeqAloneKeyUtil {

	private static Logger logger = LoggerFactory.getLogger(NewSeqAloneKeyUtil.class);


	/**
	 * Consulted only when the caller of the form-data overload passes a null MarkSDKService.
	 */
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;
	/**
	 * Turns the id values of browser fields whose subComType is YES into the _1 entries of the
	 * form-data overload.
	 */
	@Autowired
	private MarkFieldUtils markFieldUtils;
    /**
     * form表单新增单据时独立流水信息处理
     *
     * @param seqEntityList 编号字段信息
     * @param dateRequestParams 独立流水取值参数
     * @param markSeqAloneInfoDto 独立流水信息，为空时新建
     * @param descMap 独立流水描述取值
     * @return 独立流水信息
     */
    public MarkSeqAloneInfoDto calculateNewSeqAloneInfo(List<MarkFieldEntity> seqEntityList, Map<String, String> dateRequestParams, MarkSeqAloneInfoDto markSeqAloneInfoDto, Map<String, String> descMap) {

		// A caller may pass an existing DTO so that only its two new-sequence fields are filled;
		// null gets a fresh one.
		if(markSeqAloneInfoDto==null){
			markSeqAloneInfoDto = new MarkSeqAloneInfoDto();
		}
		//独立流水号序string处理
		NewMarkSeqInfoEntity newMarkSeqInfoEntity = new NewMarkSeqInfoEntity();
		//独立流水号序string描述处理
		NewMarkSeqInfoDescEntity newMarkSeqInfoDescEntity = new NewMarkSeqInfoDescEntity();
		// Every branch below copies the flag unchanged into both entities, so null or any other
		// value reaches them as is.
		String isWorkflowSeqAlone = dateRequestParams.get("isWorkflowSeqAlone");
		if("1".equals(isWorkflowSeqAlone)){
			//处理 isWorkflowSeqAlone
			newMarkSeqInfoEntity.setWorkflowSeqAloneString("1");
			newMarkSeqInfoDescEntity.setWorkflowSeqAloneString("1");
		}else if("0".equals(isWorkflowSeqAlone)){
			newMarkSeqInfoEntity.setWorkflowSeqAloneString("0");
			newMarkSeqInfoDescEntity.setWorkflowSeqAloneString("0");
		}else {
			newMarkSeqInfoEntity.setWorkflowSeqAloneString(isWorkflowSeqAlone);
			newMarkSeqInfoDescEntity.setWorkflowSeqAloneString(isWorkflowSeqAlone);
		}
		//独立流水号参与计算的独立流水号的通用信息
		List<MarkFieldEntity> seqAloneFieldList =  new ArrayList<>();

		//字段变量处理
		if (seqEntityList.size() > 0) {
			// Field variables are gathered apart because they are ordered by position and are not
			// deduplicated like the other entries.
			List<MarkFieldEntity> markFieldVariableSeqAloneList = seqEntityList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE) && item.getSeqAlone() == 1).collect(Collectors.toList());
			//根据类型和类型对应的id排序
			seqAloneFieldList = seqEntityList.stream()
					.filter(item -> item.getSeqAlone() == 1 && !item.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER) && !item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE))
					.sorted(Comparator.comparing(MarkFieldEntity::getMarkFieldType).thenComparing(MarkFieldEntity::getRelateObjValue))
					.collect(Collectors.collectingAndThen(
							Collectors.toCollection(() -> new TreeSet<MarkFieldEntity>(Comparator.comparing(o1-> o1.getMarkFieldType()+";"+o1.getRelateObjValue()+";"+o1.getSubComType()))), ArrayList::new));
			if (!org.springframework.util.CollectionUtils.isEmpty(markFieldVariableSeqAloneList)){
				//字段变量根据顺序
				Collections.sort(markFieldVariableSeqAloneList, new Comparator<MarkFieldEntity>(){
					public int compare(MarkFieldEntity o1, MarkFieldEntity o2) {
						// 按位置升序
						return o1.getPosition()-o2.getPosition();
					}
				});
				// Field variables sit after all other entries until the stable sort below regroups
				// them by type code.
				seqAloneFieldList.addAll(markFieldVariableSeqAloneList);
			}
		}

		// Collections.sort is stable, so this pass only groups entries by ascending type code
		// without reshuffling inside a group.
		if(seqAloneFieldList.size()>0){
		//        按类型和参数升序
			Collections.sort(seqAloneFieldList, new Comparator<MarkFieldEntity>(){
				public int compare(MarkFieldEntity o1, MarkFieldEntity o2) {
					if(o1.getMarkFieldType().getCode()==o2.getMarkFieldType().getCode()){
						// Entries of one type keep the order given above (field variables by
						// position), which the stored sequence keys were built with.
						return 0;
					}else {
						return o1.getMarkFieldType().getCode()-o2.getMarkFieldType().getCode();
					}
				}
			});
			//处理日期相关的流水
			List<MarkFieldEntity> dateSeqAloneList = seqAloneFieldList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_YEAR_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_MONTH_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_DAY_ALONE)).collect(Collectors.toList());
			// The seqAlone type decides which entries are treated as dates, but the mark field
			// type decides the string shape; a date entry of any other field type contributes
			// nothing.
			if(dateSeqAloneList.size()!=0){
				// Each entry calls setDateSeqAloneString on both entities with the same text; what
				// repeated calls leave behind is up to those entities.
				for(MarkFieldEntity markFieldEntity: dateSeqAloneList){
					String seqAloneFromIndex = "";
					//year
					if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)){
						// Example: relateObjValue 15 with year Y gives year_15_Y-1-1, and a
						// missing year gives year_15_-1-1-1, with -1 standing in for month and
						// day.
						if(!StringUtils.isEmpty(dateRequestParams.get("year_"+markFieldEntity.getRelateObjValue()))){
							newMarkSeqInfoEntity.setDateSeqAloneString("year_"+markFieldEntity.getRelateObjValue()+"_"+dateRequestParams.get("year_"+markFieldEntity.getRelateObjValue())+"-1-1");
							newMarkSeqInfoDescEntity.setDateSeqAloneString("year_"+markFieldEntity.getRelateObjValue()+"_"+dateRequestParams.get("year_"+markFieldEntity.getRelateObjValue())+"-1-1");
						}else {
							newMarkSeqInfoEntity.setDateSeqAloneString("year_"+markFieldEntity.getRelateObjValue()+"_-1-1-1");
							newMarkSeqInfoDescEntity.setDateSeqAloneString("year_"+markFieldEntity.getRelateObjValue()+"_-1-1-1");
						}
					}
					//year-month
					if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)){
						// The parts are year, month and a fixed -1 day, joined with no separator.
						// Year Y and month 07 give month_15_Y07-1; both missing give
						// month_15_-1-1-1.
						List<String> dateMonthList =  new ArrayList<String>();
						if(!StringUtils.isEmpty(dateRequestParams.get("year_"+markFieldEntity.getRelateObjValue()))){
							dateMonthList.add(dateRequestParams.get("year_"+markFieldEntity.getRelateObjValue()));
						}else {
							dateMonthList.add("-1");
						}
						if(!StringUtils.isEmpty(dateRequestParams.get("month_"+markFieldEntity.getRelateObjValue()))){
							dateMonthList.add(dateRequestParams.get("month_"+markFieldEntity.getRelateObjValue()));
						}else {
							dateMonthList.add("-1");
						}
						dateMonthList.add("-1");
						StringBuilder stringBuilder = new StringBuilder();
						if (dateMonthList!=null&&dateMonthList.size()>0){
							for (String str:dateMonthList){
								stringBuilder.append(str);
							}
						}
						newMarkSeqInfoEntity.setDateSeqAloneString("month_"+markFieldEntity.getRelateObjValue()+"_"+stringBuilder.toString());
						newMarkSeqInfoDescEntity.setDateSeqAloneString("month_"+markFieldEntity.getRelateObjValue()+"_"+stringBuilder.toString());
					}
					//year-month-day
					if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)){
						// Year, month and day each become -1 when blank and are joined with no
						// separator, so Y, 07 and 09 give day_15_Y0709. The form-data overload
						// zero-pads month and day, keeping those parts two characters wide.
						List<String> dateDayList =  new ArrayList<String>();
						if(!StringUtils.isEmpty(dateRequestParams.get("year_"+markFieldEntity.getRelateObjValue()))){
							dateDayList.add(dateRequestParams.get("year_"+markFieldEntity.getRelateObjValue()));
						}else {
							dateDayList.add("-1");
						}
						if(!StringUtils.isEmpty(dateRequestParams.get("month_"+markFieldEntity.getRelateObjValue()))){
							dateDayList.add(dateRequestParams.get("month_"+markFieldEntity.getRelateObjValue()));
						}else {
							dateDayList.add("-1");
						}
						if(!StringUtils.isEmpty(dateRequestParams.get("day_"+markFieldEntity.getRelateObjValue()))){
							dateDayList.add(dateRequestParams.get("day_"+markFieldEntity.getRelateObjValue()));
						}else {
							dateDayList.add("-1");
						}
						StringBuilder stringBuilder = new StringBuilder();
						if (dateDayList!=null&&dateDayList.size()>0){
							for (String str:dateDayList){
								stringBuilder.append(str);
							}
						}
						newMarkSeqInfoEntity.setDateSeqAloneString("day_"+markFieldEntity.getRelateObjValue()+"_"+stringBuilder.toString());
						newMarkSeqInfoDescEntity.setDateSeqAloneString("day_"+markFieldEntity.getRelateObjValue()+"_"+stringBuilder.toString());
					}
					//处理字段变量日期
					if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)){
						List<String> dateDayList =  new ArrayList<String>();
						// The granularity comes from the value itself. After dashes are removed,
						// four characters become YYYY-1-1 under prefix year and six become
						// YYYYMM-1 under prefix month. Any other length is used as is under prefix
						// day.
						if(!StringUtils.isEmpty(dateRequestParams.get("fieldVariable_"+markFieldEntity.getId()))){
							//处理日期参数 适当补全
							seqAloneFromIndex = "day";
							String variableDateString = dateRequestParams.get("fieldVariable_"+markFieldEntity.getId());
							variableDateString = variableDateString.replace("-","");
							if(variableDateString.length()==4){
								variableDateString = variableDateString+"-1-1";
								seqAloneFromIndex="year";
							}
							if(variableDateString.length()==6){
								variableDateString = variableDateString+"-1";
								seqAloneFromIndex="month";
						   }
							dateDayList.add(variableDateString);
						}else {
							// A missing value yields the -1-1-1 marker, which the check below uses
							// to write nothing at all for this entry.
							dateDayList.add("-1-1-1");
						}
						StringBuilder stringBuilder = new StringBuilder();
						if (dateDayList!=null&&dateDayList.size()>0){
							for (String str:dateDayList){
								stringBuilder.append(str);
							}
						}
						if(!"-1-1-1".equalsIgnoreCase(stringBuilder.toString())){
							// The key carries relateObjValue even though the value was looked up
							// by the entry's id.
							newMarkSeqInfoEntity.setDateSeqAloneString(seqAloneFromIndex+"_"+markFieldEntity.getRelateObjValue()+"_"+stringBuilder.toString());
							newMarkSeqInfoDescEntity.setDateSeqAloneString(seqAloneFromIndex+"_"+markFieldEntity.getRelateObjValue()+"_"+stringBuilder.toString());
						}
					}
				}
			}
			//处理其他类独立流水
			List<MarkFieldEntity> otherSeqAloneList = seqAloneFieldList.stream().filter(item -> !item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_YEAR_ALONE) && !item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_MONTH_ALONE) && !item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_DAY_ALONE)).collect(Collectors.toList());
			if(otherSeqAloneList.size()>0){
				// Only the first entry matters for the skip test below, which applies only when it
				// is the sole non-date entry; the _1 keys are where superior-subcompany values are
				// stored.
				MarkFieldEntity firstOtherSeqAloneField = otherSeqAloneList.get(0);
				//只有一个且为组织结构类型、取值都为空的情况下不处理
				if(otherSeqAloneList.size()!=1||!(firstOtherSeqAloneField.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DEPARTMENT_ALONE) || firstOtherSeqAloneField.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUBCOMPANY_ALONE) || firstOtherSeqAloneField.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE))
						||!StringUtils.isEmpty(dateRequestParams.get("formField_"+firstOtherSeqAloneField.getRelateObjValue()))||!StringUtils.isEmpty(dateRequestParams.get("systemField_"+firstOtherSeqAloneField.getRelateObjValue()))||!StringUtils.isEmpty(dateRequestParams.get("formField_"+firstOtherSeqAloneField.getRelateObjValue()+"_1"))||!StringUtils.isEmpty(dateRequestParams.get("systemField_"+firstOtherSeqAloneField.getRelateObjValue()+"_1"))){
						//其他类重新对应
						List<MarkFieldEntity> radioSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.RADIO_ALONE)).collect(Collectors.toList());
						if (radioSeqAloneList.size()>0){
							for (MarkFieldEntity markFieldEntity:radioSeqAloneList){
								// Radio entries read only formField_ keys; an empty value writes
								// neither key nor description for that entry.
								String seqRadioValue = dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue());
								if (!StringUtils.isEmpty(seqRadioValue)){
									newMarkSeqInfoEntity.setRadioSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_"+DateStringUtil.orderListStringIdAsc(seqRadioValue));
									newMarkSeqInfoDescEntity.setRadioSeqAloneString(markFieldEntity.getMarkContextName()+"-"+descMap.get("formField_"+markFieldEntity.getRelateObjValue()));
								}
							}
						}
						//组织结构类重新对应
						List<MarkFieldEntity> strucSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DEPARTMENT_ALONE)||item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUBCOMPANY_ALONE)||item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)).collect(Collectors.toList());
						if (strucSeqAloneList.size()>0){
							// Collects one piece per organisation entry that produced a value,
							// later joined with commas into a single key string.
							List<String> strucListString = new ArrayList<>();
							for (MarkFieldEntity markFieldEntity:strucSeqAloneList){
								// Size before this entry, compared afterwards to learn whether
								// this entry appended a piece that must get the organs_ prefix.
								int strucSizeBefore = strucListString.size();
								if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)){
									if(!StringUtils.isEmpty(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue()))||!StringUtils.isEmpty(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue()+"_1"))){
										// Superior-subcompany entries read the _1 key and pass _1
										// to orderListIdAsc; other organisation types read the
										// plain key.
										if(markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)){
											strucListString.add(DateStringUtil.orderListIdAsc(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue()+"_1"),"_1"));
										}else {
											strucListString.add(DateStringUtil.orderListIdAsc(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue())));
										}
										newMarkSeqInfoDescEntity.setOrganSeqAloneString(markFieldEntity.getMarkContextName()+"-"+descMap.get("formField_"+markFieldEntity.getRelateObjValue()));
									}
								}
								// System fields append a piece without checking for an empty
								// value, unlike form fields and field variables.
								if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD)){
									if(markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)){
										strucListString.add(DateStringUtil.orderListIdAsc(dateRequestParams.get("systemField_"+markFieldEntity.getRelateObjValue()),"_1"));
									}else {
										strucListString.add(DateStringUtil.orderListIdAsc(dateRequestParams.get("systemField_"+markFieldEntity.getRelateObjValue())));
									}
									// The prefix comes from SystemEnv's label lookup, with the
									// given text as fallback.
									newMarkSeqInfoDescEntity.setOrganSeqAloneString(SystemEnv.getHtmlLabelName(114285L, "系统字段")+"-"+descMap.get("systemField_"+markFieldEntity.getRelateObjValue()));
								}
								// 组织结构字段变量
                                if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)){
                                    // Field variables add to the key only; no organisation
                                    // description is written for them.
                                    if(!StringUtils.isEmpty(dateRequestParams.get("fieldVariable_" + markFieldEntity.getId()))||!StringUtils.isEmpty(dateRequestParams.get("fieldVariable_" + markFieldEntity.getId()+"_1"))){
										if(markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)){
											strucListString.add(DateStringUtil.orderListIdAsc(dateRequestParams.get("fieldVariable_" + markFieldEntity.getId()+"_1"),"_1"));
										}else {
											strucListString.add(DateStringUtil.orderListIdAsc(dateRequestParams.get("fieldVariable_"+markFieldEntity.getId())));
										}
                                    }
                                }
								// Example: entries with relateObjValue 3 and 8 that yield a and b
								// end as organs_3_a,organs_8_b after the join.
								if(strucListString.size()>strucSizeBefore){
									String lastInfo = strucListString.get(strucListString.size()-1);
									strucListString.set(strucListString.size()-1,"organs_"+markFieldEntity.getRelateObjValue()+"_"+lastInfo);
								}
							}
							if(strucListString.size()>0){
								newMarkSeqInfoEntity.setOrganSeqAloneString(String.join(",",strucListString));
							}
						}
						//人力资源类重新对应
						List<MarkFieldEntity> hrmSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.HRM_ALONE)).collect(Collectors.toList());
						if (hrmSeqAloneList.size()>0){
							for (MarkFieldEntity markFieldEntity:hrmSeqAloneList){
								if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)){
									// An empty form value still writes a key ending in
									// hrm_<context id>_ with nothing after the underscore, and a
									// description ending in '-'.
									if(StringUtils.isEmpty(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue()))){
										newMarkSeqInfoEntity.setHrmSeqAloneString("hrm_"+markFieldEntity.getMarkFieldContextId()+"_");
										newMarkSeqInfoDescEntity.setHrmSeqAloneString(markFieldEntity.getMarkContextName()+"-");
									}else {
										newMarkSeqInfoEntity.setHrmSeqAloneString("hrm_"+markFieldEntity.getMarkFieldContextId()+"_"+DateStringUtil.orderListIdAsc(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue())));
										newMarkSeqInfoDescEntity.setHrmSeqAloneString(markFieldEntity.getMarkContextName()+"-"+descMap.get("formField_"+markFieldEntity.getRelateObjValue()));
									}

								}
								else if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD)){
									// System field values go to orderListIdAsc without an
									// emptiness check.
									newMarkSeqInfoEntity.setHrmSeqAloneString("hrm_"+markFieldEntity.getMarkFieldContextId()+"_"+DateStringUtil.orderListIdAsc(dateRequestParams.get("systemField_"+markFieldEntity.getRelateObjValue())));
									newMarkSeqInfoDescEntity.setHrmSeqAloneString(SystemEnv.getHtmlLabelName(114285L, "系统字段")+"-"+descMap.get("systemField_"+markFieldEntity.getRelateObjValue()));
								}

								else if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)){
									newMarkSeqInfoEntity.setHrmSeqAloneString("hrm"+markFieldEntity.getMarkFieldContextId()+"_"+DateStringUtil.orderListIdAsc(dateRequestParams.get("fieldVariable_" + markFieldEntity.getId())));
								} else {
									// Any other field type writes the empty form hrm_<context id>_
									// and a bare '-' description.
									newMarkSeqInfoEntity.setHrmSeqAloneString("hrm_"+markFieldEntity.getMarkFieldContextId()+"_");
									newMarkSeqInfoDescEntity.setHrmSeqAloneString(markFieldEntity.getMarkContextName()+"-");
								}
							}
						}
						//浏览按钮重新对应
						List<MarkFieldEntity> browserSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_BROWSER)).collect(Collectors.toList());
						// Browser and common entries share the shape <seqAloneFromIndex>_<context
						// id>_<value>. An empty value leaves the key ending in '_' and the
						// description ending in '--'. Both kinds write through the same
						// description setter, setFormFieldSeqAloneString.
						if (browserSeqAloneList.size()>0){
							for (MarkFieldEntity markFieldEntity:browserSeqAloneList){
								// Field variables are looked up by entity id under fieldVariable_,
								// and every other field type by relateObjValue under formField_.
								if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)){
									if(StringUtils.isEmpty(dateRequestParams.get("fieldVariable_"+markFieldEntity.getId()))){
										newMarkSeqInfoEntity.setFormFieldBrowserSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_");
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"--");
									}else {
										newMarkSeqInfoEntity.setFormFieldBrowserSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_"+DateStringUtil.orderListIdAsc(dateRequestParams.get("fieldVariable_"+markFieldEntity.getId())));
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"-"+descMap.get("fieldVariable_"+markFieldEntity.getId()));
									}

								} else {
									if(StringUtils.isEmpty(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue()))){
										newMarkSeqInfoEntity.setFormFieldBrowserSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_");
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"--");
									}else {
										newMarkSeqInfoEntity.setFormFieldBrowserSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_"+DateStringUtil.orderListIdAsc(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue())));
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"-"+descMap.get("formField_"+markFieldEntity.getRelateObjValue()));
									}

								}
							}
						}
						//普通字段重新对应
						List<MarkFieldEntity> commonFieldSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_COMMON)).collect(Collectors.toList());
						// Unlike browser entries, common field values go into the key raw, not
						// through orderListIdAsc.
						if (commonFieldSeqAloneList.size()>0){
							for (MarkFieldEntity markFieldEntity:commonFieldSeqAloneList){
								if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)){
									if(StringUtils.isEmpty(dateRequestParams.get("fieldVariable_"+markFieldEntity.getId()))){
										newMarkSeqInfoEntity.setFormFieldCommonSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_");
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"--");
									}else {
										newMarkSeqInfoEntity.setFormFieldCommonSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_"+dateRequestParams.get("fieldVariable_"+markFieldEntity.getId()));
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"-"+descMap.get("fieldVariable_"+markFieldEntity.getId()));
									}
								} else {
									if(StringUtils.isEmpty(dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue()))){
										newMarkSeqInfoEntity.setFormFieldCommonSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_");
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"--");
									}else {
										newMarkSeqInfoEntity.setFormFieldCommonSeqAloneString(markFieldEntity.getSeqAloneFromIndex()+"_"+markFieldEntity.getMarkFieldContextId()+"_"+dateRequestParams.get("formField_"+markFieldEntity.getRelateObjValue()));
										newMarkSeqInfoDescEntity.setFormFieldSeqAloneString(markFieldEntity.getMarkContextName()+"-"+descMap.get("formField_"+markFieldEntity.getRelateObjValue()));
									}
								}
							}
						}
				}
			}
		}
		// Both strings come from the entities' own toString, so their format is defined there.
		// With no seqAlone entries, only the workflow flag has been set.
		markSeqAloneInfoDto.setNewSeqAloneInfo(newMarkSeqInfoEntity.toString());
		markSeqAloneInfoDto.setNewSeqAloneInfoDesc(newMarkSeqInfoDescEntity.toString());
		return markSeqAloneInfoDto;
    }

	/**
	 * 独立流水号描述参数处理，入参为规则信息和前端传入的数据
	 * @param markSeqParam 请求参数
	 * @param seqAloneMarkFieldEntityList 独立流水字段信息
	 *
	 * @return 独立流水取值key与对应值
	 */
	public Map<String, String> dealNewSeqAloneInfoDescParams(List<MarkFieldEntity> seqAloneMarkFieldEntityList, Map<String,Object> markSeqParam) {
		Map<String,String> resultMap = new HashMap<>();
		// An empty list returns an empty map; a null list throws NullPointerException on size().
		if (seqAloneMarkFieldEntityList.size()<=0){
			return resultMap;
		}
		for (MarkFieldEntity markFieldEntity : seqAloneMarkFieldEntityList) {
			switch (markFieldEntity.getMarkFieldType()) {
				// Each date type copies only the parts it uses, year alone for DATE_YEAR up to all
				// three for DATE_DAY. Values are cast to String unchecked, so a non-String
				// parameter throws ClassCastException, and a missing one is stored as null.
				case DATE_YEAR:
					//year
					String yearKey = "year_" + markFieldEntity.getRelateObjValue();
						resultMap.put(yearKey,(String) markSeqParam.get(yearKey));
					break;
				case DATE_MONTH:
					//year
					String yearKey1 = "year_" + markFieldEntity.getRelateObjValue();
						resultMap.put(yearKey1,(String) markSeqParam.get(yearKey1));
					//month
					String monthKey = "month_" + markFieldEntity.getRelateObjValue();
						resultMap.put(monthKey,(String) markSeqParam.get(monthKey));
					break;
				case DATE_DAY:
					//year
					String yearKey2 = "year_" + markFieldEntity.getRelateObjValue();
						resultMap.put(yearKey2,(String) markSeqParam.get(yearKey2));
					//month
					String monthKey2 = "month_" + markFieldEntity.getRelateObjValue();
						resultMap.put(monthKey2,(String) markSeqParam.get(monthKey2));
					//day
					String dayKey = "day_" + markFieldEntity.getRelateObjValue();
						resultMap.put(dayKey,(String) markSeqParam.get(dayKey));
					break;
				case FORM_FIELD:
					String formFieldName = "formField_" + markFieldEntity.getRelateObjValue();
					Object formFieldParamObject = markSeqParam.get(formFieldName);
					if (formFieldParamObject==null){
						// continue inside the switch goes on to the next entity, so a missing form
						// value leaves no key at all.
						continue;
					}
					// Accepted shapes are a String, a Map with a content entry, or a List whose
					// first element is a String or such a Map; every stored value is trimmed.
					if(formFieldParamObject instanceof String) {
						resultMap.put(formFieldName,((String) formFieldParamObject).trim());
					}
					else if(formFieldParamObject instanceof Map){
						Map<String,Object> formFieldParams = (Map<String,Object>)markSeqParam.get(formFieldName);
						String content = (String) formFieldParams.get("content");
						resultMap.put(formFieldName,content.trim());
					}
					else if (formFieldParamObject instanceof List) {
						// An empty list, or a first element of any other type, stores nothing for
						// this field.
						if(((List<?>) formFieldParamObject).size()>0){
							if(((List<?>) formFieldParamObject).get(0) instanceof String){
								resultMap.put(formFieldName,((String) ((List<?>) formFieldParamObject).get(0)).trim());
							}
							if(((List<?>) formFieldParamObject).get(0) instanceof Map){
								String content = (String)((Map)((List<?>) formFieldParamObject).get(0)).get("content");
								String name = (String)((Map)((List<?>) formFieldParamObject).get(0)).get("name");
								// For a selected item whose content is empty, the name is used
								// instead.
								if(StringUtils.isEmpty(content)&&!StringUtils.isEmpty(name)){
									content = name;
								}
								resultMap.put(formFieldName,content.trim());
							}
						}
					}else {
						// Any other type is cast to String, so a non-String object throws
						// ClassCastException here.
						resultMap.put(formFieldName,((String) formFieldParamObject).trim());
					}
					break;
				case SYSTEM_FIELD:
					String systemName = "systemField_"+markFieldEntity.getRelateObjValue();
					Object systemObject = markSeqParam.get(systemName);
					if (systemObject==null){
						continue;
					}
					Map<String,Object> systemParams = new HashMap<>();
					// Only java.util.ArrayList takes the list branch. An empty list leaves an
					// empty map, so null is stored, and any other non-Map type fails the cast
					// below.
					if(systemObject instanceof ArrayList){
						List<Map<String,Object>> mapList = (List<Map<String,Object>>)systemObject;
						if(mapList.size()>0){
							systemParams = mapList.get(0);
						}
					}else {
						systemParams = (Map<String,Object>)systemObject;
					}
					String systemId = (String)systemParams.get("content");
					resultMap.put(systemName,systemId);
					break;
				// Every other mark field type, field variables included, adds nothing to the map.
				default:
					break;
			}
		}
		return resultMap;
	}


	/**
	 * 独立流水号描述参数处理，入参为规则信息和表单数据
	 * @param seqAloneMarkFieldEntityList 独立流水字段信息
	 * @param markFieldContextIdMap 表单数据
	 * @param creator 创建人id
	 * @param localDateTime 提交时间
	 * @param markSDKService 为空时从工厂获取
	 * @return 独立流水取值key与对应值
	 */
	public Map<String, String> dealNewSeqAloneInfoDescParams(List<MarkFieldEntity> seqAloneMarkFieldEntityList, Map<String,MarkSdkFieldValueEntityDto> markFieldContextIdMap,long creator,LocalDateTime localDateTime, MarkSDKService markSDKService) {
		// Resolved once for all entries: FORM_FIELD lookups pass it to the SDK, and the
		// approval-person branch reads its name from it.
		WeaUser user = OrgUtil.getUser(creator);
		Map<String,String> resultMap = new HashMap<>();
		if (seqAloneMarkFieldEntityList.size()<=0){
			return resultMap;
		}
		if (markSDKService == null) {
			markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
		}
		for (MarkFieldEntity markFieldEntity : seqAloneMarkFieldEntityList) {
			switch (markFieldEntity.getMarkFieldType()) {
				case DATE_YEAR:
				case DATE_MONTH:
				case DATE_DAY:
					// A relateObjValue of -2 takes the date from localDateTime; any other value
					// names a form field whose stored value is parsed. All three year, month and
					// day keys are written whatever the granularity, and month and day are
					// zero-padded, so month 7 becomes 07.
					if(!"-2".equals(markFieldEntity.getRelateObjValue())){
						//year
						MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
						if(markSdkFieldValueEntityDto!=null){
							LocalDateTime markFieldDate = MarkDateUtil.getMarkFieldDate(markSdkFieldValueEntityDto.getValue());
							// If the field is absent or its value does not parse to a date, no
							// date keys are written, and calculateNewSeqAloneInfo then falls back
							// to -1 parts.
							if(markFieldDate!=null){
								resultMap.put("year_"+markFieldEntity.getRelateObjValue(),String.valueOf(markFieldDate.getYear()));
								//month
								resultMap.put("month_"+markFieldEntity.getRelateObjValue(),String.format("%02d", markFieldDate.getMonthValue()));
								resultMap.put("day_"+markFieldEntity.getRelateObjValue(),String.format("%02d",markFieldDate.getDayOfMonth()));
							}
						}
					}else {
						resultMap.put("year_"+markFieldEntity.getRelateObjValue(),String.valueOf(localDateTime.getYear()));
						//month
						resultMap.put("month_"+markFieldEntity.getRelateObjValue(),String.format("%02d", localDateTime.getMonthValue()));
						resultMap.put("day_"+markFieldEntity.getRelateObjValue(),String.format("%02d", localDateTime.getDayOfMonth()));
					}
					break;
				case FORM_FIELD:
					String formFieldName = "formField_" + markFieldEntity.getRelateObjValue();
					// relateObjValue must be numeric here, or Long.parseLong throws
					// NumberFormatException; a null field definition adds nothing.
					MarkSdkFormFieldEntity markSdkFormFieldEntity = markSDKService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
					if(markSdkFormFieldEntity!=null){
						//处理浏览按钮
						if(!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_browser"))){
							//如果是浏览按钮类型 , 直接取表单数据
							MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
							if(markSdkFieldValueEntityDto!=null){
								// With subComType YES, the result of getNamesBySubComToTop on the
								// id values goes under the _1 suffix, which the
								// SUP_SUBCOMPANY_ALONE handling in calculateNewSeqAloneInfo reads.
								// Otherwise the plain key gets the stored value.
								if (markFieldEntity.getSubComType()==YesNoEnum.YES.getCode()){
									String idValues = markSdkFieldValueEntityDto.getIdValues();
									String topIdValues = markFieldUtils.getNamesBySubComToTop(idValues);
									resultMap.put(formFieldName+"_1", topIdValues);
								}else {
									resultMap.put(formFieldName, markSdkFieldValueEntityDto.getValue());
								}
							}
						}
						//处理选择按钮
						else if(!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box","wf_select_menu","wf_multiple_box"))){
							// Select fields always produce a key, so calculateNewSeqAloneInfo
							// never sees that key empty for them.
							MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
							if(markSdkFieldValueEntityDto!=null){
								if(!StringUtils.isEmpty(markSdkFieldValueEntityDto.getIdValues())){
									resultMap.put(formFieldName, markSdkFieldValueEntityDto.getValue());
								}else {
						            //取值没有数据时取字段id
									resultMap.put(formFieldName, markSdkFormFieldEntity.getId());
								}
							}else {
								//取值没有数据时取字段id
								resultMap.put(formFieldName, markSdkFormFieldEntity.getId());
							}
						}
						//处理数字按钮 去除中间0
						else if(!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_number","wf_decimal"))){
							MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
							if(markSdkFieldValueEntityDto!=null){
								// DateStringUtil.exceptZero is applied only to non-empty values;
								// an absent field writes nothing here, unlike select fields.
								if(!StringUtils.isEmpty(markSdkFieldValueEntityDto.getValue())){
									resultMap.put(formFieldName, DateStringUtil.exceptZero(markSdkFieldValueEntityDto.getValue()));
								}else {
									//字段中没有数据的情况下 填""
									resultMap.put(formFieldName, "");
								}
							}
						}
						// 处理其他类型 , 直接取表单数据
						else{
							MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
							// Other field types add a key only when a non-empty value exists, and
							// that value is trimmed.
							if(markSdkFieldValueEntityDto!=null && !StringUtils.isEmpty(markSdkFieldValueEntityDto.getValue())){
								resultMap.put(formFieldName, markSdkFieldValueEntityDto.getValue().trim());
							}
						}
					}
					break;
				case SYSTEM_FIELD:
					String systemName = "systemField_"+markFieldEntity.getRelateObjValue();
					// relateObjValue is compared with the string form of each
					// MarkSystemFieldTypeEnum value, and a value matching none adds nothing. The
					// +"" turns a null name into the text null, while a null user throws here.
					if(String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()).equals(markFieldEntity.getRelateObjValue())){
						resultMap.put(systemName,user.getUserName()+"");
					}else if(String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())){
						WeaDepartMent userDepartMent = OrgUtil.getUserDepartMent(creator);
						if(userDepartMent!=null){
							resultMap.put(systemName,userDepartMent.getDepartMentName()+"");
						}
					}else if(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())){
						WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(creator);
						if(userSubCompany!=null){
							resultMap.put(systemName,userSubCompany.getSubCompanyName()+"");
						}
					}else if(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())){
						//没有上级分部时取所在分部
						WeaSubCompany ownSubCompany = OrgUtil.getUserSubCompany(creator);
						if(ownSubCompany!=null){
							long subCompanyId = ownSubCompany.getSubCompanyId();
							WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSuperSub(subCompanyId);
							if(userSubCompany == null){
								userSubCompany = ownSubCompany;
							}
							resultMap.put(systemName,userSubCompany.getSubCompanyName()+"");
						}
					}
					break;
				default:
					break;
			}
		}
		return resultMap;
	}



}
