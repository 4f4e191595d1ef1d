package com.zalmevel.workflow.list.base.util.delaycomp;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.dao.delaycomp.WflDelayCompDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflSendMQCommonUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 信息更新聚合
 **/
@Component
public class WflDelayCompUpdateUtil {

    @Autowired
    private WflDelayCompDao wflDelayComponentDao;
    @Autowired
    private WflSendMQCommonUtil wflSendMQCommonUtil;
    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;
    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;

    private static final Logger logger = LoggerFactory.getLogger(WflDelayCompUpdateUtil.class);

    /**
     * 触发待处理列表信息更新聚合事件
     * @param wflDelayDtoList
     * @return true 已执行成功
     */
    public boolean triggerDelayUpdateEvent(List<WflDelayCompUpdateDto> wflDelayDtoList) {
        //1、校验数据是否符合规范
        if(!wflDelayCompCommonUtil.validDelayListData(wflDelayDtoList)){
            // A null, empty or mixed-key batch is rejected before any grouping or SQL runs.
            return Boolean.FALSE;
        }
        //2、按每个对象中的表名和conditionMapObj进行分组
        Map<String, List<WflDelayCompUpdateDto>> wflDelayComponentMapObj = this.groupDelayListDataByConditionMd5(wflDelayDtoList);
        //3、按每一条数据来进行排序并合并相同的字段（优先使用最新的key的值）
        List<WflDelayCompUpdateDto> aggregatedDtoList = this.aggregateUpdateInfo(wflDelayComponentMapObj);
        //4、执行sql语句
        this.convertExecSql(aggregatedDtoList);
        return Boolean.TRUE;
    }

