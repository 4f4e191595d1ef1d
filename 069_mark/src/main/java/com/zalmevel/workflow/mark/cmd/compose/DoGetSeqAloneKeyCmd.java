/*
 * Computes a unique key string for a mark definition as a command run through a command context. A
 * constructor captures the mark info, definition, field-value map, time and optionally an SDK
 * service. Execute fills in a missing time and service, picks the unique-key fields from a copy of
 * the definition's field list and sets their key types. It then builds string parameters from the
 * field values, adds the definition's workflow flag, and passes the full field list plus
 * parameters to the key utility.
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算标记定义的唯一键
 *
 */
@Deprecated
public class DoGetSeqAloneKeyCmd extends AbstractCommonCommand<String> {

    private MarkInfoEntity markInfoEntity = null;

    private MarkDefEntity markDefEntity = null;

    private long creator = 0;

    private LocalDateTime localDateTime = null;

    /**
     * Maps field keys to the values supplied for this mark; the constructors replace this default
     * with the caller's map.
     */
    private Map<String, MarkSdkFieldValueEntityDto> markFieldContextIdMap = new HashMap<String, MarkSdkFieldValueEntityDto>();

    private MarkSDKService markSDKService = null;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    SeqAloneKeyUtil seqAloneKeyUtil;

    @Autowired
    MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Autowired
    private MarkFieldUtils markFieldUtils;

    public DoGetSeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> markFieldContextIdMap, LocalDateTime localDateTime, MarkSDKService markSDKService) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        // The creator is read once here, so a null markInfoEntity fails at construction rather
        // than in execute.
        this.creator = markInfoEntity.getCreator();
        this.markFieldContextIdMap = markFieldContextIdMap;
        this.localDateTime = localDateTime;
        this.markSDKService = markSDKService;
    }

    /**
     * Without a service argument the field stays null and execute fetches one from the injected
     * factory.
     */
    public DoGetSeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> markFieldContextIdMap, LocalDateTime localDateTime) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.creator = markInfoEntity.getCreator();
        this.markFieldContextIdMap = markFieldContextIdMap;
        this.localDateTime = localDateTime;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {

        // The user from the mark info is what calculateSeqAloneTypeEnum receives when assigning
        // key types.
        this.user = markInfoEntity.getUser();
        // A missing time is replaced with the moment of execution, and the field keeps that value
        // afterwards.
        if (localDateTime == null) {
            localDateTime = LocalDateTime.now();
        }

        if (markSDKService == null) {
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }

        //处理唯一键
        //获取标记定义里面的字段
        List<MarkFieldEntity> markFieldList = markDefEntity.getMarkFieldEntityList();
        // The filter runs on a copy, while the original list is what calculateSeqAloneInfo
        // receives later.
        List<MarkFieldEntity> newMarkFieldList = new ArrayList<>();
        newMarkFieldList.addAll(markFieldList);
        //获取唯一键字段
        List<MarkFieldEntity> seqAloneMarkFieldEntityList = markFieldUtils.getSeqAloneMarkFieldEntityList(newMarkFieldList);

        //设置唯一键的类型
        seqAloneMarkFieldEntityList = seqAloneKeyUtil.calculateSeqAloneTypeEnum(seqAloneMarkFieldEntityList, this.user, markSDKService);

        //处理唯一键参数
        Map<String, String> paramMap = seqAloneKeyUtil.dealSeqAloneInfoParams(seqAloneMarkFieldEntityList, markFieldContextIdMap, creator, localDateTime, markSDKService);

        // The definition's workflow flag travels to the key calculation as a text entry in the
        // parameter map.
        paramMap.put("isWorkflowSeqAlone", markDefEntity.getWorkflowSeqAlone() + "");

        //计算唯一键
        String seqAloneInfo = seqAloneKeyUtil.calculateSeqAloneInfo(markFieldList, paramMap);

        return seqAloneInfo;
    }

}
