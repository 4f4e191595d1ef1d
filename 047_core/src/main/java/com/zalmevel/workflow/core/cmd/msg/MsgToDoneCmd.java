/*
 * Marks workflow system messages as handled once operate rows change from an unhandled status code
 * (below 100) to a handled one (100 or more). execute keeps only those updates and maps each
 * operate to its form operate log. It skips users who still have an unhandled operate under the
 * same log. For each remaining log it finds the related message ids, retrying for read-end events,
 * and calls markRead on the async message service once per log. It then batch-inserts one handle
 * log per call. The constructor fields and the inherited user drive every lookup, and the user's
 * tenant key scopes each DAO query.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MarkReadEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.msg.MsgHandleTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.message.MsgHandleLogEntity;
import com.zalmevel.workflow.common.entity.message.MsgRelationEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgHandleLogDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class MsgToDoneCmd extends AbstractCommand<WeaResult<Object>> {


    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    MsgUtil msgUtil;
    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestMsgHandleLogDao msgHandleLogDao;

    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    @Autowired
    private RequestMsgRelationDao requestMsgRelationDao;

    @Autowired
    private OperateLogDao operateLogDao;
    /**
     * Status changes to inspect; null or empty makes execute return success without touching any
     * DAO.
     */
    private List<RequestOperateModifyDataEntity> modifyDataEntities;

    private long requestId;

    /**
     * Left null by the three-argument constructor, so neither the read-end retry nor the reject
     * status applies to such commands.
     */
    private WorkflowOperateEventType operateEventType;


    public MsgToDoneCmd(List<RequestOperateModifyDataEntity> modifyDataEntities,
                        long requestId,
                        WeaUser user
    ) {
        this.modifyDataEntities = modifyDataEntities;
        this.requestId = requestId;
        // user is inherited from AbstractCommand and must be set, since execute reads its tenant
        // key, id and name on every path.
        this.user = user;
    }

    public MsgToDoneCmd(List<RequestOperateModifyDataEntity> modifyDataEntities,
                        WorkflowOperateEventType operateEventType, long requestId,
                        WeaUser user
    ) {
        this(modifyDataEntities,requestId,user);
        this.operateEventType = operateEventType;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {


        Set<Long>checkOperateLogId = new HashSet<>();
        //形成操作id，操作人集合
        Map<Long,Set<Long> > operateLogIdAndUserMap = new HashMap<>();

        if (modifyDataEntities != null && modifyDataEntities.size() > 0) {


            //获取修改前未处理，修改后为已处理状态的
            List<RequestOperateModifyDataEntity> doneModifyDatas = modifyDataEntities.stream().
                    filter(item -> item.getModifyType() == DataModifyTypeEnum.UPDATE &&
                            item.getModifyAfter() != null &&
                            item.getModifyAfter().getCode() >= 100 &&
                            item.getModifyBefore() != null &&
                            item.getModifyBefore().getCode() < 100
                    ).collect(Collectors.toList());


            if(doneModifyDatas != null && doneModifyDatas.size() >0){

                // Operate ids of the qualifying updates; duplicates collapse in the set.
                Set<Long> cids = doneModifyDatas.stream().map(e->e.getOperateId()).collect(Collectors.toSet());
                List<OperateEntity> operateEntities =  operateDao.findByCids(requestId,cids,user.getTenantKey());

                // Several operates can share one form operate log, so the map keeps operate to log
                // and the set dedups log ids for the next query.
                Map<Long ,Long> formOperateLogIdMap = new HashMap<>();
                Set<Long> operateLogSet = new HashSet<>();
                for (OperateEntity operateEntity : operateEntities){

                    formOperateLogIdMap.put(operateEntity.getId(),operateEntity.getFormOperateLogId());
                    operateLogSet.add(operateEntity.getFormOperateLogId());
                }

                List<Long> operateLogIds = new ArrayList<>(operateLogSet);

                List<OperateEntity> operateList =  requestMsgRelationDao.findUnOperateByFromOperateLogId(operateLogIds,requestId,user.getTenantKey());

                // Keys join log id and user id, e.g. log 55 and user 7 give "55_7", so membership
                // is tested per log and user pair.
                Set<String> exeitsUnOperate = new HashSet<>();
                for (OperateEntity operateEntity : operateList){

                    exeitsUnOperate.add(operateEntity.getFormOperateLogId()+"_"+operateEntity.getUserId());
                }

                for ( RequestOperateModifyDataEntity doneModifyData : doneModifyDatas ){

                    // Every operate id in doneModifyDatas must be among the rows findByCids
                    // returned, because assigning the map value to a primitive long cannot take
                    // null.
                    long operateLogId = formOperateLogIdMap.get(doneModifyData.getOperateId());
                    long userId =  doneModifyData.getUserId();
                    // A user who still has an unhandled operate under the same log keeps that
                    // log's message unhandled.
                    if ( exeitsUnOperate.contains(operateLogId+"_"+userId) ){

                        logger.info("{}存在未处理的操作，不变更消息状态,operatelogid:{},userId:{}",requestId,operateLogId,userId  );

                        continue;
                    }

                    // Groups users by log, e.g. done rows (55, 7) and (55, 9) give {55: {7, 9}},
                    // so each log produces a single markRead call.
                    Set<Long> users = operateLogIdAndUserMap.get(operateLogId ) == null ? new HashSet<>() : operateLogIdAndUserMap.get(operateLogId );
                    users.add(userId);

                    operateLogIdAndUserMap.put(operateLogId, users );


                }

                 // 获取发送记录，修改消息状态为已处理


                List<MsgHandleLogEntity> handleLogEntities = new ArrayList<>();

                // One timestamp serves as both the create and update time of every handle log
                // written in this run.
                LocalDateTime  now =LocalDateTime.now();
                for (Long operateLogId : operateLogIdAndUserMap.keySet()) {
                    Set<Long> userIds = operateLogIdAndUserMap.get(operateLogId);

                    // Copied into an ArrayList, because the list from Arrays.asList has a fixed
                    // size and this list is handed to MsgUtil.addCreatorFormOperateLogId.
                    List<Long> operateLogIdsTemp = new ArrayList<>(Arrays.asList(operateLogId));

                    MsgUtil.addCreatorFormOperateLogId(operateLogIdsTemp);

                    // Message relations for the log ids in the list; the same list is reused by
                    // every retry below.
                    List<MsgRelationEntity> msgSendLogEntities = requestMsgRelationDao.findByOperateLogId(requestId,operateLogIdsTemp,user.getTenantKey());

                    //查看结束时消息数不足，则间隔重试查询
                    if( operateEventType == WorkflowOperateEventType.REQUEST_READ_END && (msgSendLogEntities == null || msgSendLogEntities.size() <= 1 ) ){


                        // The log's operate type decides how many message relations must exist
                        // before the lookup counts as complete.
                        OperateLogEntity operateLog = operateLogDao.findByOperateLogId(operateLogId,user.getTenantKey());
                        boolean isSubmit = false;
                        if (operateLog != null && !StringUtils.isEmpty( operateLog.getOperateType() )  ){
                            String operateType = operateLog.getOperateType();

                            // isSubmit is true for any type other than manual CC, forward or
                            // circulate; a missing log or empty type leaves it false.
                            isSubmit = !(RequestOperateTypeEnum.MANUAL_CC.getSrc().equals(operateType) || RequestOperateTypeEnum.FORWARD.getSrc().equals(operateType))
                                && !RequestOperateTypeEnum.CIRCULATE.getSrc().equals(operateType);
                        }

                        // E.g. a submit log with one relation found triggers retries, while a CC
                        // log with one relation does not.
                        final int minMsgCount = isSubmit ? 2  : 1;

                        boolean needSelectAgain = CollectionUtils.isEmpty(msgSendLogEntities) || msgSendLogEntities.size() < minMsgCount ;

                        int times = 1;
                        // At most 6 extra lookups 6 s apart, so one operate log can block this
                        // thread for about 36 s. An interrupt is logged, kept on the thread and ends the loop.
                        while(times<=6 &&  needSelectAgain){

                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e) {

                                logger.info("msgtodone-err",e);
                                Thread.currentThread().interrupt();
                                break;
                            }

                            // The lookup is repeated unchanged and re-checked against the same
                            // minimum; if it never reaches it, whatever was last found is used.
                            msgSendLogEntities = requestMsgRelationDao.findByOperateLogId(requestId,operateLogIdsTemp,user.getTenantKey());

                            needSelectAgain = CollectionUtils.isEmpty(msgSendLogEntities) || msgSendLogEntities.size() < minMsgCount;

                            times++;
                        }

                    }


                    // If no relation is found even after retries, the log is only recorded in the
                    // logger and gets no handle log row.
                    if(msgSendLogEntities != null && msgSendLogEntities.size() > 0 ){

                        // Several relations can point to one message, so ids are deduplicated
                        // before being sent.
                        List<Long> msgIds = msgSendLogEntities.stream().map(item -> item.getMsgId()).distinct().collect(Collectors.toList());

                        // One marker entry per user collected for this log, built through
                        // msgUtil.getUserEntity.
                        List<UserEntity> makers = userIds.stream().map(userId ->{
                            return  msgUtil.getUserEntity(userId);
                        }).collect(Collectors.toList());

                        MarkReadEntity markReadEntity = new MarkReadEntity();
                        // The request id, as a string, is sent as the entity the messages belong
                        // to.
                        markReadEntity.setEntityId(DataTransUtil.null2String(requestId));
                        markReadEntity.setMarkers(makers);
                        markReadEntity.setMsgIds(msgIds);
                        markReadEntity.setFlag(1);

                        //是退回
                        if( operateEventType == WorkflowOperateEventType.REJECT_END
                                || operateEventType == WorkflowOperateEventType.REJECTAPPLY_AGREE_END ){

                            markReadEntity.setStatue(3);
                        }

                        //消息变更为已处理

                        logger.info("{}消息变更为已处理-MsgToDoneCmd：param:{}",requestId,JSON.toJSONString( markReadEntity ));
                        // Preset to a failure so that when markRead throws, the handle log still
                        // records a failed result and the loop moves on to the next log.
                        WeaResult<Object> result = WeaResult.fail("asyncSystemMessageRest.markRead~~error");
                        try{
                            result = asyncSystemMessageRest.markRead( markReadEntity );
                        }catch(Exception e ){
                            logger.error("asyncSystemMessageRest.markRead-error",e);
                        }

                        logger.info("{}消息变更为已处理-MsgToDoneCmd：result:{}",requestId,JSON.toJSONString( result ));

                        // Each row stores the request sent, the response received and the class
                        // description, tagged as MSG_TO_DONE under the acting user and tenant.
                        MsgHandleLogEntity handleLogEntity = new MsgHandleLogEntity(IdGenerator.generate(),
                                requestId,
                                JSON.toJSONString( markReadEntity),
                                JSON.toJSONString( result),
                                JSON.toJSONString(getFlowDesc()),
                                MsgHandleTypeEnum.MSG_TO_DONE.name(),
                                now,
                                now,
                                user.getUserId(),
                                user.getTenantKey() );
                        handleLogEntities.add(handleLogEntity);
                    }else{
                        logger.info("{}获取消息id失败,operatelogid:{},tenantKey:{}",requestId,operateLogId,user.getTenantKey()  );
                    }


                }

                // Rows are inserted in one batch after all markRead calls, and only when at least
                // one call was made.
                if( handleLogEntities.size() > 0 ){
                    msgHandleLogDao.batchInsert(handleLogEntities);
                }

                // Success is returned even when markRead failed or no messages were found; those
                // outcomes show only in the logger and handle log rows.
                return WeaResult.success("消息更新成功");
            }else{
                logger.info("{},userid:{},userName:{}消息变更已处理没有数据需要处理modifyDataEntities:{}",requestId,user.getUserId(),user.getUserName(),JSON.toJSONString( modifyDataEntities));
                // Reached when updates exist but none moves from below 100 to 100 or above.
                return WeaResult.success("没有数据需要处理2");
            }
        }else{
            // Reached when modifyDataEntities is null or empty; the final return below then
            // answers.
            logger.info("{},userid:{},userName:{}消息变更已处理没有数据需要处理",requestId,user.getUserId(),user.getUserName());
        }
        return WeaResult.success("没有数据需要处理");
    }

    /**
     * Builds the small description map that each handle log stores as JSON, holding this command's
     * class name under the key "calss".
     */
    private Map<String,Object> getFlowDesc(){
        Map<String,Object> flowDesc = new HashMap<>();
        flowDesc.put("calss",this.getClass().getName());
        return flowDesc;

    }

}
