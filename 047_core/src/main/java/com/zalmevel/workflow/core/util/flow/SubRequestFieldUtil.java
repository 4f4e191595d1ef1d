/*
 * Builds the system-field values that a sub-request's field mapping can read from its main
 * request, and adds detail-table identifiers when the trigger source is a detail table.
 * getSysFieldByRequestId loads the main request through RequestBaseDao and resolves the main and
 * sub creators and their subcompanies through ComInfoCache. It then emits one WfFieldValueEntity
 * for each entry of FieldMappingSysFieldEnum.subWorkflowSrcSysField. appendDetailTableSysData
 * extends a given system-data list in place with a table-id entry and one row-id entry per
 * distinct detail row. Both methods catch every exception, log it, and return whatever list they
 * had built so far.
 */
package com.zalmevel.workflow.core.util.flow;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.workflow.common.constant.pathdef.fieldmpping.FieldMappingSysFieldEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubRequestFieldUtil {
    private Logger logger = LoggerFactory.getLogger(SubRequestFieldUtil.class);

    /**
     * Employee records are looked up here by user id, for both the main request creator and the
     * sub-request creator.
     */
    @Autowired
    ComInfoCache comInfoCache;

    /**
     * Source of the main request's base record: creator, timestamps, name, mark and level.
     */
    @Autowired
    RequestBaseDao requestBaseDao;


    /**
     * 获取流程触发数据源【流程】取数类型配置的系统字段数据
     * 例： “主流程创建人、当前时间、流程名称等”
     * @param subRequestCreater 子流程创建人
     * @param mainRequestId 主流程RequestId
     * @param tenantKey 租户
     * @return 系统字段数据
     */
    public List<WfFieldValueEntity> getSysFieldByRequestId(long subRequestCreater,long mainRequestId,String tenantKey) {
        // Returned as-is in three cases: empty when the main request is missing, and empty or
        // partly filled when an exception stops the work early.
        List<WfFieldValueEntity> triSourceSysData = new ArrayList<>();

        try {

            // For a robot creator, the employee lookups below are skipped. SUB_CREATE_USER still
            // carries the raw id, but SUB_CREATE_USER_DEP and SUB_CREATE_USER_SUB come out null.
            boolean isRoboter = RobotUtil.isRoboter(subRequestCreater);

            //获取流程触发数据源【流程】取数类型系统字段配置列表
            List<FieldMappingSysFieldEnum> sysFieldList = FieldMappingSysFieldEnum.subWorkflowSrcSysField;

            //拿到主流程相关信息
            RequestBaseInfoEntity mainRequestBaseInfoEntity = requestBaseDao.findByRequestId(mainRequestId, tenantKey);

            //主流程信息为空
            if (mainRequestBaseInfoEntity == null) {
                logger.info("getSysFieldByRequestId-主流程信息数据为空,mainRequestId="+mainRequestId+"");
                // Returns an empty list, not null, so callers can iterate the result without a
                // null check.
                return triSourceSysData;
            }

            //获取主流程创建人信息
            HrmEmployeeComInfo mainRequestCreatorInfo = getEmployeeInfoByRequestEntity(mainRequestBaseInfoEntity,mainRequestId);

            // Stays null when the sub creator is a robot or is not found in the cache; every case
            // that reads it guards against null.
            HrmEmployeeComInfo subRequestCreatorInfo = null;

            // Null whenever subRequestCreatorInfo is null or the employee has no subcompany.
            HrmDepartmentComInfo subCreatorSubCompanyInfo = null;

            if (!isRoboter) {
                //获取子流程创建人信息
                subRequestCreatorInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, subRequestCreater);

                //子流程创建人获取分部信息
                subCreatorSubCompanyInfo = subRequestCreatorInfo == null ? null : subRequestCreatorInfo.findSubcompanyInfo();

            }



            //获取主流程创建人分部信息
            HrmDepartmentComInfo mainCreatorSubCompanyInfo = getSubDepartmentComInfoByUserInfo(mainRequestCreatorInfo,mainRequestId);

            //加工数据
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            //当前日期时间
            LocalDateTime nowDateTime = LocalDateTime.now();
            // The pattern has exactly one space, between the date and the time, so split(" ")[0]
            // gives the date part and split(" ")[1] gives the time part in the cases below.
            String nowDateFormat = dateTimeFormatter.format(nowDateTime);

            //主流程创建日期时间
            LocalDateTime mainCreateDateTime = mainRequestBaseInfoEntity.getCreateDateTime();
            // Left null when the main request has no creation time, so the three MAIN_CREATE_*
            // cases yield null instead of splitting a missing string.
            String mainCreateDateFormat = null;
            if (mainCreateDateTime != null) {
                mainCreateDateFormat = dateTimeFormatter.format(mainCreateDateTime);
            }

            //主流程结束日期时间
            LocalDateTime mainFinishDateTime = mainRequestBaseInfoEntity.getFinishDateTime();
            // Same null rule as the creation time; it feeds the three MAIN_FINISH_* cases.
            String mainFinishDateFormat = null;
            if (mainFinishDateTime != null) {
                mainFinishDateFormat = dateTimeFormatter.format(mainFinishDateTime);
            }

            //遍历系统字段配置列表
            for (FieldMappingSysFieldEnum sysFieldEnum : sysFieldList) {

                //设置系统字段ID、name，realValue之后设置
                Long fieldId = sysFieldEnum.getFieldId();
                String fieldName = sysFieldEnum.getFieldName();
                // One entity is created and added per enum entry, whether or not the switch
                // handles that entry. An unhandled entry keeps only its id and name, with no
                // realValue.
                WfFieldValueEntity fieldValueEntity = new WfFieldValueEntity();
                fieldValueEntity.setId(fieldId);
                fieldValueEntity.setName(fieldName);

                //获取系统字段所需值
                switch (sysFieldEnum) {

                    case MAIN_CREATE_USER: //流程触发数据源主流程发起人

                        // Uses the raw creator id even when that creator is a robot, unlike the
                        // department and subcompany cases, which depend on a cache lookup.
                        long mainCreateUser = mainRequestBaseInfoEntity.getCreator();
                        fieldValueEntity.setRealValue(Convert.toStr(mainCreateUser));

                        break;
                    case MAIN_CREATE_USER_DEP: //流程触发数据源主流程发起人部门

                        // Null when the main creator is a robot, is not in the cache, or the
                        // request record was missing.
                        fieldValueEntity.setRealValue(mainRequestCreatorInfo == null ? null : Convert.toStr(mainRequestCreatorInfo.getDepartment()));

                        break;
                    case MAIN_CREATE_USER_SUB: //流程触发数据源主流程发起人分部

                        // mainCreatorSubCompanyInfo is null when the main creator info is null or
                        // has no subcompany.
                        fieldValueEntity.setRealValue(mainCreatorSubCompanyInfo == null ? null : Convert.toStr(mainCreatorSubCompanyInfo.getId()));

                        break;
                    case SUB_CREATE_USER: //流程触发数据源子流程创建人

                        // Taken straight from the parameter, so it is filled in even for a robot
                        // creator.
                        fieldValueEntity.setRealValue(Convert.toStr(subRequestCreater));

                        break;
                    case SUB_CREATE_USER_DEP: //流程触发数据源子流程创建人部门

                        fieldValueEntity.setRealValue(subRequestCreatorInfo == null ? null : Convert.toStr(subRequestCreatorInfo.getDepartment()));

                        break;
                    case SUB_CREATE_USER_SUB: //流程触发数据源子流程创建人分部

                        fieldValueEntity.setRealValue(subCreatorSubCompanyInfo == null ? null : Convert.toStr(subCreatorSubCompanyInfo.getId()));

                        break;
                    case NOW_DATE: //流程触发数据源当前日期
                    {
                        // nowDateFormat is never null here, because it is formatted from
                        // LocalDateTime.now().
                        String nowDate = nowDateFormat.split(" ")[0];
                        fieldValueEntity.setRealValue(nowDate);
                    }

                    break;
                    case NOW_TIME: //流程触发数据源当前时间
                    {
                        String nowTime = nowDateFormat.split(" ")[1];
                        fieldValueEntity.setRealValue(nowTime);
                    }

                    break;
                    case NOW_DATETIME: //流程触发数据源当前日期和时间
                        fieldValueEntity.setRealValue(nowDateFormat);
                        break;
                    case MAIN_CREATE_DATE: //流程触发数据源主流程创建日期
                    {
                        // The null check comes first, because split would throw on a missing
                        // creation time.
                        String createDate = mainCreateDateFormat == null ? null : mainCreateDateFormat.split(" ")[0];
                        fieldValueEntity.setRealValue(createDate);
                    }

                    break;
                    case MAIN_CREATE_TIME: //流程触发数据源主流程创建时间
                    {
                        String createTime = mainCreateDateFormat == null ? null : mainCreateDateFormat.split(" ")[1];
                        fieldValueEntity.setRealValue(createTime);
                    }

                    break;
                    case MAIN_CREATE_DATETIME: //流程触发数据源主流程创建日期和时间

                        fieldValueEntity.setRealValue(mainCreateDateFormat);

                        break;
                    case REQUEST_ID: //流程触发数据源主流程requestId
                    {
                        // Converted to a string so that every realValue in the list is a string,
                        // like the other numeric cases.
                        String requestId = Convert.toStr(mainRequestBaseInfoEntity.getRequestId());
                        fieldValueEntity.setRealValue(requestId);
                    }

                    break;
                    case REQUEST_NAME: //流程触发数据源主流程标题
                    {
                        String requestName = mainRequestBaseInfoEntity.getRequestName();
                        fieldValueEntity.setRealValue(requestName);
                    }

                    break;
                    case REQUEST_NO: //流程触发数据源主流程编号
                    {
                        // The request number is read from the request mark.
                        String requestNo = mainRequestBaseInfoEntity.getRequestMark();
                        fieldValueEntity.setRealValue(requestNo);
                    }

                    break;
                    case REQUEST_LEVEL: //流程触发数据源主流程紧急程度
                    {
                        String requestLevel = Convert.toStr(mainRequestBaseInfoEntity.getRequestLevel());
                        fieldValueEntity.setRealValue(requestLevel);
                    }

                    break;
                    case MAIN_FINISH_DATETIME: //流程触发数据源主流程结束日期和时间
                        fieldValueEntity.setRealValue(mainFinishDateFormat);
                        break;
                    case MAIN_FINISH_DATE: //流程触发数据源主流程结束日期
                    {
                        // A missing finish time yields null for the date, the time and the full
                        // datetime.
                        String finishDate = mainFinishDateFormat == null ? null : mainFinishDateFormat.split(" ")[0];
                        fieldValueEntity.setRealValue(finishDate);
                    }

                    break;
                    case MAIN_FINISH_TIME: //流程触发数据源主流程结束时间

                    {
                        String finishTime = mainFinishDateFormat == null ? null : mainFinishDateFormat.split(" ")[1];
                        fieldValueEntity.setRealValue(finishTime);
                    }

                    break;
                }
                // Added after the switch, so the list order follows the order of the enum list.
                triSourceSysData.add(fieldValueEntity);
            }
        } catch (Exception e) {
            // Swallowing the error means an empty or partial list looks the same to the caller as
            // a successful one.
            logger.error("getSysFieldByRequestId error", e);
        }
        //返回
        return triSourceSysData;
    }

    /**
     * 追加明细表字段数据源所需系统字段
     */
    public List<WfFieldValueEntity> appendDetailTableSysData(SubWfSetEntity subWfSet, List<WfFieldValueEntity> sysDatas, List<WfFieldValueEntity> fieldMappingDatas) {

        // Extends sysDatas, which usually comes from getSysFieldByRequestId, and returns that same
        // list object. The caller's list therefore also holds the added entries.
        try {
            //主流程数据源触发不做处理
            if (subWfSet.getTriSourceType() == WfpSubWfTrSourceTypeEnum.MAIN) {
                // When the trigger source is the main request, the list is returned unchanged.
                return sysDatas;
            }

            //追加明细表ID字段数据
            String triSource = subWfSet.getTriSource();
            // For a detail-table source, triSource holds the detail table id as a string; it is
            // stored here raw as the realValue.
            WfFieldValueEntity tableIdFieldValue = new WfFieldValueEntity();
            tableIdFieldValue.setId(FieldMappingSysFieldEnum.DETAIL_TABLE_ID.getFieldId());
            tableIdFieldValue.setName(FieldMappingSysFieldEnum.DETAIL_TABLE_ID.getFieldName());
            tableIdFieldValue.setRealValue(subWfSet.getTriSource());
            sysDatas.add(tableIdFieldValue);

            //追加明细表rowId字段数据
            long detailTableId = DataTransUtil.getLongValue(triSource);
            // Keeps only the mapped field values from the triggering detail table, after
            // converting triSource to a long for the comparison.
            List<WfFieldValueEntity> detailTableDatas = fieldMappingDatas.stream().filter(data ->
                    data.getDetailTableId() == detailTableId
            ).collect(Collectors.toList());

            // A detail row has several field values that share one detailRowDataId, so this set
            // allows one DETAIL_ROW_ID entry per row. For example, 2 rows of 3 fields give 6
            // filtered values but only 2 row entries.
            Set<Long> allDetailRowDataId = new HashSet<>();
            for (WfFieldValueEntity fieldValueEntity : detailTableDatas) {
                //已存在检测
                Long detailRowDataId = fieldValueEntity.getDetailRowDataId();
                if (allDetailRowDataId.contains(detailRowDataId)) {
                    continue;
                }
                allDetailRowDataId.add(detailRowDataId);
                //追加
                WfFieldValueEntity tableDateIdFieldValue = new WfFieldValueEntity();
                tableDateIdFieldValue.setId(FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldId());
                tableDateIdFieldValue.setName(FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldName());
                tableDateIdFieldValue.setRealValue(String.valueOf(detailRowDataId));
                // The row index comes from the first value seen for that row. It lets a row-id
                // entry be matched with the other data from the same row.
                tableDateIdFieldValue.setRowIndex(fieldValueEntity.getRowIndex());
                sysDatas.add(tableDateIdFieldValue);
            }
        } catch (Exception e) {
            // The table-id entry may already have been appended before the failure, and it is
            // still returned.
            logger.error("appendDetailTableSysData error", e);
        }

        return sysDatas;
    }

    /**
     * Returns null for a missing record or a robot creator. Otherwise it returns the cache lookup,
     * which may itself be null.
     */
    private HrmEmployeeComInfo getEmployeeInfoByRequestEntity(RequestBaseInfoEntity entity, long requestId) {
        if (entity == null) {
            logger.info("getEmployeeInfoByUserId-requestId="+requestId+",流程信息为空，无法获取流程创建人信息");
            return null;
        }

        if(RobotUtil.isRoboter(entity.getCreator())){
            return null;
        }
        return comInfoCache.getCacheById(HrmEmployeeComInfo.class, entity.getCreator());
    }

    /**
     * Walks from an employee to its subcompany record and logs whichever step gave null. Callers
     * must handle a null result.
     */
    private HrmDepartmentComInfo getSubDepartmentComInfoByUserInfo(HrmEmployeeComInfo info, long requestId) {
        if (info == null) {
            logger.info("getSubDepartmentComInfoByUserInfo-requestId="+requestId+",主流程创建人信息数据为空,无法获取用户分部信息");
            return null;
        }
        HrmDepartmentComInfo subcompanyInfo = info.findSubcompanyInfo();
        if (subcompanyInfo == null) {
            logger.info("getSubDepartmentComInfoByUserInfo-requestId="+requestId+",主流程创建人:" + info.getUsername() + ",获取的分部信息为空");
        }
        return subcompanyInfo;
    }
}
