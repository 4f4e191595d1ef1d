/*
 * Turns comma-separated ids of checkbox options, departments or subcompanies into comma-separated
 * abbreviations for a mark definition. Each id is looked up first in the tenant's abbreviation
 * table for that mark definition and field, through the DAO for its kind. When no abbreviation is
 * set, the option label, department name or subcompany name is used instead. Other helpers read
 * org marks directly, pass code lookups to the SDK service that the factory supplies, and add org
 * tags to relation browser fields. The parse methods keep input order and produce one entry per
 * id, duplicates included.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkReserveAbbrConstant;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.dao.ShortNameSettingDao;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MarkAbbrUtils {
    /**
     * Abbreviation table for checkbox options, queried with field id, mark definition id, option
     * id and tenant key, in that order.
     */
    @Autowired
    private ShortNameSettingDao shortNameSettingDao;
    /**
     * Department abbreviations, queried with mark definition id first and field id second; this is
     * the reverse of the order shortNameSettingDao uses.
     */
    @Autowired
    private DeptAbbrDao deptAbbrDao;
    /**
     * Subcompany abbreviations, which also take the subcompany type.
     */
    @Autowired
    private SubComAbbrDao subComAbbrDao;
    /**
     * Supplies the SDK service used for department code lookups.
     */
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * 多选框选项转换为简称
     *
     * @param markDefId
     * @param fieldId
     * @param idValues
     * @param value
     * @param user
     * @return
     */
    public String parseMutiCheck(long markDefId, long fieldId, String idValues, String value, WeaUser user) {
        String abbrByField = "";
        if (StringUtils.isEmpty(value)) {
            return abbrByField;
        }
        // idValues and value are parallel lists: entry i of value is the label of option i. value
        // must have at least as many entries as idValues, or get(i) throws, and idValues must be
        // non-null.
        List<String> fieldOptionIdList = Arrays.asList(idValues.split(","));
        List<String> fieldOptionValueList = Arrays.asList(value.split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fieldOptionIdList.size(); i++) {
            // If an id appears twice, its label is taken from its last occurrence.
            map.put(fieldOptionIdList.get(i) + "", fieldOptionValueList.get(i) + "");
        }
        for (String fieldValue : fieldOptionIdList) {
            // Runs one DAO query per id. For example, ids "3,5" with labels "Red,Blue", where only
            // option 5 has the abbreviation "B", give "Red,B".
            String valueAbbr = shortNameSettingDao.getAbbrByFieldId(fieldId, markDefId, Long.parseLong(fieldValue), user.getTenantKey());
            if (StringUtils.isEmpty(valueAbbr)) {
                // The fallback label is used exactly as the split left it, including any spaces
                // around it.
                abbrByFieldList.add(map.get(fieldValue));
            } else {
                abbrByFieldList.add(valueAbbr);
            }
        }
        // Joins the results in the order of idValues, so "3,3" yields two entries.
        abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        return abbrByField;
    }

    /**
     * 多选部门校验
     *
     * @param markDefId
     * @param fieldId
     * @param idValues
     * @param value
     * @param user
     * @return
     */
    public String parseMutiDept(long markDefId, long fieldId, String idValues, String value, WeaUser user) {
        String abbrByField = "";
        // value is only checked for emptiness; the ids to convert come from idValues.
        if (StringUtils.isEmpty(value)) {
            return abbrByField;
        }
        List<String> fieldDeptIdList = Arrays.asList(idValues.split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        for (String fieldValue : fieldDeptIdList) {
            // Long.parseLong throws on blank or padded ids, so idValues must be plain numbers such
            // as "12,40".
            String valueAbbr = deptAbbrDao.getAbbrByFieldId(markDefId, fieldId, Long.parseLong(fieldValue), user.getTenantKey());
            if (StringUtils.isEmpty(valueAbbr)) {
                // Without an abbreviation the department name is used, so getDepartMent must
                // return a department for every id.
                WeaDepartMent departMent = OrgUtil.getDepartMent(Long.parseLong(fieldValue));
                abbrByFieldList.add(departMent.getDepartMentName());
            } else {
                abbrByFieldList.add(valueAbbr);
            }
        }
        abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        return abbrByField;
    }

    /**
     * 多选种类校验
     *
     * @param markDefId
     * @param subComType
     * @param fieldId
     * @param idValues
     * @param value
     * @param user
     * @return
     */
    public String parseMutiSubCom(long markDefId, int subComType, long fieldId, String idValues, String value, WeaUser user) {
        String abbrByField = "";
        if (StringUtils.isEmpty(value)) {
            return abbrByField;
        }
        List<String> fieldOptionIdList = Arrays.asList(idValues.split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        for (String fieldValue : fieldOptionIdList) {
            // subComType is passed only to the abbreviation lookup; the subcompany-name fallback
            // does not use it.
            String valueAbbr = subComAbbrDao.getAbbrByFieldId(markDefId, subComType, fieldId, Long.parseLong(fieldValue), user.getTenantKey());
            if (StringUtils.isEmpty(valueAbbr)) {
                WeaSubCompany subComp = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(fieldValue));
                abbrByFieldList.add(subComp.getSubCompanyName());
            } else {
                abbrByFieldList.add(valueAbbr);
            }
        }
        abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        return abbrByField;
    }

    /**
     * 保留字段多选框标识符校验
     * 未设置简称时取选项名称
     *
     * @param fieldOptionsMap
     * @param fieldId
     * @param markdefId
     * @param value
     * @param user
     * @return
     */
    public String parseMutiMarkReserve(Map<Long, String> fieldOptionsMap, long fieldId, long markdefId, String value, WeaUser user){
        String returnValue = "";
        if (StringUtils.isEmpty(value)) {
            return returnValue;
        }
        // "-1" is treated as no selection and yields an empty string.
        if("-1".equals(value)){
            return returnValue;
        }
        //多值换标识
        List<String> idList = Arrays.asList(value.split(","));
        List<String> returnValueList = new ArrayList<>();
        // A value made only of commas splits to an empty list and returns an empty string.
        if (idList.size() > 0) {
            for (String fieldValue : idList) {
                // Here value holds option ids, unlike parseMutiCheck, which receives ids and
                // labels separately. Fallback labels come from fieldOptionsMap, keyed by the
                // parsed id.
                String abbrByFieldId = shortNameSettingDao.getAbbrByFieldId(fieldId, markdefId, Long.parseLong(fieldValue), user.getTenantKey());
                if(StringUtils.isEmpty(abbrByFieldId)){
                    // If the option is missing from the map, null is added, and Collectors.joining
                    // writes it as the text "null".
                    abbrByFieldId = fieldOptionsMap.get(Long.parseLong(fieldValue));
                }
                returnValueList.add(abbrByFieldId);
            }
            returnValue = returnValueList.stream().collect(Collectors.joining(","));
            return returnValue;
        } else {
            return returnValue;
        }
    }

    /**
     * @Description 修改保留字段的多选框
     * @param markdefId
     * @param value   文号定义里面部门/分部ID
     * @param flag    部门或分部标志（MarkReserveAbbrConstant）
     * @param user
     * @return
     */
    public String parseMutiMarkReserve(long markdefId,int subComType,long fieldId, String value, int flag, WeaUser user) {
        String returnValue = "";
        if (StringUtils.isEmpty(value)) {
            return returnValue;
        }
        //多值换标识
        List<String> idList = Arrays.asList(value.split(","));
        List<String> returnValueList = new ArrayList<>();
        if (idList.size() > 0) {
            for (String fieldValue : idList) {
                // flag chooses the source for each id: the department code uses deptAbbrDao with
                // the department name as fallback, and the subcompany code uses subComAbbrDao with
                // the subcompany name as fallback. A flag that matches neither adds nothing, so
                // the result is an empty string.
                if(flag == MarkReserveAbbrConstant.DEPT.getCode()){
                    String abbrByFieldId = deptAbbrDao.getAbbrByFieldId(markdefId, fieldId, Long.parseLong(fieldValue), user.getTenantKey());
                    if(StringUtils.isEmpty(abbrByFieldId)){
                        abbrByFieldId = OrgUtil.getDepartMent(Long.parseLong(fieldValue)).getDepartMentName();
                    }
                    returnValueList.add(abbrByFieldId);
                }
                if(flag ==MarkReserveAbbrConstant.SUBCOM.getCode()){
                    String abbrByFieldId = subComAbbrDao.getAbbrByFieldId(markdefId,subComType, fieldId, Long.parseLong(fieldValue), user.getTenantKey());
                    if(StringUtils.isEmpty(abbrByFieldId)){
                        abbrByFieldId = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(fieldValue)).getSubCompanyName();
                    }
                    returnValueList.add(abbrByFieldId);
                }
            }
            returnValue = returnValueList.stream().collect(Collectors.joining(","));
            return returnValue;
        } else {
            return returnValue;
        }
    }

    /**
     * 通过id获取分部code
     *
     * @param idValues id
     * @return
     */
    public String parseSubCodeByIds(String idValues) {
        String abbrByField = "";
        if (StringUtils.isEmpty(idValues)) {
            return abbrByField;
        }
        List<String> fieldOptionIdList = Arrays.asList(idValues.split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        // No abbreviation table is consulted here; the result comes only from the org data of each
        // id.
        if (fieldOptionIdList.size() > 0) {
            for (String fieldValue : fieldOptionIdList) {
                // The subcompany's own mark is preferred and its name is the fallback. For
                // example, a subcompany with an empty mark and the name "East" contributes "East".
                WeaSubCompany subComp = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(fieldValue));
                if (StringUtils.isEmpty(subComp.getSubCompanyMark())) {
                    abbrByFieldList.add(subComp.getSubCompanyName());
                } else {
                    abbrByFieldList.add(subComp.getSubCompanyMark());
                }
            }
            abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        }
        return abbrByField;
    }

    /**
     * 通过id获取部门code（逗号分隔）
     *
     * @param idValues id
     * @return
     */
    public String parseDeptCodeByIds(String idValues) {
        String abbrByField = "";
        if (StringUtils.isEmpty(idValues)) {
            return abbrByField;
        }
        List<String> fieldOptionIdList = Arrays.asList(idValues.split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        if (fieldOptionIdList.size() > 0) {
            for (String fieldValue : fieldOptionIdList) {
                // Same rule for departments: DepartMentMark if it is set, otherwise
                // DepartMentName, with one OrgUtil lookup per id.
                WeaDepartMent departMent = OrgUtil.getDepartMent(Long.parseLong(fieldValue));
                if (StringUtils.isEmpty(departMent.getDepartMentMark())) {
                    abbrByFieldList.add(departMent.getDepartMentName());
                } else {
                    abbrByFieldList.add(departMent.getDepartMentMark());
                }
            }
            abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        }
        return abbrByField;
    }

    /**
     * 通过id获取部门标识
     * @param id id
     * @param user
     * @return
     */
    public String getCodeById(Long id, WeaUser user) {
        // The SDK service is taken from the factory on every call rather than kept here, so
        // whatever the factory returns at that moment answers.
        return markSDKServiceFactory.getMarkSDKServiceFromFactory().getDepCodeById(id, user);
    }

    /**
     * 通过idList获取部门标识(逗号分隔)
     * @param idString
     * @param user
     * @return
     */
    public String getCodesByIdList(String idString, WeaUser user) {
        // Passes the whole comma-separated string to the SDK service in one call, unlike the
        // per-id loops above.
        return markSDKServiceFactory.getMarkSDKServiceFromFactory().getDepCodesByIdList(idString, user);
    }


    /**
     * @Description: 为分部/部门/人员关联浏览框补充对应的字段标签
     * @Param: [wfFormFieldEntity]
     * @return: com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     */
    public WfFormFieldEntity dealRelateBrowser(WfFormFieldEntity wfFormFieldEntity) {
        // Changes the given entity in place and returns the same instance; null is returned as is.
        if (wfFormFieldEntity == null) {
            return wfFormFieldEntity;
        }
        // Only fields of type "RelateBrowser" are changed; other field types come back untouched.
        if ("RelateBrowser".equals(wfFormFieldEntity.getFieldType())) {
            Map<String, Object> browerTypeMap = wfFormFieldEntity.getOtherParams();
            if (browerTypeMap != null) {
                String browserType = DataTransUtil.null2String(browerTypeMap.get("browserType"));
                // fieldTags must be non-null and modifiable, because it is streamed and then
                // appended to.
                List<WfFieldTypeTag> fieldTags = wfFormFieldEntity.getFieldTags();
                // browserType is compared exactly against three distinct values, so at most one
                // branch adds a tag on each call.
                if ("subcompany".equals(browserType)) {
                    // WF_SUB_COMPANY is added only when no existing tag reports the string
                    // wf_sub_company. For example, an empty tag list for a "subcompany" browser
                    // gains one tag.
                    if (Collections.disjoint(fieldTags.stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                        wfFormFieldEntity.getFieldTags().add(WfFieldTypeTag.WF_SUB_COMPANY);
                    }
                }

                if ("department".equals(browserType)) {
                    if (Collections.disjoint(fieldTags.stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                        wfFormFieldEntity.getFieldTags().add(WfFieldTypeTag.WF_DEPARTMENT);
                    }
                }
                if ("resource".equals(browserType)) {
                    if (Collections.disjoint(fieldTags.stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_hrmresource"))) {
                        wfFormFieldEntity.getFieldTags().add(WfFieldTypeTag.WF_HRMRESOURCE);
                    }
                }
            }
        }
        return wfFormFieldEntity;
    }


    /**
     * @Description: 多选框选项转换为简称
     * @Param: [markDefId, fieldId, wfFieldValueEntity, user]
     * @return: java.lang.String
     */
    @Deprecated
    public String parseMutiCheck(long markDefId, long fieldId, MarkSdkFieldValueEntity wfFieldValueEntity, WeaUser user) {
        // Deprecated overload that does the same conversion as the string-based parseMutiCheck,
        // but reads ids and labels from the entity and returns an empty string for a null entity.
        String abbrByField = "";
        if (wfFieldValueEntity == null) {
            return abbrByField;
        }
        if (StringUtils.isEmpty(wfFieldValueEntity.getValue())) {
            return abbrByField;
        }
        List<String> fieldOptionIdList = Arrays.asList(wfFieldValueEntity.getIdValues().split(","));
        List<String> fieldOptionValueList = Arrays.asList(wfFieldValueEntity.getValue().split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fieldOptionIdList.size(); i++) {
            map.put(fieldOptionIdList.get(i) + "", fieldOptionValueList.get(i) + "");
        }
        for (String fieldValue : fieldOptionIdList) {
            String valueAbbr = shortNameSettingDao.getAbbrByFieldId(fieldId, markDefId, Long.parseLong(fieldValue), user.getTenantKey());
            if (StringUtils.isEmpty(valueAbbr)) {
                abbrByFieldList.add(map.get(fieldValue));
            } else {
                abbrByFieldList.add(valueAbbr);
            }
        }
        abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        return abbrByField;
    }

    /**
     * @Description: 多选部门校验
     * @Param: [markDefId, fieldId, wfFieldValueEntity, user]
     * @return: java.lang.String
     */
    @Deprecated
    public String parseMutiDept(long markDefId, long fieldId, MarkSdkFieldValueEntity wfFieldValueEntity, WeaUser user) {
        // Entity-based twin of the string parseMutiDept: emptiness is checked on getValue, while
        // the ids come from getIdValues.
        String abbrByField = "";
        if (wfFieldValueEntity == null) {
            return abbrByField;
        }
        if (StringUtils.isEmpty(wfFieldValueEntity.getValue())) {
            return abbrByField;
        }
        List<String> fieldDeptIdList = Arrays.asList(wfFieldValueEntity.getIdValues().split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        for (String fieldValue : fieldDeptIdList) {
            String valueAbbr = deptAbbrDao.getAbbrByFieldId(markDefId, fieldId, Long.parseLong(fieldValue), user.getTenantKey());
            if (StringUtils.isEmpty(valueAbbr)) {
                WeaDepartMent departMent = OrgUtil.getDepartMent(Long.parseLong(fieldValue));
                abbrByFieldList.add(departMent.getDepartMentName());
            } else {
                abbrByFieldList.add(valueAbbr);
            }
        }
        abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        return abbrByField;
    }

    /**
     * @Description: 多选种类校验
     * @Param: [markDefId, subComType, fieldId, wfFieldValueEntity, user]
     * @return: java.lang.String
     */
    @Deprecated
    public String parseMutiSubCom(long markDefId, int subComType, long fieldId, MarkSdkFieldValueEntity wfFieldValueEntity, WeaUser user) {
        // Entity-based twin of the string parseMutiSubCom, with a null-entity check before the
        // value check.
        String abbrByField = "";
        if (wfFieldValueEntity == null) {
            return abbrByField;
        }
        if (StringUtils.isEmpty(wfFieldValueEntity.getValue())) {
            return abbrByField;
        }
        List<String> fieldOptionIdList = Arrays.asList(wfFieldValueEntity.getIdValues().split(","));
        List<String> abbrByFieldList = new ArrayList<>();
        for (String fieldValue : fieldOptionIdList) {
            String valueAbbr = subComAbbrDao.getAbbrByFieldId(markDefId, subComType, fieldId, Long.parseLong(fieldValue), user.getTenantKey());
            if (StringUtils.isEmpty(valueAbbr)) {
                WeaSubCompany subComp = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(fieldValue));
                abbrByFieldList.add(subComp.getSubCompanyName());
            } else {
                abbrByFieldList.add(valueAbbr);
            }
        }
        abbrByField = abbrByFieldList.stream().collect(Collectors.joining(","));
        return abbrByField;
    }


}
