/*
 * Works out, for each id in the inherited idList, the moment its step becomes overdue and the
 * working time from its receive time to that moment, then stores both maps on the shared temp-data
 * entity. The deadline comes from a date read off the request's form, from the setting's fixed
 * overDateTime, or from a day, hour and minute span counted from each id's receive time. After the
 * loop, idList and the entity's two need-overtime id lists are reordered by deadline, earliest
 * first. A false result means the form gave no usable date, and then nothing is stored on the
 * entity.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.overtime.log.OvertimeLogUtil;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超时时长计算
 */
public class CalculateRequestOvertimeCmd extends AbstractOvertimeTempCommonCmd<Boolean> {
    public CalculateRequestOvertimeCmd(OvertimeTempDataEntity overtimeTempDataEntity) {
        super(overtimeTempDataEntity);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return calculateOvertime();
    }

    /**
     * 解析超时计算数据
     */
    private boolean calculateOvertime() {
        WeaUser oneRequestOperator = overtimeTempDataEntity.getOneRequestOperator();
        LocalDateTime overDateTime = overtimeSetEntity.getOverDateTime();
        String dateValue = "";
        // Kept across loop iterations. In form-field mode it is resolved once and reused for every
        // later id; the other mode overwrites it for each id.
        long overtime_millisecond = 0;
        Map<Long, Long> handletimeMap = new HashMap<Long, Long>();
        Map<Long, Long> handleWorktimemap = new HashMap<Long, Long>();
        long dateField = overtimeSetEntity.getDateField();
        int timeFieldType = overtimeSetEntity.getTimeFieldType();
        String fixedTime = overtimeSetEntity.getFixedTime();
        long timeField = overtimeSetEntity.getTimeField();

        for (int i = 0;i < idList.size();i++) {
            long id = idList.get(i);
            // Unboxing into long and int needs every id to have entries in userIdMap and
            // userTypeMap, or a NullPointerException is thrown.
            long userid = userIdMap.get(id);
            int usertype = userTypeMap.get(id);
            LocalDateTime receiveDateTime = receiveDateTimeMap.get(id);
            WeaUser user_temp = OrgUtil.getUser(userid);
            // 超时时间为 表单字段获取日期
            if (overTimeType == WfpOverTimeType.ASSIGN_FORM_FIELD.getType()) {
                // A nonzero value means an earlier id already read the form, so the form is read
                // only once per request. When dateField is 0 the value stays 0 and every id gets
                // deadline 0.
                if (overtime_millisecond != 0) {
                    //表单字段超时时间已算出，直接沿用
                    handletimeMap.put(id, overtime_millisecond);
                } else {
                    //超时时间为规则时间
                    if(dateField != 0){
                        //超时时间为表单规则时间
                        if(timeFieldType == 1){
                            //日期字段 + 固定时间
                            dateValue = WorkflowOvertimeUtil.getDateValue(requestId, dateField, 0L, oneRequestOperator);
                            // An empty form value ends the whole calculation with false, and the
                            // entity's maps are left unset.
                            if ("".equals(dateValue)) {
                                OvertimeLogUtil.logInfo("超时扫描：requestid:{},dateField:{},userId:{},userTk:{},,超时设置安表单字段超时，但是时间和日期字段都没选择值（固定时间），不做超时处理。", requestId, dateField, oneRequestOperator.getUserId(), oneRequestOperator.getTenantKey());
                                return false;
                            }
                            // Keeps the first 11 characters of the form value and appends the
                            // configured time. A fixedTime of five characters or fewer gets
                            // seconds added, so "18:00" becomes "18:00:59", while "18:00:30" is
                            // used as it is.
                            dateValue = dateValue.substring(0, 11) + (fixedTime.length() <= 5 ? fixedTime + ":59" : fixedTime);
                        }else{
                            //日期 + 时间
                            dateValue = WorkflowOvertimeUtil.getDateValue(requestId, dateField, timeField, oneRequestOperator);
                            if ("".equals(dateValue)) {
                                OvertimeLogUtil.logInfo("超时扫描：requestid:{},dateField:{},timeField:{},userId:{},userTk:{},超时设置安表单字段超时，但是时间和日期字段都没选择值，不做超时处理。", requestId, dateField, timeField, oneRequestOperator.getUserId(), oneRequestOperator.getTenantKey());
                                return false;
                            }
                        }
                        LocalDateTime d2 = null;
                        try {
                            d2 = DateTimeUtil.parse(dateValue);
                        } catch (Exception e) {
                            // An unparsable date stops the calculation, as an empty one does.
                            OvertimeLogUtil.logInfo("超时扫描：requestid:{},dateField:{},dateValue:{},表单字段日期无法解析，不做超时处理。", requestId, dateField, dateValue);
                            return false;
                        }
                        overtime_millisecond = DateTimeUtil.getDateTimeMs(d2);
                        if(logBug){
                            OvertimeLogUtil.logInfo("超时扫描：requestid:{},timeFieldType:" + timeFieldType +"fixedTime:"+ fixedTime, requestId);
                            OvertimeLogUtil.logInfo("超时扫描：requestid:{},设置超时日期dateField:" + dateField+" 设置超时时间timeField:" + timeField+ "  根据表单超时字段查到的超时时间点：" + overtime_millisecond, requestId);
                        }
                    }
                    //超时时间
                    handletimeMap.put(id,overtime_millisecond);
                }
                // Runs even for a reused deadline, so each id still gets its own working time
                // measured from its own receive time.
                handleWorktimemap.put(idList.get(i) ,WorkflowOvertimeUtil.getOverWorkTime(receiveDateTime, DateTimeUtil.parse(overtime_millisecond), user_temp));
            } else {
                //计算的超时时间 可能为截止时间
                if(null != overDateTime){
                    // A fixed overDateTime gives every id the same deadline. Otherwise each id's
                    // deadline is counted from its own receive time, and non-working time is
                    // skipped when the entity asks for it.
                    overtime_millisecond = DateTimeUtil.getDateTimeMs(overDateTime);
                } else {
                    //从接收时间点开始计算
                    overtime_millisecond = WorkflowOvertimeUtil.getOvertime(
                            userid, receiveDateTime, overTimeDay, overTimeHour, overTimeMinute, "0", overtimeTempDataEntity.isSkipUnWorkTime());
                }
                handletimeMap.put(id, overtime_millisecond);
                //存储工作时间
                handleWorktimemap.put(idList.get(i), WorkflowOvertimeUtil.getOverWorkTime(receiveDateTime, DateTimeUtil.parse(overtime_millisecond), user_temp));
            }
        }
        // The lists are sorted in place after all deadlines are known, so they must support set.
        // Ids with no entry in handletimeMap sort as 0, ahead of real deadlines.
        order_asc(handletimeMap, idList);
        order_asc(handletimeMap, overtimeTempDataEntity.getNeedOvertimeIdList());
        order_asc(handletimeMap, overtimeTempDataEntity.getNeedOvertimeHandleIdList());
        overtimeTempDataEntity.setHandletimeMap(handletimeMap);
        overtimeTempDataEntity.setHandleWorktimemap(handleWorktimemap);
        OvertimeLogUtil.logInfo("超时扫描：requestid:{},获取到超时时间信息, nodeid:{}，tenantKey:{},idsize:{},handletimeMapSize:{}"
                , requestId, nodeId, tenantKey, idList.size(), handletimeMap.size());
        return true;
    }


