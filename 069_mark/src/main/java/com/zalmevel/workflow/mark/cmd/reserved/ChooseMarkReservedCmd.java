/*
 * Lets a workflow request take a reserved number in place of the number it already has. The
 * command reads the request, the definition and the module from the params map, and refuses a
 * reserved number that is already marked used. It then marks the chosen number used and returns
 * the request's previous number to the reserve pool, either by unmarking its reserved row or by
 * creating a new reserved row. Next it writes a new reserve-type mark record, copies it to the
 * workflow module when the chosen SDK service is the workflow one, and appends a mark log entry.
 * The isTest flag sends every reserved-table call to its test variant and tags what is written.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.constant.MarkReserveLogSourceEnum;
import com.zalmevel.workflow.mark.constant.MarkReserveSourceEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkLogService;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.services.impl.MarkLogServiceImpl;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.MarkReservedLogUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述:选择预留编号
 *
 */
public class ChooseMarkReservedCmd extends AbstractCommonCommand<Boolean> {
    private  static Logger logger = LoggerFactory.getLogger(ChooseMarkReservedCmd.class);
    private Map<String, Object> params = new HashMap<>();
    /**
     * Starts false and is set only in execute, when params hold a true "isTest". It selects the
     * test-table DAO calls and the test markers on the rows and records written.
     */
    private Boolean isTest = false;

    @Autowired
    private MarkRecordDao markRecordDao;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkReservedDao markReservedDao;

    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    MarkSDKServiceFactoryImpl markSDKServiceFactory;
    MarkSDKService markSDKService = null;
    @Autowired
    private MarkReservedLogUtils markReservedLogUtils;

    /**
     * The casts in execute expect params to hold strings for requestId, workflowId, markDefId,
     * requestMark, markModule and requestName, and Long values for requestCreator and contextId.
     */
    public ChooseMarkReservedCmd(Map<String,Object> params, WeaUser user){
        this.params=params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Ids arrive as strings in params and are converted through DataTransUtil.
        Long requestId = DataTransUtil.getLongValue((String)params.get("requestId"));
        Long workflowId = DataTransUtil.getLongValue((String)params.get("workflowId"));
        // 编号id
        Long markDefIdSingle = DataTransUtil.getLongValue((String)params.get("markDefId"));
        // 实际编号id
        Long markDefId = DataTransUtil.getLongValue((String)params.get("markDefId"));
        // When the definition has rule type 1, reserved-table lookups and the mark log use its
        // real definition id. The record lookup and the new record keep the id that was passed in.
        // For example, markDefId "10" whose definition has rule type 1 and real id 20 searches
        // reserved rows under 20 and the record under 10.
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId,user.getTenantKey());
        if((markDefEntity != null ) && markDefEntity.getRuleType() == 1){
            markDefId = markDefEntity.getRealMarkDefId();
        }
        // When isTest is missing, test mode stays off. A value that is not a Boolean fails the
        // cast and throws.
        if((params.get("isTest")!=null) && (Boolean)params.get("isTest")){
            isTest = true;
    }
        String markModule = (String)params.get("markModule");
        MarkSDKService markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory(markModule);
        // Falls back to the factory's default service when no service is registered for the given
        // module.
        if(markSDKService == null){
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }

        /**
        * 选择预留编号之前获取当前流程编号并失效
        * */
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(requestId,markDefIdSingle,user.getTenantKey());
        // The first existing record of this request under the passed-in definition id supplies the
        // old number. If there is no such record, oldRequestMark stays empty and nothing is
        // released later.
        String oldRequestMark = "";
        if(markRecordEntity != null){
            oldRequestMark = markRecordEntity.getWorkflowMark();
        }

        //校验预留编号是否已被使用
        List<MarkReservedEntity> markCheckReservedEntityList = new ArrayList<>();
        // The check runs only for a non-empty requestMark. Any matching row with used equal to 1
        // throws before the try block, so nothing is written and this message reaches the caller
        // unchanged. An empty requestMark leaves the list empty, which later gives the new record
        // sequence id 0.
        if(!StringUtils.isEmpty((String)params.get("requestMark"))){
            if(isTest){
                markCheckReservedEntityList = markReservedDao.getMarkTestReserveByIdAndMark(markDefId,(String) params.get("requestMark"),user.getTenantKey());
            }else{
                markCheckReservedEntityList = markReservedDao.getMarkReserveByIdAndMark(markDefId,(String) params.get("requestMark"),user.getTenantKey());
            }
            if(markCheckReservedEntityList.size()>0){
                markCheckReservedEntityList.stream().forEach(item->{
                    if(item.getUsed() == 1){

                        throw new ECException(SystemEnv.getHtmlLabelName(96581,"您选择的预留编号已被使用，请选择其它预留编号！"));
                    }
                });
            }
        }

