/*
 * Records and renders operation logs for the workflow list's general settings. writeLog looks up
 * the stored, undeleted row for each submitted setting code for the caller's tenant and module. It
 * builds a LoggerContext with one detail row per dimension of the list time range setting, and
 * hands it to ApplaySetTemplate only when some dimension's unit or number differs. The two
 * @ElogMethod methods run when logs are displayed: one fills module and target names on each
 * summary row, the other turns dimension keys and time strings in the first detail into localized
 * labels and attaches the column definitions. The static writeLog reaches the injected beans
 * through the instance stored in init, so it needs the bean to be constructed first.
 */
package com.zalmevel.workflow.list.customset.util.applayset;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateUnitEnum;
import com.zalmevel.workflow.common.constant.list.applayset.WflApplaySetEnum;
import com.zalmevel.workflow.common.constant.list.applayset.WflApplaySetLogColumnEnum;
import com.zalmevel.workflow.common.constant.list.operatelog.WflOptLogTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.applayset.operatelog.WflApplaySetLogParamsDto;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeLogEntity;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetEntity;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetSingleEntity;
import com.zalmevel.workflow.common.entity.list.applayset.WflApplaySetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.dao.applayset.WflApplaySetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton whose injected fields are reached from static code through logUtil.
 */
@Component
public class ApplaySetLogUtil {

    @Autowired
    ApplaySetTemplate applaySetTemplate;

    /**
     * Assigned in init to the container-built instance; writeLog dereferences it once it passes
     * its empty check, so a call before init throws NullPointerException.
     */
    private static ApplaySetLogUtil logUtil;

    @PostConstruct
    private void init() {
        logUtil = this;
    }

    /**
     * Source of the stored setting rows that writeLog compares the submitted values against.
     */
    @Resource
    WflApplaySetDao applaySetDao;

    /**
     * 记录操作日志
     *
     * @param paramsDto
     * @param user
     */
    public static void writeLog(WflApplaySetLogParamsDto paramsDto, WeaUser user) {
        // Null params or an empty set list writes nothing and skips the database query.
        if (paramsDto == null || CollectionUtils.isEmpty(paramsDto.getApplaySets())) {
            return;
        }

        List<WflApplaySetEntity> newApplaySets = paramsDto.getApplaySets();

        // 获取变更记录
        List<String> changedSetCodes = newApplaySets.stream().map(child -> DataTransUtil.null2String(child.getSetCode())).collect(Collectors.toList());
        // One query loads the stored rows for all submitted codes at once; codes pass through
        // null2String so the map keys and the lookups below use the same form.
        QueryWrapper<WflApplaySetEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.in("set_code", changedSetCodes);
        queryWrapper.in("tenant_key", user.getTenantKey());
        queryWrapper.eq("sdk_module", ModuleUtil.getModule());
        // Only rows with delete_type 0 count as history, so a code whose stored row is deleted is
        // logged as ADD.
        queryWrapper.eq("delete_type", 0);
        // Keyed by set code; a null query result gives an empty map, and for duplicate codes the
        // first row is kept.
        Map<String, WflApplaySetEntity> historyApplaySets = Optional.ofNullable(logUtil.applaySetDao.selApplaySet(queryWrapper)).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(child -> DataTransUtil.null2String(child.getSetCode()), Function.identity(), (map1, map2) -> map1));

