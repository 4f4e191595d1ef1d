/*
 * Builds an approval number from the parts listed in a mark definition, stores a record of it, and
 * returns it as the command's result. execute calls generateMark, which derives a serial-isolation
 * key from the hidden-serial fields and the supplied field values. It then takes the current
 * serial from the stored sequence row or from the request context and works out how many leading
 * date digits to strip. generateSerNo then makes sure a sequence row exists for that key and fills
 * the show value of each MarkFieldEntity in the definition's list in place. It joins those values
 * in list order and inserts a MarkRecordEntity. Both methods share the constructor-supplied state:
 * the definition, the field-value map, requestContext, user and markInfoEntityDto, plus the start
 * timestamp used for the timing log.
 */
package com.zalmevel.workflow.pathdef.mark.cmd.markcore;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.services.MarkRecordService;
import com.zalmevel.workflow.mark.services.impl.MarkRecordServiceImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.MarkAbbrUtils;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 类功能描述  审批编号-随字段内容变更而变更
 */
public class EtReplaceFieldMark extends AbstractCommonCommand<String> {
    /**
     *  日志对象
     * */
    private static Logger logger = LoggerFactory.getLogger(EtReplaceFieldMark.class);
    /**
     *  请求实体信息
     * */
    private RequestRuntimeDataEntity requestInfo;
    /**
     *  字段域对象
     * */
    private Map<String, MarkSdkFieldValueEntity> markSdkFieldValueEntityDtoMap = new HashMap<>();

    /**
     *  上下文传参临时存储map
     * */
    Map<String, String> requestContext = new HashMap<>();

    /**
     * Copied from the definition's id by both constructors; generateSerNo reads the id again into
     * a local of the same name.
     */
    long markDefId = 0L;
    /**
     *  审批编号实体
     * */
    private MarkDefEntity markDefEntity = null;

    /**
     *  审批编号封装参数
     * 请求id {@link MarkInfoEntityDto#getMarkId()}
     * 用户标识 {@link MarkInfoEntityDto#getUser()}
     * 请求创建日期 {@link MarkInfoEntityDto#getRequestCreateDateTime()}
     * 创建人
     * */
    MarkInfoEntityDto markInfoEntityDto = new MarkInfoEntityDto();

    /**
     *  审批编号流水dao
     * */
    @Autowired
    private MarkSeqDao markSeqDao;

    /**
     *  部门缩写获取dao
     * */
    @Autowired
    private DeptAbbrDao deptAbbrDao;

    /**
     *  分部缩写获取dao
     * */
    @Autowired
    private SubComAbbrDao subComAbbrDao;

    /**
     * 上下文工具类
     * */
    @Autowired
    private WfpContextUtil wfpContextUtil;

    /**
     *  审批编号-简称抽象工具类
     * */
    @Autowired
    private MarkAbbrUtils markAbbrUtils;


    /**
     *  审批编号-流水独立信息处理工具类
     * */
    @Autowired
    private SeqAloneKeyUtil seqAloneKeyUtil;

    /**
     * 审批编号字段类型-抽象工具类
     * */
    @Autowired
    private MarkFieldUtils markFieldUtils;
    /**
     * Set at the top of generateMark and read by the timing log at the end of generateSerNo, so
     * the logged time covers the whole generation.
     */
    private long start = 0;

    /**
     * 审批编号-字段内容随性变化-生成审批编号
     * @param markDefEntity 审批编号定义
     * @param requestInfo 请求运行时数据
     * @param markSdkFieldValueEntityDtoMap 审批编号字段映射
     * @param requestContext 上下文传参
     */
    public EtReplaceFieldMark(MarkDefEntity markDefEntity, RequestRuntimeDataEntity requestInfo,
                              Map<String, MarkSdkFieldValueEntity> markSdkFieldValueEntityDtoMap, Map<String, String> requestContext) {
        // This constructor stores requestInfo but leaves markInfoEntityDto as the empty default
        // instance. The creator, request id and creation time that generateMark reads therefore
        // come from that empty instance; with no creation time, the current time is used.
        this.markDefEntity = markDefEntity;
        this.markDefId = markDefEntity.getId();
        this.requestInfo = requestInfo;
        this.markSdkFieldValueEntityDtoMap = markSdkFieldValueEntityDtoMap;
        this.requestContext = requestContext;
        // The inherited user field must be set before execute, because every tenant-key lookup and
        // context-field lookup below reads it.
        this.user = requestInfo.getCurrentUser();
    }

