/*
 * Computes the key that chooses which separate sequence counter a mark uses. execute resolves
 * context names for the definition's fields and picks the fields that take part in the key. From
 * their values, the creator and the date it builds a parameter map. It tags that map with the
 * workflow-separate flag or, for public definitions, the real definition id, and derives
 * seqAloneInfo from it. It then tries to add the newer key form from the same fields plus
 * description values; failures there are logged and the result keeps only the older key. If no
 * date or SDK service was given, the current time and the factory service are used.
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.NewSeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算新的标记的独立key信息
 */
public class DoGetNewSeqAloneKeyCmd extends AbstractCommonCommand<MarkSeqAloneInfoDto> {
    private static Logger logger = LoggerFactory.getLogger(DoGetNewSeqAloneKeyCmd.class);
    /**
     * 标记对象体
     */
    private MarkInfoEntity markInfoEntity = null;
    /**
     * 标记定义体
     */
    private MarkDefEntity markDefEntity = null;
    /**
     * 创建人
     */
    private long creator = 0;
    /**
     * 当前日期
     */
    private LocalDateTime localDateTime = null;
    /**
     * 上下文字段信息
     */
    private Map<String, MarkSdkFieldValueEntityDto> markFieldContextIdMap = new HashMap<>();

    private MarkSDKService markSDKService = null;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    SeqAloneKeyUtil seqAloneKeyUtil;

    @Autowired
    NewSeqAloneKeyUtil newSeqAloneKeyUtil;

    @Autowired
    MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Autowired
    private MarkFieldUtils markFieldUtils;



    /**
     * The creator is read at construction, so the key uses the creator as it was when the command
     * was built.
     */
    public DoGetNewSeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> markFieldContextIdMap, LocalDateTime localDateTime, MarkSDKService markSDKService) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.creator = markInfoEntity.getCreator();
        this.markFieldContextIdMap = markFieldContextIdMap;
        this.localDateTime = localDateTime;
        this.markSDKService = markSDKService;
    }

    /**
     * Leaves markSDKService null, so execute takes one from the factory.
     */
    public DoGetNewSeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> markFieldContextIdMap, LocalDateTime localDateTime) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.creator = markInfoEntity.getCreator();
        this.markFieldContextIdMap = markFieldContextIdMap;
        this.localDateTime = localDateTime;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 计算旧的独立key信息以及新的独立key信息
     */
    @Override
    public MarkSeqAloneInfoDto execute(CommandContext commandContext) {
        MarkSeqAloneInfoDto markSeqAloneInfoDto = new MarkSeqAloneInfoDto();
        this.user= markInfoEntity.getUser();
        // Date-based key parts are computed from this time, so omitting it ties the key to the
        // moment of execution.
        if(this.localDateTime==null){
            this.localDateTime= LocalDateTime.now();
        }
        if(markSDKService==null){
            markSDKService=markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }
        List<MarkFieldEntity> markFieldList = markDefEntity.getMarkFieldEntityList();
        // The list returned with resolved context names replaces the definition's list for every
        // later step.
        markFieldList=this.markFieldUtils.calculateMarkContextName(this.markSDKService,markFieldList,this.user);
        List<MarkFieldEntity> newMarkFieldList = new ArrayList<>();
        // The key fields are picked from this separate list holding the same elements.
        newMarkFieldList.addAll(markFieldList);
        // 获取独立key字段
        List<MarkFieldEntity> seqAloneMarkFieldEntityList = this.markFieldUtils.getSeqAloneMarkFieldEntityList(newMarkFieldList);
        //根据日期类型判断回填日期类型时是否勾选流水号重置后独立存
        seqAloneMarkFieldEntityList = this.seqAloneKeyUtil.calculateSeqAloneTypeEnum(seqAloneMarkFieldEntityList, this.user,this.markSDKService);
        // 获取旧的所有的字段信息的值
        Map<String, String> paramMap = this.seqAloneKeyUtil.dealSeqAloneInfoParams(seqAloneMarkFieldEntityList, markFieldContextIdMap, creator, localDateTime, this.markSDKService);
        // The flag is stored as text. For a public definition the real definition id replaces it,
        // e.g. 42 becomes "42", so public and normal keys differ.
        paramMap.put("isWorkflowSeqAlone", this.markDefEntity.getWorkflowSeqAlone() + "");
        if (markInfoEntity.getPublicMarkFlag()) {
            //如果是公定义，则需要保存 公定义id,以示区分
            paramMap.put("isWorkflowSeqAlone", this.markDefEntity.getRealMarkDefId() + "");
        }
        // The older key is built from the full field list, while the newer one below uses only the
        // key fields.
        String seqAloneInfo = this.seqAloneKeyUtil.calculateSeqAloneInfo(markFieldList, paramMap);
        markSeqAloneInfoDto.setSeqAloneInfo(seqAloneInfo);

        try {
            // 获取新的所有描述字段信息的值
            Map<String, String> descMap = this.newSeqAloneKeyUtil.dealNewSeqAloneInfoDescParams(seqAloneMarkFieldEntityList, markFieldContextIdMap, creator, localDateTime, this.markSDKService);
            // On success the returned DTO replaces the local one; if anything throws, the DTO
            // holding only seqAloneInfo from above is returned.
            markSeqAloneInfoDto = this.newSeqAloneKeyUtil.calculateNewSeqAloneInfo(seqAloneMarkFieldEntityList, paramMap, markSeqAloneInfoDto,descMap);
        } catch (Exception e) {
            //异常不影响主流程
            logger.error("计算新的newSeqALoneInfo异常", e);
        }

        return markSeqAloneInfoDto;
    }

}