        newApplaySets.forEach(child -> {
            // Each set has its own flag, so only sets with a changed dimension are written.
            AtomicBoolean needWriteLog = new AtomicBoolean(false);
            WflApplaySetEnum applaySetEnum = WflApplaySetEnum.getApplaySetEnumByCode(DataTransUtil.null2String(child.getSetCode()));
            if (applaySetEnum == null) {
                // 找不到枚举不记录
                return;
            }

            // The entry targets the submitted entity's id and is grouped by set code, with the
            // localized set name used as both target name and group label.
            LoggerContext loggerContext = new LoggerContext();
            loggerContext.setTargetId(String.valueOf(child.getId()));
            loggerContext.setTargetName(applaySetEnum.getSetName(user));
            loggerContext.setOperator(String.valueOf(user.getUserId()));
            loggerContext.setFunctionName("applayset");

            loggerContext.setGroupId(applaySetEnum.getSetCode());
            loggerContext.setGroupNameLabel(applaySetEnum.getSetName(user));

            WflApplaySetEntity historyWflApplaySetEntity = historyApplaySets.get(DataTransUtil.null2String(child.getSetCode()));

            // A code with no stored row is an ADD; otherwise it is an UPDATE.
            WflOptLogTypeEnum wflOptLogTypeEnum = (historyWflApplaySetEntity == null ? WflOptLogTypeEnum.ADD : WflOptLogTypeEnum.UPDATE);

            loggerContext.setOperateType(wflOptLogTypeEnum.getCode());
            loggerContext.setOperateTypeName(String.valueOf(wflOptLogTypeEnum.getLabelId()));

            // Only LIST_TIME_RANGE_SET adds change rows; any other enum reaches the flag check
            // with needWriteLog still false, so nothing is written for it.
            switch (applaySetEnum) {
                case LIST_TIME_RANGE_SET: {
                    loggerContext.setChangeValues(new ArrayList<>());
                    // Stored time settings keyed by dimension, first entry kept on duplicates; it
                    // stays empty for an ADD.
                    Map<String, ListTimeRangeSetSingleEntity> historyTimeSetMap = new HashMap<>();
                    if (historyWflApplaySetEntity != null) {
                        List<ListTimeRangeSetSingleEntity> listTimeRangeSets = WflApplaySetUtil.convertListTimeRangeSet(user, historyWflApplaySetEntity.getSetValue()).getListTimeRangeSets();
                        if (!CollectionUtils.isEmpty(listTimeRangeSets)) {
                            historyTimeSetMap.putAll(listTimeRangeSets.stream().collect(Collectors.toMap(hisSet -> DataTransUtil.null2String(hisSet.getDimension()), Function.identity(), (map1, map2) -> map1)));
                        }
                    }

                    // The submitted value goes through the same parser; convertListTimeRangeSet
                    // does not set the range list for a blank value, and a missing or empty list
                    // returns before any row is built.
                    ListTimeRangeSetEntity listTimeRangeSetEntity = WflApplaySetUtil.convertListTimeRangeSet(user, child.getSetValue());

                    if(listTimeRangeSetEntity == null || CollectionUtils.isEmpty(listTimeRangeSetEntity.getListTimeRangeSets())){
                        // 没有设置信息，不记录日志
                        return;
                    }

                    listTimeRangeSetEntity.getListTimeRangeSets().forEach(timeSet -> {
                        // A dimension missing from history is compared against an entity
                        // constructed from that dimension alone.
                        ListTimeRangeSetSingleEntity historylistTimeSet = Optional.ofNullable(historyTimeSetMap.get(timeSet.getDimension())).orElse(new ListTimeRangeSetSingleEntity(timeSet.getDimension()));

                        // Unit and number are compared after null2String. One differing dimension,
                        // such as a stored 7 against a submitted 30 in the same unit, flags the
                        // whole set.
                        if(!DataTransUtil.null2String(historylistTimeSet.getTimeSetUnit()).equals(DataTransUtil.null2String(timeSet.getTimeSetUnit())) || !DataTransUtil.null2String(historylistTimeSet.getTimeSetNum()).equals(DataTransUtil.null2String(timeSet.getTimeSetNum()))){
                            needWriteLog.set(true);
                        }
                        // Values are stored as number-unit strings, such as number 7 with unit key
                        // u giving "7-u"; applaysetDetailTransMethod splits them on '-'. Once the
                        // set is written, a row is added for every dimension, changed or not.
                        ListTimeRangeLogEntity oldLogEntity = new ListTimeRangeLogEntity(historylistTimeSet.getTimeSetNum() + "-" + historylistTimeSet.getTimeSetUnit());
                        ListTimeRangeLogEntity newLogEntity = new ListTimeRangeLogEntity(timeSet.getTimeSetNum() + "-" + timeSet.getTimeSetUnit());
                        TableChangeBean<ListTimeRangeLogEntity> tableChangeBean = new TableChangeBean<>();
                        tableChangeBean.setDataid(timeSet.getDimension());
                        // The detail renderer later resolves each row's dimension from its dataid.
                        tableChangeBean.setIsDetail(1);
                        tableChangeBean.setOldValue(oldLogEntity);
                        tableChangeBean.setNewValue(newLogEntity);
                        loggerContext.getChangeList().add(tableChangeBean);
                    });
                    break;
                }
                default:
                    break;
            }

            // The flag is checked per set, so one call can write several log entries.
            if (needWriteLog.get()) {
                logUtil.applaySetTemplate.write(loggerContext);
            }
        });
    }

    /**
     * 定义日志详情转换方法
     *
     * @param maps
     * @return
     */
    @ElogMethod("applaySetLogDetailTransMethod")
    public List<Map> applaysetDetailTransMethod(List<Map> maps) {
        // Localized labels need a current user, so without one the maps are returned unchanged, as
        // they are at each structural check below.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if (CollectionUtils.isEmpty(maps) || currentUser == null) {
            return maps;
        }
        // Only the first log record, and further down its first detail entry, is rewritten.
        Map detailLogMap = maps.get(0);

        if (CollectionUtils.isEmpty(detailLogMap)) {
            return maps;
        }

        Object maininfoObj = detailLogMap.get("maininfo");

        if (Objects.isNull(maininfoObj) || !(maininfoObj instanceof Map)) {
            return maps;
        }

        Map<String, Object> maininfoMap = (Map<String, Object>) maininfoObj;

        // groupid is matched against the set codes, the same value writeLog stores as the group
        // id.
        WflApplaySetEnum applaySetEnum = WflApplaySetEnum.getApplaySetEnumByCode(DataTransUtil.null2String(maininfoMap.get("groupid")));

        if (applaySetEnum == null) {
            // 找不到枚举不记录
            return maps;
        }

        // Columns are chosen for the set's enum and localized for the current user.
        List<WeaTableColumn> applaySetLogColumns = WflApplaySetLogColumnEnum.getApplaySetLogColumns(applaySetEnum, currentUser);

        Map<String, Object> columns = new HashMap<>();
        columns.put("columns", applaySetLogColumns);

        Object detailObj = maps.get(0).get("detail");

        if (Objects.isNull(detailObj) || !(detailObj instanceof List) || CollectionUtils.isEmpty((List) detailObj)) {
            return maps;
        }

        List detailList = (List) detailObj;

        Object detailInfoObj = detailList.get(0);

        if (Objects.isNull(detailInfoObj) || !(detailInfoObj instanceof Map)) {
            return maps;
        }

        Map detailMap = (Map) detailInfoObj;

        Object listDataObj = detailMap.get("detailmap");

        if (Objects.isNull(listDataObj) || !(listDataObj instanceof List)) {
            return maps;
        }

        // Rows are changed in place: each known dimension gets a localized name under dimension,
        // and timeSetName becomes a localized time label. Rows with an unknown dataid are left as
        // they are.
        List<Map<String, Object>> listData = (List<Map<String, Object>>)listDataObj;

        listData.forEach(data -> {
            RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(data.get("dataid")));
            if (dimensionEnum == null) {
                return;
            }
            data.put("dimension", RequestListDimensionEnum.getMenuDimensionName(dimensionEnum, currentUser));
            String timeSetName = DataTransUtil.null2String(data.get("timeSetName"));

            if(StringUtils.isEmpty(timeSetName)){
                data.put("timeSetName", "");
                return;
            }

            // "7-u" splits into ["7", "u"]: the unit key comes from the last part and the number
            // from the first. A value without '-' is read as a unit key alone, and that same
            // string is passed as the number.
            String[] timeSetArr = timeSetName.split("-");
            DateUnitEnum dateUnit = (timeSetArr.length == 1) ? DateUnitEnum.getDateUnitByKey(DataTransUtil.null2String(timeSetArr[0])) : DateUnitEnum.getDateUnitByKey(timeSetArr[timeSetArr.length - 1]);
            // An unknown unit key blanks the label instead of showing the raw string.
            if(dateUnit == null){
                data.put("timeSetName", "");
                return;
            }

            data.put("timeSetName", dateUnit.getMuliName(currentUser, timeSetArr[0]));
        });
        // The detail list is replaced by a new one holding only this map, so any later detail
        // entries are not kept.
        detailMap.put("column", columns);
        detailMap.put("detailmap", listData);
        List<Map<String, Object>> detail = new ArrayList<>();
        detail.add(detailMap);
        maps.get(0).put("detail", detail);
        return maps;
    }

    /**
     * 定义日志转换方法
     *
     * @param maps
     * @return
     */
    @ElogMethod("applaySetLogTransMethod")
    public List<Map> applaySetLogTransMethod(List<Map> maps) {
        // Null or empty input is returned as is.
        if (CollectionUtils.isEmpty(maps)) {
            return maps;
        }
        // 模块名称
        String moduleName = SystemEnv.getHtmlLabelName(153885L, "流程");

        // 当前仅支持下拉筛选日期单位日志解析，统一记录为下拉筛选日期单位的名称
        String targetName = WflApplaySetEnum.LIST_TIME_RANGE_SET.getSetName(OrgUtil.getCurrentUser());

        // Every summary row gets the same module label and target name, both resolved once before
        // the loop.
        maps.forEach(child -> {
            child.put("modulenamespan", moduleName);
            child.put("targetname", targetName);
        });

        return maps;
    }
}
