/*
 * Persists one generated mark and returns its text. The constructor supplies an already computed
 * template, the mark info, the sequence and the definition. execute fills and saves a mark record,
 * saves it a second time through the SDK service when the module url is "workflow", and then
 * writes one mark log entry. The record writes run outside any try, so their exceptions end
 * execute before the log is written. The log write is wrapped, so its exceptions are only logged
 * and the mark is still returned. The returned text is the template string unchanged.
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkLogService;
import com.zalmevel.workflow.mark.services.MarkRecordService;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.services.impl.MarkLogServiceImpl;
import com.zalmevel.workflow.mark.services.impl.MarkRecordServiceImpl;
import com.zalmevel.workflow.mark.type.MarkLogTriggerType;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 组装标记以及相关信息
 *
 */
public class DoComposeMarkCmd extends AbstractCommonCommand<String> {
    private static Logger logger = LoggerFactory.getLogger(DoComposeMarkCmd.class);
    /**
     * 生成标记的信息实体
     */
    private MarkInfoEntity markInfoEntity = null;
    /**
     * 标记定义
     */
    private MarkDefEntity markDefEntity = null;
    /**
     * 生成标记的模板
     */
    private String markTemplate = "";
    /**
     * 字段组装的信息
     */
    private MarkSeqEntity markSeqEntity = null;
    /**
     * 标记来源
     */
    private int markSourceFlag = 0;
    /**
     * 标记定义id
     */
    private long markDefId = -1;
    /**
     * 标记接口
     */
    @Autowired
    MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Set by the six- and seven-argument constructors; when it is still null, execute takes one
     * from the injected factory.
     */
    MarkSDKService markSDKService = null;
    /**
     * 其他参数
     */
    Map<String, Object> otherParams = new HashMap<>();

