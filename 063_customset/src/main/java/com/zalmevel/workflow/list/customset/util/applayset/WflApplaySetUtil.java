/*
 * Converts the stored list time range setting between its JSON text and the entities used by the
 * list pages. convertListTimeRangeSet parses the JSON array and adds an id, dimension name and
 * localized label to each item whose unit and dimension are known. convertTimeSet4ListDsp takes
 * such an entity and one dimension and builds the dropdown of default ranges with that dimension's
 * range selected, appending the range when it is not a default. The deprecated
 * getListTimeSetConfigByDimension follows the same steps after loading the setting through
 * WflApplaySetServiceImpl, but returns null where the other returns an empty list.
 * removeListTimeCondition strips an active time filter from list query parameters.
 */
package com.zalmevel.workflow.list.customset.util.applayset;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateDefRangeEnum;
import com.zalmevel.workflow.common.constant.core.flow.DateUnitEnum;
import com.zalmevel.workflow.common.constant.list.applayset.WflApplaySetEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetResultsDto;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetEntity;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetSingleEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.services.impl.applayset.WflApplaySetServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description : 通用配置项工具类
 */

@Component
public class WflApplaySetUtil {

    private static WflApplaySetUtil wflApplaySetUtil;

    public static final String WFL_APPLAST_SET_TABLE = "wfl_applay_setting";

    @PostConstruct
    private void init() {
        wflApplaySetUtil = this;
    }

    /**
     * 将数据库存的时间范围配置的json转为对应的实体对象
     * @param user
     * @param listTimeRangeSetStr
     * @return
     */
    public static ListTimeRangeSetEntity convertListTimeRangeSet(WeaUser user, String listTimeRangeSetStr){
        // The default dropdown item is set before any early return, so the method never returns
        // null; for blank text or an empty array the range list is left unset.
        ListTimeRangeSetEntity listTimeRangeSetEntity = new ListTimeRangeSetEntity();
        listTimeRangeSetEntity.setDefListTimeSetItem(DateDefRangeEnum.getDefListTimeSelectItem(user));
        if(StringUtils.isEmpty(listTimeRangeSetStr)){
            return listTimeRangeSetEntity;
        }
        // Parsing errors from fastjson are not caught here and reach the caller.
        List<ListTimeRangeSetSingleEntity> orginListTimeRangeSets = JSONObject.parseObject(listTimeRangeSetStr, new TypeReference<List<ListTimeRangeSetSingleEntity>>() {
        });
        if(CollectionUtils.isEmpty(orginListTimeRangeSets)){
            return listTimeRangeSetEntity;
        }
        // 单位或维度枚举不存在的项不补充展示信息
        orginListTimeRangeSets.forEach(child -> {
            // Items with an unknown unit or dimension keep only their parsed fields, but they stay
            // in the returned list.
            DateUnitEnum dateUnit = DateUnitEnum.getDateUnitByKey(child.getTimeSetUnit());
            if(dateUnit == null){
                return;
            }
            RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(child.getDimension());
            if(dimension == null){
                return;
            }
            // The id is the unit key for ALL; otherwise it is number_unit, such as 7 with unit key
            // u giving "7_u".
            child.setId((DateUnitEnum.ALL == dateUnit) ? dateUnit.getKey() : child.getTimeSetNum() + "_" + child.getTimeSetUnit());
            child.setDimensionName(RequestListDimensionEnum.getMenuDimensionName(dimension, user));
            // ALL shows only its unit name; other units fill label 261515, default pattern
            // 近{0}{1}, with the number and the localized unit name.
            child.setTimeSetName((dateUnit == DateUnitEnum.ALL ? dateUnit.getMuliLangUnitName(user) : SystemEnv.getHtmlLabelName(261515L, user.getLanguageId(), user.getTenantKey(), "近{0}{1}",new String[]{child.getTimeSetNum(), dateUnit.getMuliLangUnitName(user)})));
        });
        listTimeRangeSetEntity.setListTimeRangeSets(orginListTimeRangeSets);
        return listTimeRangeSetEntity;
    }