        //修改预留编号为使用
        try{
            if(isTest){
                // Sets every row matching the chosen number to used (1), stamped with the current
                // user and time.
                markReservedDao.updateTestUseByWorkflowId(markDefId,(String)params.get("requestMark"),1,user.getUserId(),user.getTenantKey(),LocalDateTime.now());
            }else{
                markReservedDao.updateUseByWorkflowId(markDefId,(String)params.get("requestMark"),1,user.getUserId(),user.getTenantKey(),LocalDateTime.now());
            }
            // The old number is released only when the request had one.
            if(!StringUtils.isEmpty(oldRequestMark)){
                List<MarkReservedEntity> markReservedEntityList = new ArrayList<>();
                if(isTest){
                    markReservedEntityList = markReservedDao.getMarkTestReserveByIdAndMark(markDefId,oldRequestMark,user.getTenantKey());
                }else{
                    markReservedEntityList = markReservedDao.getMarkReserveByIdAndMark(markDefId,oldRequestMark,user.getTenantKey());
                }
                // When no reserved row holds the old number, a new unused reserved row is created
                // with the old record's sequence and number so it can be chosen again. This is
                // skipped when the old record was of the manual-input type, so such numbers are
                // not returned to the pool.
                if(markReservedEntityList.size() == 0){
                    if((markRecordEntity!= null) && (markRecordEntity.getWorkflowMarkType() != MarkSourceTypeEnum.INPUT_MARK.getValue())){
                        List<MarkReservedEntity> newMarkReservedList = new ArrayList<>();
                        MarkReservedEntity markReservedEntity = new MarkReservedEntity();
                        markReservedEntity.setId(IdGenerator.generate());
                        // 实际编号id
                        markReservedEntity.setMarkDefId(markDefId);
                        markReservedEntity.setMarkSeqId(markRecordEntity == null? 0L:markRecordEntity.getMarkSeqId());
                        // If the sequence exists, its definition id replaces the real definition
                        // id set just above.
                        MarkSeqEntity markSeqEntity = markSeqDao.getMarkSeqById(markRecordEntity.getMarkSeqId(),user.getTenantKey());
                        if(markSeqEntity!=null){
                            markReservedEntity.setMarkDefId(markSeqEntity.getMarkDefId());
                        }
                        markReservedEntity.setReservedId(markRecordEntity == null? 0L:markRecordEntity.getSequenceId());
                        markReservedEntity.setUsed(0);
                        markReservedEntity.setDeleteType(0);
                        markReservedEntity.setCreateTime(LocalDateTime.now());
                        markReservedEntity.setUpdateTime(LocalDateTime.now());
                        markReservedEntity.setCreator(user.getUserId());
                        markReservedEntity.setTenantKey(user.getTenantKey());
                        markReservedEntity.setReservedMark(oldRequestMark);
                        markReservedEntity.setReservedDesc(SystemEnv.getHtmlLabelName(245196,"选择预留编号，原编号释放"));
                        markReservedEntity.setReserveDate(new Timestamp(System.currentTimeMillis()));
                        // The row is system-reserved by default and test-reserved in test mode,
                        // and its log source records that it came from choosing a reserved number.
                        markReservedEntity.setReservedType(MarkReserveSourceEnum.SYSTEM_RESERVED.getCode());
                        if(isTest){
                            markReservedEntity.setReservedType(MarkReserveSourceEnum.TEST_RESEREVED.getCode());
                        }
                        markReservedEntity.setReservedTypeLog(MarkReserveLogSourceEnum.Choose_RESERVED.getCode());
                        markReservedEntity.setRequestId(requestId+"");
                        markReservedEntity.setRequestName(params.get("requestName") == null?"":(String) params.get("requestName"));
                        // requestCreator must be a Long when present. When it is absent, -1 is
                        // stored.
                        markReservedEntity.setRequestCreator(params.get("requestCreator") == null? -1L:((Long) params.get("requestCreator")).longValue());
                        newMarkReservedList.add(markReservedEntity);
                        markReservedDao.addMarkReservedList(newMarkReservedList);
                        // Reserve logs are written only outside test mode.
                        if(!isTest){
                            markReservedLogUtils.addMarkReservedLog(newMarkReservedList);
                        }
                    }
                }
                else{
                    // When reserved rows already hold the old number, they are set back to unused
                    // (0). Outside test mode those same entities are also tagged with the
                    // choose-reserved source and the request details before being passed to the
                    // reserve log.
                    if(isTest){
                        markReservedDao.updateTestUseByWorkflowId(markDefId,oldRequestMark,0,user.getUserId(),user.getTenantKey(),LocalDateTime.now());
                    }else{
                        markReservedDao.updateUseByWorkflowId(markDefId,oldRequestMark,0,user.getUserId(),user.getTenantKey(),LocalDateTime.now());
                        markReservedEntityList.forEach(item->{
                            item.setReservedTypeLog(MarkReserveLogSourceEnum.Choose_RESERVED.getCode());
                            item.setRequestId(requestId+"");
                            item.setRequestName(params.get("requestName") == null?"":(String) params.get("requestName"));
                            item.setRequestCreator(params.get("requestCreator") == null? -1L:((Long) params.get("requestCreator")).longValue());
                    });
                        markReservedLogUtils.addMarkReservedLog(markReservedEntityList);
                    }
                }
            }

            // The new record stores the passed-in definition id, keeps the old record's sequence
            // id and template when there is one, and carries the reserve mark type.
            MarkRecordEntity markReserveRecordEntity = new MarkRecordEntity();
            markReserveRecordEntity.setId(IdGenerator.generate());
            markReserveRecordEntity.setMarkDefId(markDefIdSingle);
            markReserveRecordEntity.setMarkSeqId(markRecordEntity == null? 0L:markRecordEntity.getMarkSeqId());
            markReserveRecordEntity.setRequestId(requestId);
            markReserveRecordEntity.setWorkflowId(workflowId);
            // The sequence id is the reserved id of the first checked row, or 0 when none were
            // found, converted through a string to int. For example, reservedId 57 becomes "57"
            // and then 57. A value outside int range throws NumberFormatException, which the catch
            // below turns into the save-failure message.
            int sequenceId = Integer.parseInt(( (markCheckReservedEntityList.size() == 0?0L:markCheckReservedEntityList.get(0).getReservedId()) + ""));
            markReserveRecordEntity.setSequenceId(sequenceId);
            markReserveRecordEntity.setWorkflowMarkTemplate(markRecordEntity == null ? "" : markRecordEntity.getWorkflowMarkTemplate());
            markReserveRecordEntity.setWorkflowMark((String) params.get("requestMark"));
            markReserveRecordEntity.setWorkflowMarkType(MarkSourceTypeEnum.RESERVE_MARK.getValue());
            markReserveRecordEntity.setCreator(user.getUserId());
            markReserveRecordEntity.setTenantKey(user.getTenantKey());
            markReserveRecordEntity.setRequestFlowFlag(0);
            markReserveRecordEntity.setCreateTime(LocalDateTime.now());
            markReserveRecordEntity.setUpdateTime(LocalDateTime.now());
            // 1 marks a test record and 0 a normal one.
            markReserveRecordEntity.setIsTest(0);
            if(isTest){
                markReserveRecordEntity.setIsTest(1);
            }
            markRecordDao.addMarkRecord(markReserveRecordEntity);

             //向流程模块的编号表添加一条记录
            if("workflow".equals(markSDKService.getModuleUrl())){
                // Only a service whose module URL is "workflow" gets the record copied into the
                // workflow module's own table.
                markSDKService.addWfcMarkRecord(markReserveRecordEntity);
            }

            }
        catch (Exception e){
            // Any failure in the block above is replaced by the generic save-failure message, and
            // the original exception is not attached. Writes already made by earlier DAO calls are
            // not undone by this catch.
            throw new ECException(SystemEnv.getHtmlLabelName(93628,"审批编号保存失败"));
        }
        // Logging runs after the record is saved, and its failures are only written to the logger,
        // so they never change the result.
        try {
            // 插入到编号日志
            MarkLogEntity markLogEntity = new MarkLogEntity();
            markLogEntity.setMark((String) params.get("requestMark"));
            markLogEntity.setWorkflowId(workflowId);
            markLogEntity.setRequestId(requestId + "");
            // 实际编号id
            markLogEntity.setMarkDefId(markDefId);
            markLogEntity.setCreator(user.getUserId());
            markLogEntity.setTenantKey(user.getTenantKey());
            // -1 fills the sequence fields, which this log entry does not use. The context id set
            // to -1 here is overwritten from params further down.
            markLogEntity.setMarkSeqId(-1L);
            markLogEntity.setCreateTime(LocalDateTime.now());
            markLogEntity.setUpdateTime(LocalDateTime.now());
            markLogEntity.setSequenceId(-1);
            markLogEntity.setContextId(-1L);
            markLogEntity.setDeleteType(0);
            if (isTest) {
                // In test mode deleteType is -1 instead of 0, which sets test entries apart in the
                // log table.
                markLogEntity.setDeleteType(-1);
            }
            markLogEntity.setMarkSourceType(MarkSourceTypeEnum.RESERVE_MARK.getValue());
            markLogEntity.setRequestName(params.get("requestName") == null ? "" : (String) params.get("requestName"));
            markLogEntity.setRequestCreator(params.get("requestCreator") == null ? -1L : ((Long) params.get("requestCreator")).longValue());
            // contextId must be a Long when present. When it is absent, -1 is kept.
            markLogEntity.setContextId(params.get("contextId") == null ? -1L : ((Long) params.get("contextId")).longValue());
            List<MarkLogEntity> markLogEntityList = new ArrayList<>();
            markLogEntityList.add(markLogEntity);
            MarkLogService markLogService = new MarkLogServiceImpl();
            markLogService.addMarkRecord(markLogEntityList);
        }
        catch (Exception e){
            logger.error("insert into wfp_marklog====",e);
        }
        // Returns true whenever no exception escapes, including when writing the mark log failed.
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns no business log context for this command.
        return null;
    }

}