    /**
     * Leaves markSDKService null and otherParams empty, so execute uses the factory service and no
     * linkName or reGenerateMark value applies.
     */
    public DoComposeMarkCmd(MarkInfoEntity markInfoEntity, MarkSeqEntity markSeqEntity, MarkDefEntity markDefEntity, String markTemplate, int markSourceFlag) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.markSeqEntity = markSeqEntity;
        this.markTemplate = markTemplate;
        this.markSourceFlag = markSourceFlag;
    }

    public DoComposeMarkCmd(MarkInfoEntity markInfoEntity, MarkSeqEntity markSeqEntity, MarkDefEntity markDefEntity, String markTemplate, int markSourceFlag, MarkSDKService markSDKService) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.markSeqEntity = markSeqEntity;
        this.markTemplate = markTemplate;
        this.markSourceFlag = markSourceFlag;
        this.markSDKService = markSDKService;
    }

    /**
     * otherParams is stored as given and execute calls get on it, so a null map here makes execute
     * fail.
     */
    public DoComposeMarkCmd(MarkInfoEntity markInfoEntity, MarkSeqEntity markSeqEntity, MarkDefEntity markDefEntity, String markTemplate, int markSourceFlag, MarkSDKService markSDKService, Map<String, Object> otherParams) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.markSeqEntity = markSeqEntity;
        this.markTemplate = markTemplate;
        this.markSourceFlag = markSourceFlag;
        this.markSDKService = markSDKService;
        this.otherParams = otherParams;
    }


    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 写入标记记录和标记日志，返回标记内容
     */
    @Override
    public String execute(CommandContext commandContext) {
        // Resolved lazily so that callers of the five-argument constructor still get a service.
        if (markSDKService == null) {
            markSDKService = this.markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }
        /**
         * 生成标记定义id
         */
        this.markDefId = markDefEntity.getId();
        /**
         * 生成的流水id内容
         */
        int sequenceId = markSeqEntity.getStartSequenceId();
        // user is the inherited command field; the record's creator and tenant key and the log's
        // tenant key are read from it below.
        this.user=markInfoEntity.getUser();
        //标记内容从计算出来的模板中获取
        String markContent = markTemplate;

        /**
         * 将相关信息写入标记记录
         */
        MarkRecordService markRecordService = new MarkRecordServiceImpl();
        /**
         * 标记内容信息记录
         */
        MarkRecordEntity markRecordEntity = new MarkRecordEntity();
        //标记定义id
        markRecordEntity.setMarkDefId(this.markDefId);
        //标记流水定义ID
        markRecordEntity.setMarkSeqId(markSeqEntity.getId());
        //requestId
        markRecordEntity.setRequestId(markInfoEntity.getMarkId());
        //工作流id
        markRecordEntity.setWorkflowId(markDefEntity.getWorkflowId());
        //标记流水内容
        markRecordEntity.setSequenceId(sequenceId);
        //标记模板
        markRecordEntity.setWorkflowMarkTemplate(markTemplate);
        //标记
        markRecordEntity.setWorkflowMark(markContent);
        //标记来源
        markRecordEntity.setWorkflowMarkType(markSourceFlag);
        markRecordEntity.setCreator(this.user.getUserId());
        markRecordEntity.setWorkflowId(markInfoEntity.getMarkObjId());
        markRecordEntity.setTenantKey(this.user.getTenantKey());
        markRecordEntity.setCreateTime(LocalDateTime.now());
        markRecordEntity.setUpdateTime(LocalDateTime.now());
        // The record is always written with request flow flag 0.
        markRecordEntity.setRequestFlowFlag(0);
        //0是正常标记，1是测试标记
        markRecordEntity.setIsTest(0);
        // Only a true test flag raises isTest to 1; otherwise the default 0 set just above stays.
        if (markInfoEntity.getTest()) {
            markRecordEntity.setIsTest(1);
        }
        // Written before the log, so a failure here skips both the extra SDK record and the log
        // entry.
        markRecordService.addMarkRecord(markRecordEntity);


        //只有workflow模块才额外写入wfc标记记录
        if ("workflow".equals(this.markSDKService.getModuleUrl())) {
            // The constant is compared first, so a null module url simply skips the extra record.
            this.markSDKService.addWfcMarkRecord(markRecordEntity);
        }


        // Everything from here until the return is best effort: any exception is logged and the
        // mark is still returned.
        try {
            /**
             * 标记内容信息记录
             */
            MarkLogEntity markLogEntity = new MarkLogEntity();
            markLogEntity.setMark(markContent);
            /**
             * 设置流程id
             */
            markLogEntity.setWorkflowId(markInfoEntity.getMarkObjId());
            // The log keeps the request id as text, e.g. markId 1024 becomes "1024".
            markLogEntity.setRequestId(markInfoEntity.getMarkId() + "");
            markLogEntity.setMarkDefId(markDefId);
            markLogEntity.setCreator(markInfoEntity.getUser().getUserId());
            markLogEntity.setTenantKey(this.user.getTenantKey());
            markLogEntity.setMarkSeqId(markSeqEntity.getId());
            markLogEntity.setTenantKey(this.user.getTenantKey());
            markLogEntity.setCreateTime(LocalDateTime.now());
            markLogEntity.setUpdateTime(LocalDateTime.now());
            markLogEntity.setSequenceId(sequenceId);
            markLogEntity.setDeleteType(0);
            markLogEntity.setRequestCreator(markInfoEntity.getCreator());
            markLogEntity.setContextId(markDefEntity.getFieldContextId());
            markLogEntity.setSeqALoneType(markInfoEntity.getSeqALoneType());
            markLogEntity.setPublicMarkDefId(markDefEntity.getRealMarkDefId());
            // Test marks get delete type -1 and normal marks 0, replacing the 0 set earlier.
            markLogEntity.setDeleteType(markInfoEntity.getTest() ? -1 : 0);

            // Only LINK-triggered system marks carry the link name: description D with linkName
            // "Approve" gives "D:Approve", and a missing linkName leaves just D.
            if (markDefEntity.getTriggerType().equals(MarkTriggerType.LINK) && markInfoEntity.getMarkSourceTypeEnum().equals(MarkSourceTypeEnum.SYSTEM_MARK)) {
                String markMarkDesc = MarkLogTriggerType.getDataSrc(markDefEntity.getTriggerType().getType()).getDesc();
                String linkName = otherParams.get("linkName") == null ? "" : ":" + otherParams.get("linkName");
                markLogEntity.setMarkTriggerType(markMarkDesc + linkName);
            } else {
                markLogEntity.setMarkTriggerType(MarkLogTriggerType.getDataSrc(markDefEntity.getTriggerType().getType()).getDesc());
            }
            // Rebuilt marks end with an empty trigger description whichever branch ran above.
            if (markInfoEntity.getMarkSourceTypeEnum().equals(MarkSourceTypeEnum.REBUILD_MARK))
                markLogEntity.setMarkTriggerType("");
            markLogEntity.setMarkSourceObjid(-1L);
            // The source type defaults to the enum value; a reGenerateMark entry replaces it after
            // parsing its text as an int, and a non-numeric entry throws into the catch below, so
            // no log is written.
            markLogEntity.setMarkSourceType(markInfoEntity.getMarkSourceTypeEnum().getValue());
            if (otherParams.get("reGenerateMark") != null) {
                markLogEntity.setMarkSourceType(Integer.parseInt(otherParams.get("reGenerateMark").toString()));
            }
            // The collected generation details are stored as JSON text.
            markLogEntity.setMarkGenerateContent(markInfoEntity.getMarkLogJsonArray().toJSONString());

            markLogEntity.setRequestName(markInfoEntity.getRequestName());
            List<MarkLogEntity> markLogEntityList = new ArrayList<>();
            markLogEntityList.add(markLogEntity);
            MarkLogService markLogService = new MarkLogServiceImpl();
            // The service takes a list; here it always holds exactly one entry.
            markLogService.addMarkRecord(markLogEntityList);
        } catch (Exception e) {
            logger.error("=======insert into wfp_marklog============", e);
        }

        // Same text as the template passed in, whether or not the log write succeeded.
        return markContent;
    }

}
