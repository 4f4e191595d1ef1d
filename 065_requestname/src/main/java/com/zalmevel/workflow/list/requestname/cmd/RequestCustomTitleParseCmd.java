/*
 * Builds the display title for one request by filling a custom title template with field names and
 * field values. The template is parsed into label context ids and value context ids. Label ids are
 * resolved through context fields to form field ids and then to form field names. Value ids are
 * resolved to values from the context service, and a detail field takes the first value from its
 * total lookup. Both maps, plus system-field maps, go to RequestTitleParseUtil.parseFieldValue,
 * and the resulting HTML passes through a fixed chain of replacements; a template with no context
 * ids is returned unchanged.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.CustomTitleTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.handler.impl.FormEngineFieldHandler;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestCustomTitleParseCmd extends AbstractTitleParseCmd<String> {

    /**
     * Supplies the workflow id at construction and the system field values near the end of
     * execute.
     */
    private RequestListDataVoEntity requestListDataVoEntity;

    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest wfCore4ListRest;

    @RpcReference(group = "workflow_engine")
    private WfcContextRest wfcContextRest;

    /**
     * Copied from the list data at construction; it scopes both the form field query and the
     * detail value lookup.
     */
    private Long workflowId;

    @Autowired
    private WfFormFieldService wfFormFieldService;

    @Autowired
    private FormEngineFieldHandler formEngineFieldHandler;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    private final Logger logger = LoggerFactory.getLogger(RequestCustomTitleParseCmd.class);

    /**
     * requestListDataVoEntity must be non-null because its workflow id is read here.
     */
    public RequestCustomTitleParseCmd(long requestid, WeaUser user, RequestListDataVoEntity requestListDataVoEntity, String titleTemplate) {
        this.requestid = requestid;
        this.user = user;
        this.requestListDataVoEntity = requestListDataVoEntity;
        this.workflowId = requestListDataVoEntity.getWorkflowid();
        this.titleTemplate = titleTemplate;
    }

    @Override
    public String execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        // Debug logs are written only when the control-show-log setting is exactly "1"; the
        // closing timing log is written either way.
        boolean printDebugLog = "1".equals(wflCommonConfig.getControlShowLog());
        if (printDebugLog) {
            logger.info("自定义标题解析-本次标题解析requestid:{},uid:{}-开始,titleTemplate:{}",requestid, user.getUserId(), titleTemplate);
        }

        //获取字段名称、字段值的上下文id
        CustomTitleTemplateEntity customTitleTemplateEntity = RequestTitleParseUtil.getCustomTemplateFields(titleTemplate);

        List<Long> fieldLabelContextIdList = customTitleTemplateEntity.getLabelIdList();//获取字段名称 上下文id
        List<Long> fieldContextIds = customTitleTemplateEntity.getFieldIdList();//获取字段值 上下文id
        // Merges both lists and drops duplicates, e.g. label ids [5, 7] and value ids [7, 9] give
        // [5, 7, 9]. This list decides whether any parsing happens at all and also feeds the
        // system field values.
        List<Long> contextIds = Stream.of(fieldLabelContextIdList,fieldContextIds).flatMap(Collection::stream).distinct().collect(Collectors.toList());

        if(printDebugLog){
            logger.info("自定义标题解析-本次标题解析requestid:{},uid:{}-获取到的字段名称：{}，字段值：{}，上下文id：{}"
                    ,requestid ,user.getUserId(), fieldLabelContextIdList, fieldContextIds, contextIds);
        }
        //contextIds 数据集合不为空 才处理
        if(!CollectionUtils.isEmpty(contextIds)){

            // Keyed by the form field id taken from the context field's fieldKey, with the context
            // ids of that field as the value.
            Map<Long, List<Long>> contextAndFieldIdMap = new HashMap<>(contextIds.size());//表单字段id-上下文id
            // Keys are context ids turned into strings by DataTransUtil.null2String, matching the
            // keys of contextFieldValueMap.
            Map<String, String> contextFieldLabelNameMap = new HashMap<>(contextIds.size());//上下文id-字段名称

            //去除<=0的字段名称上下文id
            List<Long> fieldLabelContextIdListFilterd = fieldLabelContextIdList.stream().filter(f -> f > 0).distinct().collect(Collectors.toList());

            //获取字段表单id与上下文id的映射关系
            long startGetValue = System.currentTimeMillis();
            // Only positive label ids are looked up as context fields. A single id uses the
            // single-item call, several ids use one batch call, and none leaves the map empty.
            // System labels are resolved later from the unfiltered list.
            if (fieldLabelContextIdListFilterd.size() == 1) {
                WfpContextFieldEntity contextField = wfCore4ListRest.getContextField(fieldLabelContextIdListFilterd.get(0), user.getUserId());
                // The fieldKey string is converted to a Long so it can match the ids of the
                // WfFormFieldEntity rows fetched below.
                contextAndFieldIdMap.put(DataTransUtil.getLongValue(contextField.getFieldKey()), Collections.singletonList(contextField.getId()));
            } else if (fieldLabelContextIdListFilterd.size() > 0) {
                List<WfpContextFieldEntity> contextFieldByIds = wfCore4ListRest.getContextFieldByIds(fieldLabelContextIdListFilterd, user.getUserId());
                // Context fields that share the same fieldKey are all kept under it.
                contextAndFieldIdMap = contextFieldByIds.stream()
                        .collect(Collectors.groupingBy(f -> DataTransUtil.getLongValue(f.getFieldKey()), Collectors.mapping(WfpContextFieldEntity::getId, Collectors.toList())));
            }

            if (printDebugLog) {
                logger.info("自定义标题解析-本次标题解析requestid:{},uid:{},耗时：{}ms,获取到的表单id与上下文id映射的map为contextAndFieldIdMap为：{}", requestid, user.getUserId(), System.currentTimeMillis() - startGetValue, JSONObject.toJSONString(contextAndFieldIdMap));
            }
            // An empty key set skips the form field query, so wfFieldList stays empty and every
            // filtered label id ends up mapped to null.
            Set<Long> fieldKeyIds = contextAndFieldIdMap.keySet();
            List<WfFormFieldEntity> wfFieldList = new ArrayList<>();
            long startGetFields = System.currentTimeMillis();
            //获取表单字段
            if (!CollectionUtils.isEmpty(new ArrayList<>(fieldKeyIds))) {
                WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
                wfFormFieldCondition.setFieldIdList(new ArrayList<>(fieldKeyIds));
                wfFormFieldCondition.setWorkflowId(workflowId);
                wfFieldList.addAll(wfFormFieldService.getFormFieldByCondition(wfFormFieldCondition, user));
            }
            if (printDebugLog) {
                logger.info("自定义标题解析-本次标题解析requestid:{},uid:{},耗时：{}ms,获取到的 表单字段集合wfFieldList 为：{}", requestid, user.getUserId(), System.currentTimeMillis() - startGetFields, JSONObject.toJSONString(wfFieldList));
            }
            //自定义字段名称map，上下文id-表单字段的name对象
            for (WfFormFieldEntity wfFormFieldEntity : wfFieldList) {
                Long id = wfFormFieldEntity.getId();
                // Each form field fans out to every context id stored under its id, e.g. field 300
                // stored with context ids [11, 12] puts both "11" and "12" with that field's name.
                for (Long contextId : contextAndFieldIdMap.getOrDefault(id, Collections.emptyList())) {
                    contextFieldLabelNameMap.put(DataTransUtil.null2String(contextId), wfFormFieldEntity.getName());
                }
            }
            //找不到对应名称的上下文id放入null
            for(Long fieldLabelContextlId : fieldLabelContextIdListFilterd){
                // putIfAbsent keeps names already found and adds an explicit null entry for each
                // label id whose field was not returned, so every positive label id is present as
                // a key.
                contextFieldLabelNameMap.putIfAbsent(DataTransUtil.null2String(fieldLabelContextlId), null);
            }

            if (printDebugLog) {
                logger.info("自定义标题解析-本次标题解析requestid:{},uid:{},耗时：{}ms,获取到的上下文id与表单字段的对应Map-contextFieldLabelNameMap为：{}", requestid, user.getUserId(), System.currentTimeMillis() - startGetFields, JSONObject.toJSONString(contextFieldLabelNameMap));
            }

            //上下文id与字段值的对应Map
            Map<String, WfFieldValueEntity> contextFieldValueMap = new HashMap<>(16);
            // The remote value call is made only when at least one positive value context id
            // exists.
            List<Long> fieldValueContextIdListFilterd = fieldContextIds.stream().filter(f -> f > 0).distinct().collect(Collectors.toList());
            if (fieldValueContextIdListFilterd.size() > 0) {
                long startGetValueList = System.currentTimeMillis();
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("isShowContent", true);
                List<WfFieldValueEntity> contextValueList = wfcContextRest.getContextValueByContextIds(requestid, fieldContextIds, otherParams, user);
                if (printDebugLog) {
                    logger.info("自定义标题解析-本次标题解析requestid:{},uid:{},耗时：{}ms,获取到的字段值集合contextValueList为：{}", requestid, user.getUserId(), System.currentTimeMillis() - startGetValueList, JSONObject.toJSONString(contextValueList));
                }
                for (WfFieldValueEntity wfFieldValueEntity : contextValueList) {
                    String contextId = DataTransUtil.null2String(wfFieldValueEntity.getContextId());

                    //只处理目标上下文id
                    if(!fieldContextIds.contains(DataTransUtil.getLongValue(contextId))){
                        continue;
                    }

                    // 如果是明细字段
                    if (wfFieldValueEntity.getDetail()) {
                        //同一上下文id的明细字段只取第一次获取到的值
                        if(!contextFieldValueMap.containsKey(contextId)){
                            // A detail value takes the real value of the first element from
                            // getFieldValueTotal. A failed call is logged, and like an empty
                            // result it skips this value, so the id is later filled with null.
                            WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
                            wfFieldValueCondition.setFieldId(wfFieldValueEntity.getId());
                            wfFieldValueCondition.setRequestId(requestid);
                            wfFieldValueCondition.setWorkflowId(workflowId);
                            List<WfFieldValueEntity> fieldValueTotal = new ArrayList<>();
                            try {
                                fieldValueTotal = wfFormFieldService.getFieldValueTotal(wfFieldValueCondition, user);
                            } catch (Exception ex){
                                logger.error("err-流程标题获取明细字段信息异常",ex);
                                logger.info("流程标题获取明细字段信息异常——fieldId:{},contextId:{},requestId:{},wfFieldValueEntity:{}",wfFieldValueEntity.getId(),contextId,requestid,JSONObject.toJSONString(wfFieldValueEntity));
                            }
                            if (CollectionUtils.isEmpty(fieldValueTotal)) continue;
                            wfFieldValueEntity.setRealValue(fieldValueTotal.get(0).getRealValue());
                            contextFieldValueMap.put(contextId, wfFieldValueEntity);
                        }
                    } else {
                        //根据字段类型获取展示结果
                        List<WfFieldTypeTag> tags = wfFieldValueEntity.getTags();
                        //多行文本去除html
                        if (tags.contains(WfFieldTypeTag.WF_TEXTAREA)){
                            // Text areas take their display value from the raw value after delHtml
                            // and convertToHtmlSpace. Switches first render the raw value through
                            // the form engine's Switch handler.
                            String value = wfFieldValueEntity.getValue();
                            wfFieldValueEntity.setRealValue(RequestTitleParseUtil.convertToHtmlSpace(RequestTitleParseUtil.delHtml(value)));
                        }
                        //判断是否是开关控件
                        else if(tags.contains(WfFieldTypeTag.WF_SWITCH)){
                            String value = formEngineFieldHandler.handlerShowValue(ComponentType.Switch.name(), wfFieldValueEntity.getValue(), user);
                            String realValue = RequestTitleParseUtil.delHtml(value);
                            wfFieldValueEntity.setRealValue(RequestTitleParseUtil.convertToHtmlSpace(realValue));
                        }
                        // After the branches, every non-detail real value goes through
                        // convertToHtmlSpace before being stored. A later value with the same
                        // context id replaces an earlier one, unlike detail fields, where the
                        // first value wins.
                        wfFieldValueEntity.setRealValue(RequestTitleParseUtil.convertToHtmlSpace(wfFieldValueEntity.getRealValue()));
                        contextFieldValueMap.put(contextId, wfFieldValueEntity);
                    }
                }
            }

            //未获取到值的上下文id放入null
            for(Long fieldValueContextlId : fieldValueContextIdListFilterd){
                // Value ids that got no usable value are given a null entry, mirroring the label
                // map.
                contextFieldValueMap.putIfAbsent(DataTransUtil.null2String(fieldValueContextlId), null);
            }

            if (printDebugLog) {
                logger.info("自定义标题解析-本次标题解析requestid:{},uid:{},耗时：{}ms,获取到的上下文id与表单字段的对应Map-contextFieldValueMap为：{}", requestid, user.getUserId(), System.currentTimeMillis() - startGetFields, JSONObject.toJSONString(contextFieldValueMap));
            }

            //系统字段
            Map<String, String> sysFieldLabelMap = RequestTitleParseUtil.getSysFieldLabelMap(fieldLabelContextIdList);//系统字段label id对应名称
            // System label names come from the unfiltered label list, and system values come from
            // the merged id list together with the request's list data.
            Map<String, String> sysFieldValueMap = RequestTitleParseUtil.getSysFieldValueMap(requestListDataVoEntity, contextIds, user);//系统字段 value
            String title = RequestTitleParseUtil.parseFieldValue(titleTemplate, contextFieldLabelNameMap, contextFieldValueMap, sysFieldLabelMap, sysFieldValueMap, user);
            // The parsed HTML then runs through these steps in order: paragraph tags removed,
            // special characters post-parsed, empty and hidden nbsp spans removed, spaces handled
            // by toHtmlModeIgnoreSpace, upper-case entities lowered, line breaks removed, then
            // adapterBrowserStyle.
            title = title.replace("<p>", "").replace("</p>", "");
            //特殊符号转化
            title = RequestTitleParseUtil.postParseSpecialChar(title);

            title = StringUtils.replace(title,"<span>&nbsp;</span>" ,"");
            // 去除隐藏的&nbsp;
            title = StringUtils.replace(title,"<span style=\"display: none;\">&nbsp;</span>" ,"");
            //重新组装标题内容 html模式忽略空格
            title = RequestTitleParseUtil.toHtmlModeIgnoreSpace(title);
            //将大写的&LT;、&GT;转换回小写
            title = title.replaceAll("&LT;", "&lt;").replaceAll("&GT;", "&gt;");

            // 防止出现换行问题，需要将其替换为空字符串
            title = StringUtils.replace(title, "\n", "");
            // Carriage returns are removed separately from newlines, so both line-ending styles
            // disappear, e.g. "a\r\nb" becomes "ab".
            title = StringUtils.replace(title, "\r", "");

            title = RequestTitleParseUtil.adapterBrowserStyle(title);

            if (printDebugLog) {
                logger.info("自定义标题解析-本次标题解析requestid:{},uid:{},总耗时：{}ms,,最终结果html:{}", requestid, user.getUserId(), System.currentTimeMillis() - start, title);
            }
            // This timing line is logged on every successful parse, independent of the debug flag.
            logger.info("自定义标题解析-本次标题解析requestid:{},uid:{}解析耗时:{}ms", requestid, user.getUserId(), System.currentTimeMillis() - start);
            return title;
        }else{
            logger.info("自定义标题解析-本次标题解析requestid:{},uid:{}解析耗时:{}ms", requestid, user.getUserId(), System.currentTimeMillis() - start);
            // With no context ids, the template text is returned as is, without any of the HTML
            // post-processing above.
            return titleTemplate;
        }
    }
}