    /**
     * 根据表名与conditionMapObj计算的md5分组
     */
    public Map<String, List<WflDelayCompUpdateDto>> groupDelayListDataByConditionMd5(List<WflDelayCompUpdateDto> wflDelayDtoList){
        Map<String, List<WflDelayCompUpdateDto>> rtnGroupMap = new HashMap<>();
        wflDelayDtoList.stream().forEach(componentDto -> {
            Map<String, Object> conditionMapObj = componentDto.getConditionMapObj();
            // Sorting by key makes the group key independent of map order. For example, table
            // "wfc_operate_todo" with requestid=5, tenant_key=t and delete_type=0 always joins to
            // "wfc_operate_tododelete_type0requestid5tenant_keyt".
            TreeMap<String, Object> sortMap = MapUtil.sort(conditionMapObj);
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(componentDto.getTableName());
            for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
                strBuilder.append(entry.getKey()).append(entry.getValue());
            }
            // Keys and values are joined without separators, so two DTOs land in one group exactly
            // when this joined text, and therefore its MD5, is the same.
            String md5 = SecureUtil.md5(strBuilder.toString());
            if(rtnGroupMap.containsKey(md5)){
                rtnGroupMap.get(md5).add(componentDto);
            }else{
                List<WflDelayCompUpdateDto> groupList = new ArrayList<>();
                groupList.add(componentDto);
                rtnGroupMap.put(md5,groupList);
            }
        });
        return rtnGroupMap;
    }

    /**
     * 合并同一分组（相同表名与条件）的更新信息
     * 注意：优先使用最新的更新项，不足项用之前的进补充
     */
    public List<WflDelayCompUpdateDto> aggregateUpdateInfo(Map<String, List<WflDelayCompUpdateDto>> wflDelayComponentMapObj){
        List<WflDelayCompUpdateDto> rtnDelayInfoList = new ArrayList<>();
        // One timestamp is taken per call and shared by every group merged in it.
        LocalDateTime currDt = LocalDateTime.now();
        for (Map.Entry<String, List<WflDelayCompUpdateDto>> entry : wflDelayComponentMapObj.entrySet()) {
            List<WflDelayCompUpdateDto> value = entry.getValue();
            if(value != null && value.size() > 0){
                // The DTO that is kept and returned is the first in input order, taken before
                // sorting; it carries the group's table, conditions, type and identify key.
                WflDelayCompUpdateDto firstDelayComponentDto = value.get(0);
                Map<String, Object> rtnUpdateObj = new HashMap<>();
                //按照时间戳进行升序排序，以便后续新数据进行覆盖老数据
                value = value.stream().sorted(Comparator.comparingLong(WflDelayCompParentDto::getCurrTimeMillis)).collect(Collectors.toList());
                for (WflDelayCompUpdateDto delayComponentDto : value) {
                    Map<String, Object> updateInfoMapObj = delayComponentDto.getUpdateInfoMapObj();
                    for (Map.Entry<String, Object> updateInfoEntity : updateInfoMapObj.entrySet()) {
                        rtnUpdateObj.put(updateInfoEntity.getKey(),updateInfoEntity.getValue());
                    }
                }
                // Any update_time coming from the merged maps is replaced by this call's time.
                rtnUpdateObj.put("update_time",currDt);
                // The first DTO is changed in place and now carries the merged map for the whole
                // group.
                firstDelayComponentDto.setUpdateInfoMapObj(rtnUpdateObj);
                rtnDelayInfoList.add(firstDelayComponentDto);
            }
        }
        return rtnDelayInfoList;
    }

    /**
     * 执行SQL语句
     */
    public void convertExecSql(List<WflDelayCompUpdateDto> wflDelayComponentDtoList){
        for(WflDelayCompUpdateDto wflDelayComponentDto : wflDelayComponentDtoList){
            //核心校验：若数据有缺失，则不予以更新
            if(ObjectUtil.isEmpty(wflDelayComponentDto.getTableName())
                    || ObjectUtil.isEmpty(wflDelayComponentDto.getConditionMapObj())
                    || ObjectUtil.isEmpty(wflDelayComponentDto.getUpdateInfoMapObj())
            ){
                continue;
            }
            try {
                //待办类型需要设置分表所用的流程ID
                if(wflDelayComponentDto.getDelayCompType().equals(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name())){
                    ShardingTableUtil.setKeyWfcRequestId(wflDelayComponentDto.getIdentifyKey());
                }
                //执行SQL语句
                wflDelayComponentDao.simpleUpdate(wflDelayComponentDto);
                // The row is synced only after simpleUpdate returns without an exception.
                SyncParamsDto syncParamsDto = new SyncParamsDto(wflDelayComponentDto);
                syncParamsDto.setTenantKey(wflDelayComponentDto.getTenantKey());
                RequestListSyncTableUtil.syncData(syncParamsDto);
                logger.info(">>> 当前延迟组件执行的对象为：{}",JSONUtil.toJsonStr(wflDelayComponentDto));
            }catch (Exception e){
                // The exception is logged here, so one failing item does not stop the remaining
                // items.
                logger.error(">>> Delay Component Update Event has Error: " + e);
            }finally {
                // The sharding key is cleared after every item, including items that never set it,
                // so a request id set for one item does not carry over to the next.
                ShardingTableUtil.removeKeyWfcRequestId();
            }
        }
    }

    /**
     * 调用待办延迟组件MQ
     * @param updateBaseInfo 基础的修改对象
     */
    public void sendDelayUpdateMQForTodoOrDone(RequestListUpdateBaseInfoEntity updateBaseInfo, WeaUser weaUser) {
        // The update message is sent only with a user whose main id parses above zero, the new
        // delay switch on, and this update type not disabled.
        if(weaUser != null
                && WflCommonUtil.parseLong(weaUser.getMainUserId()) > 0
                && WflCommonUtil.parseBoolean(wflDelayCompConfig.isNewOpenDelayComponent())
                && !wflDelayCompCommonUtil.isDisabledDelayType(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name())){

            Map<String, Object> delayUpdateInfoConditionObj = this.getDelayUpdateInfoConditionObj(updateBaseInfo);
            Map<String, Object> delayUpdateInfoParamsObj = this.getDelayUpdateInfoParamsObj(updateBaseInfo);
            // Either map is empty when the entity lacks updateTime, requestId or tenantKey; no
            // message is sent in that case.
            if(delayUpdateInfoConditionObj.isEmpty() || delayUpdateInfoParamsObj.isEmpty()){
                logger.info("Delay Update Interrupt: Has Invalid Parameter!!!");
                return;
            }
            WflDelayCompUpdateDto wflDelayComponentDto = new WflDelayCompUpdateDto();
            wflDelayComponentDto.setDelayCompType(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name());
            wflDelayComponentDto.setTableName(updateBaseInfo.isUpdateTodo()?"wfc_operate_todo":"wfc_operate_done");
            // The request id becomes the identify key, which convertExecSql later uses as the
            // sharding key.
            wflDelayComponentDto.setIdentifyKey(ObjectUtil.toString(updateBaseInfo.getRequestId()));
            wflDelayComponentDto.setCurrTimeMillis(System.currentTimeMillis());
            // The tenant comes from the user, not from the entity's own tenantKey.
            wflDelayComponentDto.setTenantKey(weaUser.getTenantKey());
            wflDelayComponentDto.setUpdateInfoMapObj(delayUpdateInfoParamsObj);
            wflDelayComponentDto.setConditionMapObj(delayUpdateInfoConditionObj);
            wflDelayComponentDto.setModule(ModuleUtil.getModule());
            wflSendMQCommonUtil.sendDelayCompQueueMessage(wflDelayComponentDto);
        }
        // 流程批注时间需要更新时，额外推送ES延迟校验消息
        if(updateBaseInfo.isNeedUptLastCommentTime()){
            WflDelayCompUpdateDto wflDelayComponentDto = new WflDelayCompUpdateDto();
            wflDelayComponentDto.setDelayCompType(WflDelayCompTypeEnum.DELAY_CHECK_ES.name());
            wflDelayComponentDto.setTableName(updateBaseInfo.isUpdateTodo()?"wfc_operate_todo":"wfc_operate_done");
            wflDelayComponentDto.setIdentifyKey(ObjectUtil.toString(updateBaseInfo.getRequestId()));
            wflDelayComponentDto.setCurrTimeMillis(System.currentTimeMillis());
            // Without a user, the entity's own tenantKey is used.
            wflDelayComponentDto.setTenantKey(weaUser != null ? weaUser.getTenantKey() : updateBaseInfo.getTenantKey());
            wflDelayComponentDto.setModule(ModuleUtil.getModule());
            wflSendMQCommonUtil.sendDelayCompQueueMessage(wflDelayComponentDto);
        }
    }


    /**
     * 获取延迟组件的更新项
     * @param updateBaseInfo
     * @return
     */
    public Map<String,Object> getDelayUpdateInfoParamsObj(RequestListUpdateBaseInfoEntity updateBaseInfo){
        Map<String,Object> updateInfoMapObj = new HashMap<>();
        // A null entity or a null updateTime gives an empty map, which makes
        // sendDelayUpdateMQForTodoOrDone send no update message.
        if(updateBaseInfo == null || updateBaseInfo.getUpdateTime() == null){
            return updateInfoMapObj;
        }
        // update_time is always present. Each flag set on the entity below adds one more column
        // with its value, and unflagged columns are left out of the update.
        updateInfoMapObj.put("update_time", updateBaseInfo.getUpdateTime());
        if(updateBaseInfo.isNeedUptUserId()){
            updateInfoMapObj.put("creater", updateBaseInfo.getUserId());
        }
        if(updateBaseInfo.isNeedUptStatus()){
            updateInfoMapObj.put("status", updateBaseInfo.getStatus());
        }
        if(updateBaseInfo.isNeedUptRequestName()){
            updateInfoMapObj.put("requestname", updateBaseInfo.getRequestName());
        }
        if(updateBaseInfo.isNeedUptRequestNameHtml()){
            updateInfoMapObj.put("requestnamehtml", updateBaseInfo.getRequestNameHtml());
        }
        if(updateBaseInfo.isNeedUptRequestMark()){
            updateInfoMapObj.put("requestmark", updateBaseInfo.getRequestMark());
        }
        if(updateBaseInfo.isNeedUptRequestLevel()){
            updateInfoMapObj.put("requestlevel", updateBaseInfo.getRequestLevel());
        }
        if(updateBaseInfo.isNeedUptSecLevel()){
            updateInfoMapObj.put("seclevel", updateBaseInfo.getSecLevel());
        }
        if(updateBaseInfo.isNeedUptLastFeedBackOperator()){
            updateInfoMapObj.put("lastfeedbackoperator", updateBaseInfo.getLastFeedBackOperator());
        }
        if(updateBaseInfo.isNeedUptLastFeedBackDatetime()){
            updateInfoMapObj.put("lastfeedbackdatetime", updateBaseInfo.getLastFeedBackDatetime());
        }
        if(updateBaseInfo.isNeedUptFinishDateTime()){
            updateInfoMapObj.put("finishdatetime", updateBaseInfo.getFinishDateTime());
        }
        if(updateBaseInfo.isNeedUptFlowStatus()){
            updateInfoMapObj.put("flowstatus", updateBaseInfo.getFlowStatus());
        }
        if(updateBaseInfo.isNeedUptCreatorCode()){
            updateInfoMapObj.put("creatorcode", updateBaseInfo.getCreatorCode());
        }
        if(updateBaseInfo.isNeedUptCreatorSubCom()){
            updateInfoMapObj.put("creatorsubcom", updateBaseInfo.getCreatorSubCom());
        }
        if(updateBaseInfo.isNeedUptCreatorDept()){
            updateInfoMapObj.put("creatordept", updateBaseInfo.getCreatorDept());
        }
        if(updateBaseInfo.isNeedUptCreatorJob()){
            updateInfoMapObj.put("creatorjob", updateBaseInfo.getCreatorJob());
        }
        if(updateBaseInfo.isNeedUptLastCommentTime()){
            updateInfoMapObj.put("last_comment_time", updateBaseInfo.getLastCommentTime());
        }
        if(updateBaseInfo.isNeedUptMinOvertime()){
            updateInfoMapObj.put("minovertime", updateBaseInfo.getMinOvertime());
        }
        if(updateBaseInfo.isNeedUptRequestNameTitle()){
            updateInfoMapObj.put("requestnametitle", updateBaseInfo.getRequestNameTitle());
        }
        if(updateBaseInfo.isNeedUptCreatorMasterId()){
            updateInfoMapObj.put("creator_master_id", updateBaseInfo.getCreatorMasterId());
        }
        if(updateBaseInfo.isNeedUptCreatorMasterDeptId()){
            updateInfoMapObj.put("creator_master_dept_id", updateBaseInfo.getCreatorMasterDeptId());
        }
        if(updateBaseInfo.isNeedUptCreatorMasterSubcomId()){
            updateInfoMapObj.put("creator_master_subcom_id", updateBaseInfo.getCreatorMasterSubcomId());
        }
        if(updateBaseInfo.isNeedUptCreatorMasterJobId()){
            updateInfoMapObj.put("creator_master_job_id", updateBaseInfo.getCreatorMasterJodId());
        }
        if(updateBaseInfo.isNeedUptSecValidity()){
            updateInfoMapObj.put("secvalidity", updateBaseInfo.getSecValidity());
        }
        if(updateBaseInfo.isNeedUptPrintFlag()){
            updateInfoMapObj.put("print_flag", updateBaseInfo.getPrintFlag());
        }
        return updateInfoMapObj;
    }


    /**
     * 获取延迟组件的条件项
     * @param updateBaseInfo
     * @return
     */
    public Map<String,Object> getDelayUpdateInfoConditionObj(RequestListUpdateBaseInfoEntity updateBaseInfo){
        Map<String,Object> conditionMapObj = new HashMap<>();
        // A null entity, requestId or tenantKey gives an empty map, which blocks the update
        // message.
        if(updateBaseInfo == null || updateBaseInfo.getRequestId() == null || updateBaseInfo.getTenantKey() == null){
            return conditionMapObj;
        }
        conditionMapObj.put("requestid", updateBaseInfo.getRequestId());
        conditionMapObj.put("tenant_key",updateBaseInfo.getTenantKey());
        // delete_type is always 0 in the condition.
        conditionMapObj.put("delete_type",0);
        return conditionMapObj;
    }
}