    /**
     * 审批编号-字段内容随性变化-生成审批编号
     * @param markDefEntity 生成审批编号参数
     * @param markInfoEntityDto 生成审批编号参数-请求实体
     * @param markSdkFieldValueEntityDtoMap 审批编号字段映射
     * @param requestContext 上下文传参
     */
    public EtReplaceFieldMark(MarkDefEntity markDefEntity, MarkInfoEntityDto markInfoEntityDto,
                              Map<String, MarkSdkFieldValueEntity> markSdkFieldValueEntityDtoMap, Map<String, String> requestContext) {
        // Here the creator, request id, owning object id and creation time all come from
        // markInfoEntityDto, and the user is taken from it too.
        this.markDefEntity = markDefEntity;
        this.markDefId = markDefEntity.getId();
        this.markInfoEntityDto = markInfoEntityDto;
        this.markSdkFieldValueEntityDtoMap = markSdkFieldValueEntityDtoMap;
        this.requestContext = requestContext;
        this.user = markInfoEntityDto.getUser();
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The command result is the mark string returned by generateMark; the CommandContext is not
     * consulted.
     */
    @Override
    public String execute(CommandContext commandContext) {
        return generateMark();
    }

    /**
     * <p>类功能描述  生成审批编号 </p>
     * @return java.lang.String
     */
    public String generateMark(){
        // 记录开始时间用于统计耗时
        start = System.currentTimeMillis();
        // 请求创建时间(草稿箱生成审批编号时)
        LocalDateTime createDateTime = markInfoEntityDto.getRequestCreateDateTime();

        // 请求创建时间为空时取当前时间
        if (createDateTime == null) {
            createDateTime = LocalDateTime.now();
        }

        // <p>逻辑描述   隐藏流水在审批编号规则设置中查询</p>
        List<MarkFieldEntity> seqAloneMarkFieldEntityList = markFieldUtils.getSeqAloneMarkFieldEntityList(markDefEntity.getMarkFieldEntityList());
        // 获取流程标题规则或者审批编号的自定义隐藏流水的信息 封装为List字段对象
        seqAloneMarkFieldEntityList = this.seqAloneKeyUtil.calculateSeqAloneTypeEnum(seqAloneMarkFieldEntityList,user,null);


        /* 处理流程独立信息参数*/
        // 字段域+创建人+创建时间 处理隐藏流水的数据信息->上下文对象
        Map<String, String> paramMap = this.seqAloneKeyUtil.dealSeqAloneInfoParams(
                seqAloneMarkFieldEntityList,
                //审批编号的字段域对象实体转为字段域Dto MarkSdkFieldValueEntityDto
                dealMarkFieldValueDto(markSdkFieldValueEntityDtoMap),
                markInfoEntityDto.getCreator(),
                createDateTime,
                null);
        // 是否是流程独立
        paramMap.put("isWorkflowSeqAlone",markDefEntity.getWorkflowSeqAlone()+"");
        /*集中处理流程独立信息,隐藏流水信息*/
        String seqAloneKey = this.seqAloneKeyUtil.calculateSeqAloneInfo(markDefEntity.getMarkFieldEntityList(),paramMap,markInfoEntityDto.getUser());

        /* 获取当前列表中流水号*/
        long currentSerNo = markDefEntity.getStartSequenceId();
        //根据审批编号定义id+流水独立信息+租户查询流水号信息
        List<MarkSeqEntity> markSeqByDefIdAndAlongInfo = this.markSeqDao.getMarkSeqByDefIdAndAlongInfo(markDefEntity.getId(),seqAloneKey, user.getTenantKey());

        //查询到流水号数据时
        if (!CollectionUtils.isEmpty(markSeqByDefIdAndAlongInfo)) {
            //赋予查询的流水号数据替换当前流水号
            currentSerNo = markSeqByDefIdAndAlongInfo.get(0).getSequenceId();
        }

        //根据日期字段确定截取流水号的起始位数
        int subFlag = 0;
        //获取审批编号字段域对象
        List<MarkFieldEntity> markFieldEntityList = markDefEntity.getMarkFieldEntityList();
        // Sets how many leading characters to cut from a serial taken from requestContext. A year
        // field raises the count to 4 only when it is below 4, while month and day fields
        // overwrite it, so the last month or day field in list order decides. For year, month and
        // day in that order the count is 8. With no date field it stays 0 and the context value is
        // used whole.
        for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
            // The year alone gives a four-digit prefix. Without any date field there is none.
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.DATE_YEAR && subFlag < 4) {
                // The below-4 test keeps a year field listed after a month or day field from
                // lowering 6 or 8 back to 4.
                subFlag = 4;
            }
            //判断日期字段-月处理
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.DATE_MONTH) {
                // Year plus month gives a six-digit prefix.
                subFlag = 6;
            }
            //判断日期字段-日处理
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.DATE_DAY) {
                // Eight matches four year digits plus two month and two day digits; a month field
                // later in the list would set it back to 6.
                subFlag = 8;
            }
        }

        //转换流水号字符串
        String currentSerNoMark = String.valueOf(currentSerNo);
        //从上下文中获取当前请求已有的流水号信息
        String serNoByRequestId = requestContext.get(markInfoEntityDto.getMarkId());
        //不为null且 长度大于0；有解析出来流水号数据 替换当前流水号
        if (serNoByRequestId != null && !"".equals(serNoByRequestId) && serNoByRequestId.length() > 0) {
              // A non-empty value stored under this request's mark id replaces the stored sequence
              // number. For example, "202405170012" with a count of 8 becomes "0012", which
              // generateSerNo parses to 12. A value shorter than the count throws
              // StringIndexOutOfBoundsException.
              currentSerNoMark = serNoByRequestId.substring(subFlag);
        }

        //获取年月处理
        int year = createDateTime.getYear();
        // getMonthValue runs from 1 to 12 and getDayOfMonth from 1 to 31; both are zero-padded to
        // two digits when the date fields are filled.
        int month = createDateTime.getMonthValue();
        int day = createDateTime.getDayOfMonth();

        //解析要生成的流水号
        return generateSerNo(String.valueOf(currentSerNoMark),String.valueOf(markDefEntity.getStartSequenceId()),seqAloneKey,
                markFieldEntityList,year,month,day);
    }

    /**
     * <p>类功能描述  按流水号及审批编号字段规则拼装审批编号并记录</p>
     * @param currentSerNo 当前流水号
     * @param currentNoDigits 起始流水号
     * @param seqAloneKey 流水独立信息
     * @param markFieldList 审批编号字段
     * @param year 年
     * @param month 月
     * @param day 日
     * @return java.lang.String
     */
    private String generateSerNo(String currentSerNo, String currentNoDigits, String seqAloneKey, List<MarkFieldEntity> markFieldList, int year, int month, int day) {
        // 审批编号生成器
        StringBuilder mark = new StringBuilder();
        markDefEntity.getWorkflowId();
        // 审批编号定义id
        long markDefId = markDefEntity.getId();

        // Parsing drops leading zeros, so "0012" becomes 12 and is padded again only by a serial
        // field's width rule. Non-digit text or a value beyond int range throws
        // NumberFormatException.
        int sequenceId = Integer.valueOf(currentSerNo);
        String SequenceIdStr = String.valueOf(sequenceId);
        //流水独立
                MarkSeqEntity markSeqEntity = this.markSeqDao.getMarkSeqByWorkflowMarkDefId(markDefId,seqAloneKey, user.getTenantKey());
                // With no sequence row for this definition, isolation key and tenant, one is
                // created and persisted before the fields are filled. Its id is needed by the
                // record inserted at the end.
                if (markSeqEntity == null) {
                    markSeqEntity = new MarkSeqEntity();
                    long generate = IdGenerator.generate();
                    markSeqEntity.setId(generate);
                    markSeqEntity.setMarkDefId(markDefId);
                    markSeqEntity.setSeqAloneInfo(seqAloneKey);
                    // The long start sequence goes through a string into int; a start value beyond
                    // int range throws NumberFormatException here.
                    markSeqEntity.setStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId()+""));
                    markSeqEntity.setTestStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId()+""));
                    markSeqEntity.setCreator(markInfoEntityDto.getCreator());
                    markSeqEntity.setTenantKey(user.getTenantKey());
                    markSeqEntity.setDeleteType(0);
                    // The row is stored with its start values only; nothing in this method writes
                    // back an advanced sequence number.
                    this.markSeqDao.addMarkSeq(markSeqEntity);
                }

        //格式转换-实体流水号
        for (MarkFieldEntity markSdkItme : markFieldList) {
            // 流水号
            if (markSdkItme.getMarkFieldType() == MarkFieldTypeEnum.SERIAL_NUMBER) {
                //判断流水号字符位数
                if (SequenceIdStr.length() < DataTransUtil.getIntValue(markSdkItme.getRelateObjValue())){
                    //转为拼接的规则
                    StringBuffer reg = new StringBuffer();
                    // The field's related value is the minimum width. For a width of 5 the pattern
                    // is "%05d", and sequence 12 becomes "00012". A number already at or above the
                    // width is left as is.
                    reg.append("%0").append(DataTransUtil.getIntValue(markSdkItme.getRelateObjValue())).append("d");
                    SequenceIdStr = String.format(reg.toString(), sequenceId);
                }
                // SequenceIdStr keeps its padded form across iterations, so a second serial field
                // reuses the first field's result unless its own width is larger.
                markSdkItme.setShowValue(SequenceIdStr);
            }

            // 年份
            if (markSdkItme.getMarkFieldType() == MarkFieldTypeEnum.DATE_YEAR) {
                // The year is shown with all its digits, unpadded.
                markSdkItme.setShowValue(String.valueOf(year));
            }
            // 月份
            if (markSdkItme.getMarkFieldType() == MarkFieldTypeEnum.DATE_MONTH) {
                // 两位补零
                markSdkItme.setShowValue(String.format("%02d",month));
            }
            // 日期
            if (markSdkItme.getMarkFieldType() == MarkFieldTypeEnum.DATE_DAY) {
                // 两位补零
                markSdkItme.setShowValue(String.format("%02d",day));
            }

            //固定文本
            if (markSdkItme.getMarkFieldType() == MarkFieldTypeEnum.FIX_CONTEXT) {
                // The related value is shown unchanged as fixed text.
                markSdkItme.setShowValue(markSdkItme.getRelateObjValue());
            }

            //表单字段
            if (markSdkItme.getMarkFieldType() == MarkFieldTypeEnum.FORM_FIELD) {
                // 字段上下文id
                String fieldContextId = markSdkItme.getRelateObjValue();
                // The related value must hold a numeric field context id; anything else makes
                // Long.parseLong throw.
                WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(Long.parseLong(fieldContextId), user);

                //字段不存在时跳过
                if(contextFieldInfo == null){
                    // continue also skips the append at the end of the loop, so a form field with
                    // no context field info adds nothing to the mark.
                    continue;
                }

                //处理字段
                contextFieldInfo = this.markAbbrUtils.dealRelateBrowser(contextFieldInfo);

                // 按字段上下文id获取字段值
                MarkSdkFieldValueEntity markSdkFieldValueEntity = markSdkFieldValueEntityDtoMap.get(fieldContextId);
                // A field with no supplied value gets an empty entity, so the branches below read
                // null value and id values instead of dereferencing a missing entry.
                if (markSdkFieldValueEntity == null) {
                    markSdkFieldValueEntity = new MarkSdkFieldValueEntity();
                }

                // 选择类字段
                if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()),
                        Arrays.asList("wf_single_box","wf_select_menu", "wf_multiple_box"))) {
                    // Single box, select menu and multiple box fields go through parseMutiCheck,
                    // with the id values passed in both the id and the value positions.
                    String abbrByField = this.markAbbrUtils.parseMutiCheck(markDefId,contextFieldInfo.getId(),markSdkFieldValueEntity.getIdValues(),markSdkFieldValueEntity.getIdValues(),user);

                    // An empty result leaves the show value as it already was on the field entity.
                    if (!StringUtils.isEmpty(abbrByField)) {
                        markSdkItme.setShowValue(abbrByField);
                    }

                } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()),
                        Arrays.asList("wf_department"))) {

                    // 默认取字段值
                    String abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();

                    // An extend code of 0 is treated like the department-abbreviation code, making
                    // the multi-department abbreviation the default.
                    if (markSdkItme.getMarkExtend() == AbbrContant.DEP_ABBR_NAME.getCode() || markSdkItme.getMarkExtend() == 0) {
                        // 取多部门简称
                        abbrByField = this.markAbbrUtils.parseMutiDept(markDefId,contextFieldInfo.getId(),markSdkFieldValueEntity.getIdValues(),markSdkFieldValueEntity.getValue(),user);
                    } else if (markSdkItme.getMarkExtend() == AbbrContant.DEP_CODE.getCode()) {
                        // 取部门编码
                        if (markSdkFieldValueEntity != null) {
                            // Department codes are looked up from the id values; an empty result
                            // keeps the raw field value assigned just above.
                            String deptCodeString = this.markAbbrUtils.parseDeptCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                            if(!StringUtils.isEmpty(deptCodeString)){
                                abbrByField = deptCodeString;
                            }
                        }

                        
                    } else if (markSdkItme.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode()) {
                        // 取公共代词
                        if (markSdkFieldValueEntity != null) {
                            // Public codes are looked up from the id values with the current user;
                            // an empty result keeps the raw field value.
                            String codesByIdList = this.markAbbrUtils.getCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                            if(!StringUtils.isEmpty(codesByIdList)){
                                abbrByField = codesByIdList;
                            }
                        }
                    } else {
                        // 取字段值
                        abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                    }

                    // Every department branch sets the show value, so an empty result is shown as
                    // an empty string, never a leftover.
                    markSdkItme.setShowValue(abbrByField);
                } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()),
                        Arrays.asList("wf_sub_company"))) {
                    // NO is passed to the subcompany abbreviation lookup unless the field is set
                    // to top-level subcompany; then the value is first mapped to the top level and
                    // YES is passed.
                    int subComType = YesNoEnum.NO.getCode();
                    // 分部类型为顶级分部时
                    if (markSdkItme.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                        // 转为顶级分部
                        markSdkFieldValueEntity = this.markFieldUtils.dealMarkFieldToTop(markSdkFieldValueEntity);
                        // The top-level flag travels with the mapped value so the abbreviation
                        // lookup distinguishes top-level from own-subcompany settings.
                        subComType = YesNoEnum.YES.getCode();
                    }

                    // 默认取字段值
                    String abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                    // As with departments, an extend code of 0 selects the multi-subcompany
                    // abbreviation.
                    if (markSdkItme.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || markSdkItme.getMarkExtend() == 0) {
                        // 取多分部简称
                        abbrByField = this.markAbbrUtils.parseMutiSubCom(markDefId,subComType,contextFieldInfo.getId(),markSdkFieldValueEntity.getIdValues(),markSdkFieldValueEntity.getValue(),user);
                    } else if (markSdkItme.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                        if (markSdkFieldValueEntity != null) {
                            // Subcompany codes come from the id values; an empty result keeps the
                            // raw field value.
                            String deptCodeString = this.markAbbrUtils.parseSubCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                            if(!StringUtils.isEmpty(deptCodeString)){
                                abbrByField = deptCodeString;
                            }
                        }
                    } else if (markSdkItme.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                        if (markSdkFieldValueEntity != null) {
                            // Public codes for subcompanies use the same id-list lookup as
                            // departments, falling back to the raw field value.
                            String codesByIdList = this.markAbbrUtils.getCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                            if(!StringUtils.isEmpty(codesByIdList)){
                                abbrByField = codesByIdList;
                            }
                        }
                    } else {
                        // 取字段值
                        abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                    }

                    // Fields of any other type show their non-empty value, and an empty value
                    // becomes an empty string.
                    markSdkItme.setShowValue(abbrByField);
                } else if (!StringUtils.isEmpty(markSdkFieldValueEntity.getValue())) {
                    // 字段值不为空时直接显示字段值
                    markSdkItme.setShowValue(markSdkFieldValueEntity.getValue());
                }
                else {
                    // 把其它情况先当不存在处理，设置空字符串，不报错（流程就不会报错）
                    markSdkItme.setShowValue("");
                }
            }

            // 系统字段
            if (markSdkItme.getMarkFieldType() == MarkFieldTypeEnum.SYSTEM_FIELD) {
                // 创建人
                long creator = markInfoEntityDto.getCreator();
                // The related value is compared as text with each system field type's value; a
                // system field matching none of them keeps its previous show value.
                if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()).equals(markSdkItme.getRelateObjValue())) {
                    // 审批人
                    markSdkItme.setShowValue(OrgUtil.getUser(creator).getUserName()
                            == null ? "" : OrgUtil.getUser(creator).getUserName());
                } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()).equals(markSdkItme.getRelateObjValue())) {
                    // 审批人所属分部
                    WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(creator);
                    // Resolution order: subcompany name, then a configured abbreviation, then the
                    // subcompany mark for the code option, then the public code for the pronoun
                    // option. Each later non-empty result overrides the earlier one.
                    String showValue = userSubCompany == null ? "" : userSubCompany.getSubCompanyName();

                    // -1 stands in for the subcompany id when the creator has none, so the
                    // abbreviation query still runs.
                    String abbrByFieldId = this.subComAbbrDao.getAbbrByFieldId(markDefId, YesNoEnum.NO.getCode(),Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue() + ""),userSubCompany == null ? -1L : userSubCompany.getSubCompanyId(), user.getTenantKey());
                    if (!StringUtils.isEmpty(abbrByFieldId)) {
                        showValue = abbrByFieldId;
                    }

                    // The code option uses the subcompany's own mark only when one exists;
                    // otherwise the name or abbreviation stays.
                    if (markSdkItme.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode() && userSubCompany != null && !StringUtils.isEmpty(userSubCompany.getSubCompanyMark()) ) {
                        showValue = userSubCompany.getSubCompanyMark();
                    }

                    // The public code is looked up with the creator's user object, not the
                    // command's user.
                    if (markSdkItme.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode() && userSubCompany != null) {
                        String publicCode = this.markAbbrUtils.getCodeById(userSubCompany.getSubCompanyId(), OrgUtil.getUser(creator));
                        if (!StringUtils.isEmpty(publicCode)) {
                            showValue = publicCode;
                        }
                    }

                    // With no subcompany and no abbreviation, the show value is an empty string.
                    markSdkItme.setShowValue(showValue);
                } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()).equals(markSdkItme.getRelateObjValue())) {
                    // 审批人所属部门
                    WeaDepartMent userDepartMent = OrgUtil.getUserDepartMent(creator);
                    // Department resolution follows the same order as subcompany: name, configured
                    // abbreviation, department mark, then public code.
                    String showValue = userDepartMent == null ? "" : userDepartMent.getDepartMentName();

                    // The department abbreviation query takes no top-level flag, unlike the
                    // subcompany queries.
                    String abbrByFieldId = this.deptAbbrDao.getAbbrByFieldId(markDefId,Long.parseLong(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + ""),userDepartMent == null ? -1L : userDepartMent.getDepartMentId(), user.getTenantKey());
                    
                    if (!StringUtils.isEmpty(abbrByFieldId)) {
                        showValue = abbrByFieldId;
                    }
                    
                    // The department mark replaces the earlier value only when it is non-empty.
                    if (markSdkItme.getMarkExtend() == AbbrContant.DEP_CODE.getCode() && userDepartMent != null && !StringUtils.isEmpty(userDepartMent.getDepartMentMark()) ) {
                        showValue = userDepartMent.getDepartMentMark();
                    }
                    // A non-empty public code overrides the name, abbreviation and mark.
                    if (markSdkItme.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode() && userDepartMent != null) {
                        String publicCode = this.markAbbrUtils.getCodeById(userDepartMent.getDepartMentId(), OrgUtil.getUser(creator));
                        if (!StringUtils.isEmpty(publicCode)) {
                            showValue = publicCode;
                        }
                    }

                    // The department's show value ends as an empty string when the creator has no
                    // department and no abbreviation is configured.
                    markSdkItme.setShowValue(showValue);
                } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(markSdkItme.getRelateObjValue())) {
                    // 审批人所属上级分部，无上级时取所属分部
                    WeaSubCompany ownSubCompany = OrgUtil.getUserSubCompany(creator);
                    // The superior subcompany is looked up only when the creator has an own
                    // subcompany.
                    WeaSubCompany userSubCompany = ownSubCompany == null ? null : OrgConfig.getSubCompService().getSuperSub(ownSubCompany.getSubCompanyId());
                    // With no superior, the creator's own subcompany is used, so a top-level
                    // subcompany shows itself.
                    if (userSubCompany == null) {
                        userSubCompany = ownSubCompany;
                    }

                    String showValue = userSubCompany == null ? "" : userSubCompany.getSubCompanyName();
                    // YES here keeps abbreviations for the superior-subcompany field apart from
                    // those read for the own-subcompany field, which passes NO.
                    String abbrByFieldId = this.subComAbbrDao.getAbbrByFieldId(markDefId, YesNoEnum.YES.getCode(),Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue() + ""), userSubCompany == null ? -1L : userSubCompany.getSubCompanyId(), user.getTenantKey());

                    if (!StringUtils.isEmpty(abbrByFieldId)) {
                        showValue = abbrByFieldId;
                    }

                    if (markSdkItme.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode() && userSubCompany != null && !StringUtils.isEmpty(userSubCompany.getSubCompanyMark()) ) {
                        showValue = userSubCompany.getSubCompanyMark();
                    }

                    if (markSdkItme.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode() && userSubCompany != null) {
                        String publicCode = this.markAbbrUtils.getCodeById(userSubCompany.getSubCompanyId(), OrgUtil.getUser(creator));
                        if (!StringUtils.isEmpty(publicCode)) {
                            showValue = publicCode;
                        }
                    }

                    // The same code and public-code overrides as the own-subcompany case apply to
                    // whichever subcompany was chosen.
                    markSdkItme.setShowValue(showValue);

                }
            }

            // 拼接字段显示值
            mark.append(markSdkItme.getShowValue());
        }

        // Each field in the list, date and fixed-text ones included, appended its show value in
        // list order. A null show value appears as the text null, and a form field skipped by the
        // continue adds nothing.
        String markContent = mark.toString();

        // 插入审批编号记录
        MarkRecordService markRecordService = new MarkRecordServiceImpl();
        // The record links the definition, the sequence row found or created above, the request id
        // and the owning object id.
        MarkRecordEntity markRecordEntity = new MarkRecordEntity();

        markRecordEntity.setMarkDefId(markDefId);
        // The sequence row id is read here, so the row must exist by this point, which the
        // creation step above ensures.
        markRecordEntity.setMarkSeqId(markSeqEntity.getId());
        markRecordEntity.setRequestId(markInfoEntityDto.getMarkId());
        // 审批编号所属对象id
        markRecordEntity.setWorkflowId(markInfoEntityDto.getMarkObjId());
        // The stored sequence id is the parsed number used in the mark, not incremented here.
        markRecordEntity.setSequenceId(sequenceId);
        // Template and mark both receive the same assembled string.
        markRecordEntity.setWorkflowMarkTemplate(mark.toString());
        markRecordEntity.setWorkflowMark(markContent);
        markRecordEntity.setTenantKey(user.getTenantKey());
        // Marked as a system-generated mark.
        markRecordEntity.setWorkflowMarkType(MarkSourceTypeEnum.SYSTEM_MARK.getValue());
        markRecordEntity.setRequestFlowFlag(0);

        // The record is inserted before the mark is returned, so each call adds one record.
        markRecordService.addMarkRecord(markRecordEntity);
        // Elapsed time runs from the start set in generateMark, so it covers key calculation,
        // lookups, assembly and the insert.
        logger.info("mark==========="+"审批编号随字段内容变更而变更耗时"+(System.currentTimeMillis() - start));
        // The returned mark equals the value stored on the record.
        return markContent;
    }


    /**
     * 字段实体转为审批编号字段Dto
     * @param markFieldContextIdMap 审批编号字段域对象
     * @return java.util.Map<java.lang.String,com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto>
     */
    public Map<String, MarkSdkFieldValueEntityDto> dealMarkFieldValueDto(Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap) {
        //审批编号拼装用字段域对象key-字段上下文id , 审批编号字段
        Map<String, MarkSdkFieldValueEntityDto> markSdkFieldContextIdDtoMap = new HashMap<>();

        //审批编号字段域对象转审批编号字段map
        if (!markFieldContextIdMap.isEmpty()) {
            // A null map throws at isEmpty, and a null entry throws when its value is read. An
            // empty map returns an empty result.
            for (String item : markFieldContextIdMap.keySet()) {
                //审批编号字段域对象
                MarkSdkFieldValueEntity wfFieldValueEntity = markFieldContextIdMap.get(item);
                //审批编号字段
                MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = new MarkSdkFieldValueEntityDto();
                // Only the value and id values are copied into the DTO, keyed by the same field
                // context id.
                markSdkFieldValueEntityDto.setValue(wfFieldValueEntity.getValue());
                markSdkFieldValueEntityDto.setIdValues(wfFieldValueEntity.getIdValues());
                //审批编号字段域对象key-字段上下文id , 审批编号字段
                markSdkFieldContextIdDtoMap.put(item, markSdkFieldValueEntityDto);
            }

        }
        // Returns a new map, leaving the input map unchanged.
        return markSdkFieldContextIdDtoMap;
    }
}
