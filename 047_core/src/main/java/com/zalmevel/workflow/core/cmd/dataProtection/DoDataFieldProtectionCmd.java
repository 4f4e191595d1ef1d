/*
 * Collects the current values of a workflow request's configured fields, plus the signing remark
 * when it applies, into a parameter map and passes it to DoDataProtectionCmd, returning that
 * command's result. Signing settings and the field list come from the WfpSecondVerifySetRpcDTO
 * given to the constructor, and all field values are fetched in one batch. For each field,
 * getMaxDetailRows reports whether it belongs to a detail table and how many rows that table has.
 * Detail fields get a row-to-value map covering rows 1 to max and a sorted comma list of row
 * indexes. Main-table fields get one value and an empty rowIndex, which is how DoDataProtectionCmd
 * tells the two shapes apart.
 */
package com.zalmevel.workflow.core.cmd.dataProtection;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.client.utils.StringUtils;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionParamEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.HtmlUtil;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 收集表单字段及签字意见并执行防篡改留痕
 *
 */
public class DoDataFieldProtectionCmd extends AbstractCommand<WfcRequestDataProtectionResultEntity> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private long requestId;

    private long workflowId;

    private String remark;

    private long dataProtectId;  //修改留痕保存服务器信息时，原留痕id

    /**
     * Source of the interact mode, server id, node signature switch and the list of fields to
     * protect; execute reads it directly, so it must be non-null.
     */
    private WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO;

    @Autowired
    private WfcContextUtil wfcContextUtil;
    @Autowired
    WfFormService wfFormService;
    @Autowired
    WfFormFieldService wfFormFieldService;

    /**
     * user is stored in the inherited field and is used for the value lookup, the form-field
     * queries and the nested command.
     */
    public DoDataFieldProtectionCmd(long requestId, long workflowId, String remark,long dataProtectId,
                                    WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO, WeaUser user){
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.remark = remark;
        this.wfpSecondVerifySetRpcDTO = wfpSecondVerifySetRpcDTO;
        this.user = user;
        this.dataProtectId = dataProtectId;
    }

    @Override
    public WfcRequestDataProtectionResultEntity execute(CommandContext commandContext) {
        WfcRequestDataProtectionParamEntity wfcRequestDataProtectionParamEntity = new WfcRequestDataProtectionParamEntity();
        wfcRequestDataProtectionParamEntity.setRequestId(requestId);
        Map<String, Object> dataProtectionParams = new HashMap<>();
        // The protect mode is fixed at 1 here; DoDataProtectionCmd matches it against
        // DataProtectType ids.
        dataProtectionParams.put("applyDataProtectMode", 1);  // 留痕方式
        dataProtectionParams.put("applyDataInteractMode", wfpSecondVerifySetRpcDTO.getApplyDataInteractMode());
        dataProtectionParams.put("applyQysServer", wfpSecondVerifySetRpcDTO.getApplyQysServer());
        dataProtectionParams.put("dataProtectId", dataProtectId);

        //流程备注
        if (wfpSecondVerifySetRpcDTO.isNodeEnableSignatures() || dataProtectId > 0) {
            // The remark is sent when the node enables signatures or when an existing record
            // (dataProtectId > 0) is being updated. HTML is stripped and the marker text removed
            // before the value is recorded.
            remark = HtmlUtil.delHtml(remark);
            if(remark != null && !"".equals(remark)) {
                remark = remark.replace("_weaverMte_", "");
            }
            dataProtectionParams.put("remark", remark);
            dataProtectionParams.put("remarkName", "remark");
            dataProtectionParams.put("remarkTitle", SystemEnv.getHtmlLabelName(56631, "签字意见"));
        }

        //字段信息
        List<Map<String, Object>> dataProtectFieldInfo = new ArrayList<>();

        // Each entry is read for contextId, fieldId and fieldName.
        List<Map<String, Object>> nodeFieldDataProtectList = wfpSecondVerifySetRpcDTO.getNodeFieldDataProtect();
        if (nodeFieldDataProtectList != null && nodeFieldDataProtectList.size() > 0) {
            // Context ids are gathered first so that every field value is fetched in one call
            // instead of one call per field.
            List<Long> contextIds = nodeFieldDataProtectList.stream().map(f -> {
                return DataTransUtil.getLongValue(f.get("contextId"));
            }).collect(Collectors.toList());

            // The returned map is keyed by field id as a string, which is how both lookups below
            // read it.
            Map<String, List<WfFieldValueEntity>> requestIdAndContextMap = wfcContextUtil.getContextValueByRequestIdAndContextIds(requestId,contextIds,user);

            for (Map<String, Object> fieldMap : nodeFieldDataProtectList) {
                Map<String, Object> fieldValueMap = new HashMap<>();
                fieldValueMap.put("fieldId", DataTransUtil.null2String(fieldMap.get("fieldId")));
                // The long value written next replaces the string written just above, so fieldId
                // leaves this method as a long.
                long fieldId = DataTransUtil.getLongValue(fieldMap.get("fieldId"));
                fieldValueMap.put("fieldId", fieldId);
                fieldValueMap.put("title", DataTransUtil.null2String(fieldMap.get("fieldName")));

                // This costs one form-field query per field, plus a max-row query when the field
                // is a detail field.
                Map<String, Object> detailInfoMap = getMaxDetailRows(fieldId, workflowId, requestId, user);

                // An empty or failed lookup gives no isDetail flag, so the field is handled as a
                // main-table field.
                boolean isDetail = detailInfoMap != null && detailInfoMap.get("isDetail") != null && (boolean) detailInfoMap.get("isDetail");
                if (isDetail) {
                    // When detailMax is zero or less, neither fieldValue nor rowIndex is set, and
                    // the entry carries only fieldId and title.
                    long detailMax = DataTransUtil.getLongValue((detailInfoMap != null ? detailInfoMap.get("detailDataMaxIndex") : -1));
                    if (detailMax > 0) {
                        List<WfFieldValueEntity> wfFieldValueEntityList = requestIdAndContextMap.get(DataTransUtil.null2String(fieldId));
                        if (wfFieldValueEntityList != null && wfFieldValueEntityList.size() > 0) {
                            List<Integer> hasDataRowIndexList = new ArrayList<>();
                            StringBuffer rowIndexStr = new StringBuffer();
                            Map<String, Object> detailRowValueMap = new HashMap<>();
                            for(WfFieldValueEntity wfFieldValue : wfFieldValueEntityList){
                                // Records which rows have stored values so the loop below can fill
                                // the gaps.
                                hasDataRowIndexList.add(wfFieldValue.getRowIndex());

                                String rowIndex = DataTransUtil.null2String(wfFieldValue.getRowIndex());
                                rowIndexStr.append(rowIndex);
                                rowIndexStr.append(",");
                                detailRowValueMap.put(rowIndex, wfFieldValue.getValue());
                            }

                            // Fills every row from 1 to detailMax that has no stored value with an
                            // empty string. Example: detailMax 3 with stored rows 1 and 3 adds row
                            // 2, and rowIndexStr becomes "1,3,2,".
                            for(int i = 1; i <= detailMax; i++){
                                if(!hasDataRowIndexList.contains(i)) {
                                    String rowIndex = DataTransUtil.null2String(i);
                                    rowIndexStr.append(rowIndex);
                                    rowIndexStr.append(",");
                                    detailRowValueMap.put(rowIndex, "");
                                }
                            }
                            fieldValueMap.put("fieldValue", detailRowValueMap);

                            // Drops the trailing comma, so "1,3,2," becomes "1,3,2".
                            if (rowIndexStr != null && rowIndexStr.length() > 0) {
                                rowIndexStr = rowIndexStr.deleteCharAt(rowIndexStr.lastIndexOf(","));
                            }
                            List<String> arList = Arrays.asList( StringUtils.split(rowIndexStr.toString(),",") );
                            // Indexes are parsed to ints so the sort is numeric: "10,2" becomes
                            // "2,10", not the string order "10,2".
                            List<Integer> arLongList = arList.stream().map(s -> DataTransUtil.getIntValue(s)).collect(Collectors.toList());
                            if (arLongList != null && arLongList.size() > 0) {
                                fieldValueMap.put("rowIndex", StringUtils.join(arLongList.stream().sorted().collect(Collectors.toList()),","));
                            } else {
                                // Reached only when the split gives no elements; the unsorted
                                // string is stored as it is.
                                fieldValueMap.put("rowIndex", rowIndexStr.toString());
                            }
                        } else {
                            // No stored values, so every row from 1 to detailMax is recorded as
                            // empty. Example: detailMax 2 gives rowIndex "1,2" and values
                            // {"1":"","2":""}.
                            StringBuffer rowIndexStr = new StringBuffer();
                            Map<String, Object> detailRowValueMap = new HashMap<>();
                            for(int i = 1; i <= detailMax; i++) {
                                rowIndexStr.append(i);
                                rowIndexStr.append(",");
                                detailRowValueMap.put( i + "", "");
                                fieldValueMap.put("fieldValue", detailRowValueMap);
                            }

                            if (rowIndexStr != null && rowIndexStr.length() > 0) {
                                rowIndexStr = rowIndexStr.deleteCharAt(rowIndexStr.lastIndexOf(","));
                            }
                            fieldValueMap.put("rowIndex", rowIndexStr.toString());
                        }
                    }
                } else {
                    List<WfFieldValueEntity> wfFieldValueEntityList = requestIdAndContextMap.get(DataTransUtil.null2String(fieldId));
                    if (wfFieldValueEntityList != null && wfFieldValueEntityList.size() > 0) {
                        // For a main-table field only the first returned value is used.
                        WfFieldValueEntity wfFieldValue = wfFieldValueEntityList.get(0);
                        fieldValueMap.put("fieldValue", wfFieldValue.getValue());
                        fieldValueMap.put("rowIndex", "");
                    } else {
                        // A field with no value is still sent, as an empty string, so it keeps its
                        // place in the record.
                        fieldValueMap.put("fieldValue", "");
                        fieldValueMap.put("rowIndex", "");
                    }
                }

                dataProtectFieldInfo.add(fieldValueMap);
            }
        }

        // The list is empty when no fields are configured.
        dataProtectionParams.put("dataProtectFieldInfo", dataProtectFieldInfo);
        wfcRequestDataProtectionParamEntity.setDataProtectionParams(dataProtectionParams);

        // Runs the protection command through the command executor and returns its result
        // unchanged.
        return CommandExecutorUtil.execute(new DoDataProtectionCmd(wfcRequestDataProtectionParamEntity, user));
    }

    /**
     * Returns a map holding isDetail and, for detail fields, detailDataMaxIndex. Any exception is
     * logged and whatever was gathered up to that point is returned, possibly an empty map.
     */
    private Map<String, Object> getMaxDetailRows(long fieldId, long workflowId, long requestId, WeaUser user) {
        Map<String, Object> detailInfo = new HashMap<>();
        try {
            WfFormFieldCondition condition = new WfFormFieldCondition();
            condition.setWorkflowId(workflowId);
            condition.setFieldId(fieldId);
            List<WfFormFieldEntity> wfFormFieldEntities = wfFormFieldService.getFormFieldByCondition(condition, user);
            if (wfFormFieldEntities != null) {
                WfFormFieldEntity wfFormFieldEntity = wfFormFieldEntities.get(0);
                detailInfo.put("isDetail", wfFormFieldEntity.isDetail());
                if (wfFormFieldEntity.isDetail()) {
                    wfFormFieldEntity.getsFormId();
                    WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
                    wfFieldValueCondition.setRequestId(requestId);
                    wfFieldValueCondition.setWorkflowId(workflowId);
                    Map<String, Object> params = new HashMap<>();
                    // The detail table id limits the max-index query to the table this field
                    // belongs to.
                    params.put("subFormId", wfFormFieldEntity.getDetailTableId());
                    wfFieldValueCondition.setOtherParams(params);
                    long detailDataMaxIndex = wfFormService.getDetailDataMaxIndex(wfFieldValueCondition, user);
                    detailInfo.put("detailDataMaxIndex", detailDataMaxIndex);
                    logger.info("requestId:{},获取最大明细行行数:{},获取最大明细行json:{},user:{}", requestId, detailDataMaxIndex, JSON.toJSONString(wfFieldValueCondition), JSON.toJSONString(user));
                }
            }
        } catch (Exception e) {
            logger.error("获取明细相关数据信息", e);
        }

        return detailInfo;
    }


}