    /**
     * Selection sort of idList by each id's deadline in handletimeMap, ascending, swapping entries
     * in place; a missing entry counts as 0, and equal deadlines may change order. Example: with
     * [7, 8, 9] where 7→300, 8→100 and 9 is unmapped, the first pass finds 9 (0) smallest and
     * swaps it with 7, giving [9, 8, 7]. The second pass finds nothing below 100, so the result
     * stays [9, 8, 7].
     */
    private static void order_asc(Map<Long, Long> handletimeMap, List<Long> idList) {
        int length = idList.size();
        //选择没有排序的元素个数，length-1个就可以了
        for (int i = 0; i < length - 1; i++) {
            /*最小值索引，假设为从小到大，每次循环默认剩下的第一个元素要初值索引*/
            long min = handletimeMap.get(idList.get(i)) == null ? 0 : handletimeMap.get(idList.get(i));
            int index = i;
            //找出剩下元素中最小元素的索引
            for (int j = i + 1; j < length; j++) {
                long temp = handletimeMap.get(idList.get(j)) == null ? 0 : handletimeMap.get(idList.get(j));
                //默认剩下的元素中的第一个最小，而后遍历剩下的元素，只要有还小的就重新赋值
                if (temp < min) {
                    min = temp;
                    index = j;
                }
            }
            //当最小索引与原先当前循环的索引不一致，swap
            if (i != index) {
                long temp = idList.get(i);
                long temp1 = idList.get(index);
                idList.set(i, temp1);
                idList.set(index, temp);
            }
        }
    }
}
