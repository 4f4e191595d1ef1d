/*
 * Turns stored variable and reference entities into outward DTOs. Variable names come from the
 * multi-language utility, and type labels come from the fixed catalogue in VariableTypeUtil, which
 * getVarTypeNameMap turns into a map from type code to label. getSearchQueryWrapper converts the
 * search maps and quick-search maps of a VariableParamDTO into MyBatis-Plus conditions on columns
 * with the prefixes a and b. The query it feeds must therefore join its tables under those
 * aliases.
 */
package com.zalmevel.workflow.engine.applyset.util.variable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableParamDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferDTO;
import com.zalmevel.workflow.engine.applyset.entity.variable.VariableTypeEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariableSetUtil {
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    /**
     * Both user and beReferredVarIds must be non-null, because the method reads the language id
     * and the list size without checks. A null entity alone gives a null result.
     */
    public VariableDTO variableEntity2DTO(final VariableEntity variableEntity, final List<Long> beReferredVarIds, final WeaUser user) {

        if (null == variableEntity) {
            return null;
        }
        VariableDTO variableDTO = new VariableDTO();
        variableDTO.setId(variableEntity.getId());
        variableDTO.setVarName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_variable_name,variableEntity.getId()+"",user.getLanguageId(),user.getTenantKey()));
        Map<String, String> varTypeNameMap = getVarTypeNameMap();
        // A browser variable shows two labels joined by a dash. For example, a browser first type
        // with a department second type gives "<browser label>-<department label>". A second type
        // missing from the map puts the text "null" after the dash.
        if(WfFieldTypeTag.WF_BROWSER.getTag().equals(DataTransUtil.null2String(variableEntity.getVarFirstType()))) {
            variableDTO.setVariableType(varTypeNameMap.get(WfFieldTypeTag.WF_BROWSER.getTag()) + "-" + varTypeNameMap.get(variableEntity.getVarSecondType()));
        } else {
            variableDTO.setVariableType(varTypeNameMap.get(variableEntity.getVarFirstType()));
        }
        variableDTO.setVarFirstType(variableEntity.getVarFirstType());
        variableDTO.setVarSecondType(variableEntity.getVarSecondType());
        variableDTO.setEnable(variableEntity.getEnable() == 1 ? true :false);
        variableDTO.setDetail(variableEntity.getIsDetail() == 1 ? true :false);
        // The flag is true only when the supplied id list contains this variable's id. An empty
        // list gives false.
        variableDTO.setReferred(beReferredVarIds.size() > 0 ?(beReferredVarIds.contains(variableEntity.getId()) ?true:false):false);
        return variableDTO;
    }

    /**
     * 引用实体转外部dto
     * @param detailReferEntity
     * @return
     */
    public VariableReferDTO referEntity2DTO(final WfpVariableDetailReferEntity detailReferEntity) {
        // detailReferEntity must be non-null. Only id, scene name, refer time and description are
        // copied.
        VariableReferDTO result = new VariableReferDTO();
        result.setId(detailReferEntity.getId());
        result.setName(detailReferEntity.getDetailSceneName());
        result.setReferTime(detailReferEntity.getReferTime());
        result.setSceneDesc(detailReferEntity.getDetailDesc());
        return result;
    }

    public Map<String, String> getVarTypeNameMap() {
        // The map is rebuilt from the catalogue on every call, and labels are resolved without a
        // language id, unlike the overload below. If a type code appears twice, the later entry's
        // label wins.
        Map<String, String> result = new HashMap<>();
        List<VariableTypeEntity> variableTypes = VariableTypeUtil.getVariableTypes();
        for(VariableTypeEntity typeEntity : variableTypes) {
            result.put(typeEntity.getVarTypeCode(), SystemEnv.getHtmlLabelName(typeEntity.getLabelId(),typeEntity.getVarTypeName()));
        }
        return result;
    }

    /**
     * 获取变量类型Map（类型编码----》名称）
     * @return java.util.Map<java.lang.String,java.lang.String>
     */
    public Map<String, String> getVarTypeNameMap(WeaUser user) {
        // A null user falls back to language id 7.
        int languageId = 7;
        if(user != null) {
            languageId = user.getLanguageId();
        }
        Map<String, String> result = new HashMap<>();
        List<VariableTypeEntity> variableTypes = VariableTypeUtil.getVariableTypes();
        for(VariableTypeEntity typeEntity : variableTypes) {
            result.put(typeEntity.getVarTypeCode(), SystemEnv.getHtmlLabelName(typeEntity.getLabelId(),languageId,typeEntity.getVarTypeName()));
        }
        return result;
    }

    /**
     * 组合变量查询条件
     *
     * @param queryWrapper
     * @param variableSearchParam
     * @return
     */
    public QueryWrapper<VariableEntity> getSearchQueryWrapper(final QueryWrapper<VariableEntity> queryWrapper, final VariableParamDTO variableSearchParam) {
        // Changes and returns the same queryWrapper. With no searchDatas, only the quick name
        // filter applies. With searchDatas, type "and" adds each filter with AND, and any other
        // type puts all filters into one nested group joined by OR.
        Map<String, Object> searchDatas = variableSearchParam.getSearchDatas();
        Map<String, Object> quickSearchDatas = variableSearchParam.getQuickSearchDatas();
        // The default "and" holds only while searchDatas is empty. Otherwise it is overwritten by
        // whatever the type entry converts to.
        String  searchType = "and";
        String quickVariableName = "";
        String conditionVariableName = "";
        String variableNameCondition = "";
        String enable = "";
        if(null != quickSearchDatas && !quickSearchDatas.isEmpty()) {
            quickVariableName = DataTransUtil.null2String(quickSearchDatas.get("variableName")).trim();
        }
        if(null != searchDatas && !searchDatas.isEmpty()) {
            searchType = DataTransUtil.null2String(searchDatas.get("type"));
            conditionVariableName = DataTransUtil.null2String(searchDatas.get("variableName")).trim();
            variableNameCondition = DataTransUtil.null2String(searchDatas.get("variableNameCondition"));
            String variableFirstType = DataTransUtil.null2String(searchDatas.get("variableFirstType"));
            String variableSecondType = DataTransUtil.null2String(searchDatas.get("variableSecondType"));
            String variableTypeCondition = DataTransUtil.null2String(searchDatas.get("variableTypeCondition"));
            // enable is reassigned here, so the lambda further down cannot capture it and reads
            // the map again instead.
            if(null != searchDatas.get("enable")) {
                enable = DataTransUtil.null2String(searchDatas.get("enable"));
            }
            if("and".equals(searchType)) {
                if(!"".equals(variableFirstType)) {
                    // With the "eq" condition, a browser first type plus second type X gives
                    // first_type = browser AND second_type = X. With any other condition, the same
                    // input gives only second_type <> X and leaves the first type open.
                    if("eq".equals(variableTypeCondition)) {
                        queryWrapper.eq("a.first_type", variableFirstType);
                        if(WfFieldTypeTag.WF_BROWSER.getTag().equals(variableFirstType) && !"".equals(variableSecondType)) {
                            queryWrapper.eq("a.second_type", variableSecondType);
                        }
                    } else {
                        if(WfFieldTypeTag.WF_BROWSER.getTag().equals(variableFirstType) && !"".equals(variableSecondType)) {
                            queryWrapper.ne("a.second_type", variableSecondType);
                        } else {
                            queryWrapper.ne("a.first_type", variableFirstType);
                        }
                    }
                }
                // Only "open" (is_enable = 1) and "close" (is_enable = 0) add a filter. Any other
                // value, including "all", leaves the enable state unfiltered.
                if(!"".equals(enable) || !"all".equals(enable)){
                    if("open".equals(enable)){
                        queryWrapper.eq("a.is_enable",1);
                    }
                    if("close".equals(enable)){
                        queryWrapper.eq("a.is_enable",0);
                    }
                }
                // If neither name is given, no name filter is added. A quick name alone becomes
                // LIKE. A condition name alone follows variableNameCondition, where "in" and "nin"
                // map to LIKE and NOT LIKE, and an unknown operator adds nothing.
                if("".equals(quickVariableName) && "".equals(conditionVariableName)) {
                    return queryWrapper;
                } else if(!"".equals(quickVariableName) && "".equals(conditionVariableName)) {
                    queryWrapper.like("b.fieldvalue", quickVariableName);
                } else if("".equals(quickVariableName) && !"".equals(conditionVariableName)) {
                    switch (variableNameCondition) {
                        case "eq":
                            queryWrapper.eq("b.fieldvalue", conditionVariableName);
                            break;
                        case "neq":
                            queryWrapper.ne("b.fieldvalue", conditionVariableName);
                            break;
                        case "in":
                            queryWrapper.like("b.fieldvalue", conditionVariableName);
                            break;
                        case "nin":
                            queryWrapper.notLike("b.fieldvalue", conditionVariableName);
                            break;
                        default:
                            break;
                    }
                } else {
                    // These copies are needed because the originals are reassigned above, and
                    // lambdas may capture only effectively final locals.
                    String finalConditionVariableName = conditionVariableName;
                    String finalQuickVariableName = quickVariableName;
                    switch (variableNameCondition) {
                        case "eq":
                            // The nested and() puts both tests in parentheses, giving AND
                            // (b.fieldvalue = condition OR b.fieldvalue LIKE quick). A row that
                            // matches either name passes.
                            queryWrapper.and((wrapper) -> {
                                QueryWrapper like = wrapper.eq("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                            });
                            break;
                        case "neq":
                            queryWrapper.and((wrapper) -> {
                                QueryWrapper like = wrapper.ne("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                            });
                            break;
                        case "in":
                            queryWrapper.and((wrapper) -> {
                                QueryWrapper like = wrapper.like("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                            });
                            break;
                        case "nin":
                            queryWrapper.and((wrapper) -> {
                                QueryWrapper like = wrapper.notLike("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                            });
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // These copies exist for the lambda below. The type variables are assigned only
                // once, so the lambda captures them directly.
                String finalConditionVariableName = conditionVariableName;
                String finalQuickVariableName = quickVariableName;
                String finalVariableNameCondition = variableNameCondition;
                // Everything inside this group is joined by OR. For example, an "eq" string type
                // together with enable "open" matches rows that are strings or are enabled, not
                // only rows that are both.
                queryWrapper.and((wrapper) -> {
                    // An empty first type also takes this branch, which adds a first_type equality
                    // against the empty value.
                    if("eq".equals(variableTypeCondition) || "".equals(variableFirstType)) {
                        if(WfFieldTypeTag.WF_BROWSER.getTag().equals(variableFirstType) && !"".equals(variableSecondType)) {
                            // or().eq().eq() keeps the two type tests joined by AND, so a browser
                            // type with its second type counts as one alternative.
                            wrapper.or().eq("a.first_type", variableFirstType).eq("a.second_type", variableSecondType);
                        } else {
                            wrapper.or().eq("a.first_type", variableFirstType);
                        }

                    } else {
                        if(WfFieldTypeTag.WF_BROWSER.getTag().equals(variableFirstType) && !"".equals(variableSecondType)) {
                            wrapper.or().ne("a.second_type", variableSecondType);
                        } else {
                            wrapper.or().ne("a.first_type", variableFirstType);
                        }

                    }
                    String isEnable = DataTransUtil.null2String(searchDatas.get("enable"));
                    if(!"".equals(isEnable) || !"all".equals(isEnable)){
                        if("open".equals(isEnable)){
                            wrapper.or().eq("a.is_enable",1);
                        }
                        if("close".equals(isEnable)){
                            wrapper.or().eq("a.is_enable",0);
                        }
                    }
                    if("".equals(finalQuickVariableName) && "".equals(finalConditionVariableName)) {
                        // This returns only from the lambda. The type and enable alternatives
                        // already added stay in the group.
                        return;
                    } else if(!"".equals(finalQuickVariableName) && "".equals(finalConditionVariableName)) {
                        wrapper.or().like("b.fieldvalue", finalQuickVariableName);
                    } else if("".equals(finalQuickVariableName) && !"".equals(finalConditionVariableName)) {
                        switch (finalVariableNameCondition) {
                            case "eq":
                                wrapper.or().eq("b.fieldvalue", finalConditionVariableName);
                                break;
                            case "neq":
                                wrapper.or().ne("b.fieldvalue", finalConditionVariableName);
                                break;
                            case "in":
                                wrapper.or().like("b.fieldvalue", finalConditionVariableName);
                                break;
                            case "nin":
                                wrapper.or().notLike("b.fieldvalue", finalConditionVariableName);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (finalVariableNameCondition) {
                            case "eq":
                                wrapper.or().eq("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                                break;
                            case "neq":
                                wrapper.or().ne("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                                break;
                            case "in":
                                wrapper.or().like("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                                break;
                            case "nin":
                                wrapper.or().notLike("b.fieldvalue", finalConditionVariableName).or().like("b.fieldvalue", finalQuickVariableName);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else if(!"".equals(quickVariableName)) {
            // In this branch no type or enable filter is ever added.
            queryWrapper.like("b.fieldvalue", quickVariableName);
        }
        return queryWrapper;
    }

}
