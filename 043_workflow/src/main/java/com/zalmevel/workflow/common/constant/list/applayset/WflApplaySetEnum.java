/*
 * Declares application-level workflow settings, each with a code, a label id, a default label text
 * and a JSON default value. The only constant, LIST_TIME_RANGE_SET, builds its default during enum
 * initialization. It calls getListTimeRangeDefSet, which makes one entry per dimension from
 * RequestListDimensionEnum.getSupListTimeSetDimension, and then serializes that list with
 * fastjson. getWflApplaySetCacheKey resolves a code through getApplaySetEnumByCode and prefixes
 * the result to form a cache key.
 */
package com.zalmevel.workflow.common.constant.list.applayset;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.constant.core.flow.DateUnitEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetSingleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 流程应用设置枚举
 */
public enum WflApplaySetEnum {

    /**
     * defValue is computed once, when this enum class initializes, so it reflects the supported
     * dimension list at that moment.
     */
    LIST_TIME_RANGE_SET("listTimeRangeSet",262260L,"默认查询时间设置",JSONObject.toJSONString(getListTimeRangeDefSet()))
    ;
    private String setCode;
    private long labelId;
    private String desc;
    private String defValue;

    WflApplaySetEnum(String setCode, long labelIdl, String desc, String defValue) {
        this.setCode = setCode;
        this.labelId = labelIdl;
        this.desc = desc;
        this.defValue = defValue;
    }

    public String getSetCode() {
        return setCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getDefValue() {
        return defValue;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * The comparison is exact and case-sensitive. An unknown or null code returns null, because
     * equals(null) is false.
     */
    public static WflApplaySetEnum getApplaySetEnumByCode(String setCode){

        for(WflApplaySetEnum value:values()){
            if (value.getSetCode().equals(setCode)) {
                return value;
            }
        }

        return null;
    }

    /**
     * 获取列表时间默认配置
     * @return
     */
    public static List<ListTimeRangeSetSingleEntity> getListTimeRangeDefSet(){

        // 定义列表数据
        List<ListTimeRangeSetSingleEntity> listTimeRangeSet = new ArrayList<>();
        // 获取系统支持列表类型
        List<RequestListDimensionEnum> supListTimeSetDimension = RequestListDimensionEnum.getSupListTimeSetDimension();
        // 进行封装
        supListTimeSetDimension.forEach((RequestListDimensionEnum dimensionEnum)->{
                ListTimeRangeSetSingleEntity singleEntity = new ListTimeRangeSetSingleEntity();
                // Every dimension starts with DateUnitEnum.ALL's key as its time unit.
                singleEntity.setTimeSetUnit(DateUnitEnum.ALL.getKey());
                singleEntity.setDimension(dimensionEnum.getDimension());
                listTimeRangeSet.add(singleEntity);
        });

        return listTimeRangeSet;
    }

    /**
     * The label is resolved for the user's language and tenant, with desc passed as the last
     * argument. A null user throws NullPointerException.
     */
    public String getSetName(WeaUser user){
        return SystemEnv.getHtmlLabelName(this.getLabelId(), user.getLanguageId(), user.getTenantKey(), this.getDesc());
    }



    /**
     * 获取缓存key
     * @param setCode 配置编号
     * @return
     */
    public static String getWflApplaySetCacheKey(String setCode){

        // Null or empty codes return null before any lookup.
        if (StringUtils.isEmpty(setCode)) {
            return null;
        }

        WflApplaySetEnum applaySetEnum = WflApplaySetEnum.getApplaySetEnumByCode(setCode);

        if (applaySetEnum == null) {
            return null;
        }

        // For example, "listTimeRangeSet" gives "WFL_APPLAY_SETTING_listTimeRangeSet". The suffix
        // equals the input code because the lookup matched it exactly.
        return "WFL_APPLAY_SETTING_" + applaySetEnum.getSetCode();
    }

}