    /**
     * 转为列表查询所需的下拉时间范围数据
     * @param user
     * @param dimension
     * @param listTimeRangeSetEntity
     * @return
     */
    public static List<ListTimeRangeSetSingleEntity> convertTimeSet4ListDsp(WeaUser user, String dimension, ListTimeRangeSetEntity listTimeRangeSetEntity){
        // 当前配置为空，证明当前不生效
        if(listTimeRangeSetEntity == null || CollectionUtils.isEmpty(listTimeRangeSetEntity.getListTimeRangeSets())){
            // An empty list means the list page gets no custom dropdown.
            return new ArrayList<>();
        }
        List<ListTimeRangeSetSingleEntity> listTimeRangeSets = listTimeRangeSetEntity.getListTimeRangeSets();
        // 取当前维度的配置项，没有则不生效
        ListTimeRangeSetSingleEntity curDimensionListTimeSet = listTimeRangeSets.stream().filter(child -> dimension.equals(child.getDimension())).findFirst().orElse(null);
        if(curDimensionListTimeSet == null){
            return new ArrayList<>();
        }

        // 对应单位不存在或者为全部时不生效
        DateUnitEnum dateUnit = DateUnitEnum.getDateUnitByKey(DataTransUtil.null2String(curDimensionListTimeSet.getTimeSetUnit()));
        // A missing dimension, an unknown unit or ALL all give an empty list.
        if(dateUnit == null || DateUnitEnum.ALL == dateUnit){
            return new ArrayList<>();
        }
        // 获取默认的下拉项时间范围
        List<ListTimeRangeSetSingleEntity> defListTimeItems = DateDefRangeEnum.getDefListTimeItem(user);
        String timeSetNum = DataTransUtil.null2String(curDimensionListTimeSet.getTimeSetNum());
        // A configured range counts as a default only when both the unit key and the number string
        // match a default item.
        boolean isDefTimeSet = defListTimeItems.stream().anyMatch(child ->  dateUnit.getKey().equals(child.getTimeSetUnit()) && timeSetNum.equals(child.getTimeSetNum()));
        if(!isDefTimeSet){
            // 生效的配置不属于标准配置时，将其插入默认配置中
            defListTimeItems.add(new ListTimeRangeSetSingleEntity(timeSetNum, dateUnit.getKey(), dateUnit.getMuliName(user, timeSetNum), true));
        }

        defListTimeItems.forEach(child -> {
            DateUnitEnum curDateUnit = DateUnitEnum.getDateUnitByKey(child.getTimeSetUnit());
            if(curDateUnit == null){
                return;
            }
            // Only the item matching the configured unit and number is selected and the rest are
            // cleared; items with an unknown unit key are skipped and keep their previous state.
            child.setSelected(dateUnit.getKey().equals(child.getTimeSetUnit()) && timeSetNum.equals(child.getTimeSetNum()));
            child.setId((DateUnitEnum.ALL == curDateUnit) ? curDateUnit.getKey() : child.getTimeSetNum() + "_" + child.getTimeSetUnit());
        });


        // ALL sorts first; other items are ranked by number, multiplied by 12 for YEAR and by 1
        // for any other unit, largest first. For example, 1 year scores 12 and 6 of another unit
        // scores 6, so the year comes first.
        defListTimeItems.sort(new Comparator<ListTimeRangeSetSingleEntity>() {
            @Override
            public int compare(ListTimeRangeSetSingleEntity o1, ListTimeRangeSetSingleEntity o2) {
                // 所有排最上面
                int numCount1 = (DateUnitEnum.ALL.getKey().equals(o1.getTimeSetUnit())? -1 : DataTransUtil.getIntValue(o1.getTimeSetNum())*(o1.getTimeSetUnit().equals(DateUnitEnum.YEAR.getKey()) ?12 :1));
                int numCount2 = (DateUnitEnum.ALL.getKey().equals(o2.getTimeSetUnit())? -1 : DataTransUtil.getIntValue(o2.getTimeSetNum())*(o2.getTimeSetUnit().equals(DateUnitEnum.YEAR.getKey()) ?12 :1));
                if(numCount1 == -1){
                    return -1;
                }
                if(numCount2 == -1){
                    return 1;
                }
                // Subtracting the first score from the second puts the longer span earlier.
                return numCount2 - numCount1;
            }
        });

        return defListTimeItems;
    }


    /**
     * 获取当前列表的时间配置
     * 说明：将数据库的时间范围配置项转为列表展示用的
     * @param user
     * @param dimension 当前的列表维度
     * @return
     */
    @Deprecated
    public static List<ListTimeRangeSetSingleEntity> getListTimeSetConfigByDimension(WeaUser user, RequestListDimensionEnum dimension){
        // 获取默认的下拉项时间范围
        List<ListTimeRangeSetSingleEntity> defListTimeItems = DateDefRangeEnum.getDefListTimeItem(user);
        // Asks the service for the LIST_TIME_RANGE_SET code only.
        WflGetApplaySetParamsDto paramsDto = new WflGetApplaySetParamsDto();
        paramsDto.setSetCodes(new ArrayList<>(Arrays.asList(WflApplaySetEnum.LIST_TIME_RANGE_SET.getSetCode())));

        WflGetApplaySetResultsDto applaySet = ServiceUtil.getService(WflApplaySetServiceImpl.class, user).getApplaySet(paramsDto);
        // A missing result or setting returns null, and so do the empty-setting, missing-dimension
        // and unit checks below.
        if(applaySet == null || applaySet.getListTimeRangeSet() == null){
            // 没查到配置项不生效
            return null;
        }
        ListTimeRangeSetEntity listTimeRangeSetEntity = applaySet.getListTimeRangeSet();
        if(listTimeRangeSetEntity == null || CollectionUtils.isEmpty(listTimeRangeSetEntity.getListTimeRangeSets())){
            // 当前配置为空，证明当前不生效
            return null;
        }
        // 从当前配置中获取当前维度的配置项
        List<ListTimeRangeSetSingleEntity> listTimeRangeSets = listTimeRangeSetEntity.getListTimeRangeSets();
        // Items are matched by the enum's dimension key.
        ListTimeRangeSetSingleEntity curDimensionListTimeSet = listTimeRangeSets.stream().filter(child -> dimension.getDimension().equals(child.getDimension())).findFirst().orElse(null);
        if(curDimensionListTimeSet == null){
            return null;
        }

        // 对应单位不存在或者为全部时不生效
        DateUnitEnum dateUnit = DateUnitEnum.getDateUnitByKey(DataTransUtil.null2String(curDimensionListTimeSet.getTimeSetUnit()));
        // From here on the steps match convertTimeSet4ListDsp: check the unit, append a
        // non-default range, mark the selected item, set ids and sort.
        if(dateUnit == null || DateUnitEnum.ALL == dateUnit){
            return null;
        }
        String timeSetNum = DataTransUtil.null2String(curDimensionListTimeSet.getTimeSetNum());
        boolean isDefTimeSet = defListTimeItems.stream().anyMatch(child ->  dateUnit.getKey().equals(child.getTimeSetUnit()) && timeSetNum.equals(child.getTimeSetNum()));
        if(!isDefTimeSet){
            // 生效的配置不属于标准配置时，将其插入默认配置中
            defListTimeItems.add(new ListTimeRangeSetSingleEntity(timeSetNum, dateUnit.getKey(), dateUnit.getMuliName(user, timeSetNum), true));
        }

        // An item is selected only when it matches the configured unit key and number.
        defListTimeItems.forEach(child -> {
            DateUnitEnum curDateUnit = DateUnitEnum.getDateUnitByKey(child.getTimeSetUnit());
            if(curDateUnit == null){
                return;
            }
            child.setSelected(dateUnit.getKey().equals(child.getTimeSetUnit()) && timeSetNum.equals(child.getTimeSetNum()));
            child.setId((DateUnitEnum.ALL == curDateUnit) ? curDateUnit.getKey() : child.getTimeSetNum() + "_" + child.getTimeSetUnit());
        });


        // The sort is the same as in convertTimeSet4ListDsp: ALL first, then larger month-scaled
        // counts first.
        defListTimeItems.sort(new Comparator<ListTimeRangeSetSingleEntity>() {
            @Override
            public int compare(ListTimeRangeSetSingleEntity o1, ListTimeRangeSetSingleEntity o2) {
                // 所有排最上面
                int numCount1 = (DateUnitEnum.ALL.getKey().equals(o1.getTimeSetUnit())? -1 : DataTransUtil.getIntValue(o1.getTimeSetNum())*(o1.getTimeSetUnit().equals(DateUnitEnum.YEAR.getKey()) ?12 :1));
                int numCount2 = (DateUnitEnum.ALL.getKey().equals(o2.getTimeSetUnit())? -1 : DataTransUtil.getIntValue(o2.getTimeSetNum())*(o2.getTimeSetUnit().equals(DateUnitEnum.YEAR.getKey()) ?12 :1));
                if(numCount1 == -1){
                    return -1;
                }
                if(numCount2 == -1){
                    return 1;
                }
                return numCount2 - numCount1;
            }
        });

        return defListTimeItems;
    }


    /**
     * 筛选列表时间范围生效的条件删除
     * 1、如果动态列表生效的时间范围参数非空且不为全部则删除
     * @param listParamVoEntity 动态列表参数
     * @return
     */
    public static boolean removeListTimeCondition(RequestListParamVoEntity listParamVoEntity){
        // True only when params exist and defaultTimeSelectValue is non-empty and not ALL's key.
        // In that case the entry is removed from the caller's map in place; a value equal to ALL's
        // key leaves the params untouched and returns false.
        boolean existTimeCdt = (listParamVoEntity != null && !CollectionUtils.isEmpty(listParamVoEntity.getParams()) && !StringUtils.isEmpty(DataTransUtil.null2String(listParamVoEntity.getParams().get("defaultTimeSelectValue"))) && !DateUnitEnum.ALL.getKey().equals(DataTransUtil.null2String(listParamVoEntity.getParams().get("defaultTimeSelectValue"))));
        if(existTimeCdt){
            listParamVoEntity.getParams().remove("defaultTimeSelectValue");
        }
        return existTimeCdt;
    }

}
