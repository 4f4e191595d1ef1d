/*
 * Builds reservation entries from a form and saves them only when none of them collide. It reads
 * the ids from params, switches a generated rule to its main rule, and gets the rule's fields and
 * number template from MarkReserveUtil. It then splits the entered number text into single counter
 * values and formats each one into a full number. Before saving it collects the reserved ids and
 * issued counter values already present for that rule and sequence, from the test or the normal
 * tables. The outcome goes into reserveCodeSave_state as success, repeat or fail. Because the
 * entry list is a field that keeps growing, each instance should run execute only once.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.alibaba.fastjson.JSONArray;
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
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.MarkAbbrUtils;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.MarkReserveUtil;
import com.zalmevel.workflow.mark.util.MarkReservedLogUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class DoAddMarkReservedListCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(DoAddMarkReservedListCmd.class);
    private long workflowId;

    private long markDefId;

    private Map<String, Object> params;

    /**
     * Filled in execute from the resolved rule and the workflow.
     */
    private List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();

    /**
     * Built up in execute and never cleared, so a second call would append to what earlier calls
     * left here.
     */
    List<MarkReservedEntity> markReservedEntityList = new ArrayList<>();

    /**
     * The default of 3 is overwritten by the serialLength that getReservedCode returns.
     */
    private int serialLength = 3;
    private Boolean isTest = false;
    private Long requestId = 0L;

    @Autowired
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkRecordDao markRecordDao;
    @Autowired
    private MarkReserveUtil markReserveUtil;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    @Autowired
    MarkAbbrUtils markAbbrUtils;
    @Autowired
    private MarkFieldUtils markFieldUtils;
    /**
     * Set at the start of each execute from the factory.
     */
    private MarkSDKService markSdkService = null;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkReservedLogUtils markReservedLogUtils;

    public DoAddMarkReservedListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        //外部返回执行内容
        Map<String, Object> returnMap = new HashMap<>();
        //实例化依赖对象
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        //出入参数内容
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));
        long markSeqId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markSeqId")));
        // Unlike the ids above, requestId is cast directly, so it must be a String or absent.
        requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
        //是否是测试保存
        if (!StringUtils.isEmpty(params.get("isTest")) && (Boolean) params.get("isTest")) {
            isTest = true;
        }
        //如果是生成规则，则将流水号id转换成主规则的id
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        // A ruleType of 1 replaces markDefId with the main rule's id, which is then used for the
        // fields, the template, the entries and the duplicate lookups; markSeqId is left
        // unchanged.
        if (markDefEntity != null && markDefEntity.getRuleType() == 1) {
            //说明是生成规则，需要获取到主流水号的规则才是进一步使用的规则
            markDefId = markDefEntity.getRealMarkDefId();
        }
        //获得规则所对应的文本字段集合
        markFieldEntityList = this.markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, this.user);
        //获取前端传递进来的数据
        Map<String, Object> formDataMap = (Map<String, Object>) params.get("formData");
        //获取备注信息
        String reservedDesc = (String) formDataMap.get("reservedDesc");
        String flowcode = (String) formDataMap.get("reservedNumber");
        //校验流水号是否符合格式
        if (!MarkReserveUtil.valFlowCode(flowcode)) {
            throw new ECException(SystemEnv.getHtmlLabelName(93748L, "流水号不符合规则!"));
        }
        //获得含有值的预留编号最终结果
        Map<String, Object> reservedCode = markReserveUtil.getReservedCode(workflowId, markFieldEntityList, formDataMap, markDefId, this.user, this.markSdkService);
        String reservedCodeLastTemplate = (String) reservedCode.get("markTemplateCode");
        serialLength = (Integer) reservedCode.get("serialLength");
        //获得到连续型或组合型流水号
        List<String> allFlowCodeList = markReserveUtil.getRealFlowCode(flowcode, false);
        //循环流水号组装数据
        if (allFlowCodeList.size() > 0) {
            // The local copy lets the lambda use the sequence id, since a lambda can only capture
            // effectively final locals.
            long finalMarkSeqId = markSeqId;
            allFlowCodeList.stream().forEach(item -> {
                MarkReservedEntity markReservedEntity = new MarkReservedEntity();
                markReservedEntity.setId(IdGenerator.generate());
                markReservedEntity.setMarkDefId(markDefId);
                markReservedEntity.setMarkSeqId(finalMarkSeqId);
                // reservedId is parsed from the unpadded string, so "007" and "7" give the same
                // id.
                markReservedEntity.setReservedId(Integer.parseInt(item));
                //手动填入的流水号可能是1-999 这种情况需要去除非流程相关字段后流水号位数与就之流水号位数对齐
                if ((item.length()) < DataTransUtil.getIntValue(serialLength)) {
                    StringBuffer reg = new StringBuffer();
                    reg.append("%0").append(DataTransUtil.getIntValue(serialLength)).append("d");
                    item = String.format(reg.toString(), DataTransUtil.getIntValue(item));
                }
                markReservedEntity.setReservedMark(reservedCodeLastTemplate.replace("serialNumber", item));
                markReservedEntity.setReservedDesc(StringUtils.isEmpty(reservedDesc) ? "" : reservedDesc);
                markReservedEntity.setUsed(0);
                markReservedEntity.setDeleteType(0);
                markReservedEntity.setCreateTime(LocalDateTime.now());
                markReservedEntity.setUpdateTime(LocalDateTime.now());
                markReservedEntity.setCreator(this.user.getUserId());
                markReservedEntity.setTenantKey(this.user.getTenantKey());
                // A test save overrides the type, but the log type stays System_RESERVED in both
                // cases.
                markReservedEntity.setReservedType(MarkReserveSourceEnum.SYSTEM_RESERVED.getCode());
                // 测试保存的预留编号的类型为测试预留
                if (this.isTest) {
                    markReservedEntity.setReservedType(MarkReserveSourceEnum.TEST_RESEREVED.getCode());
                }
                markReservedEntity.setReservedTypeLog(MarkReserveLogSourceEnum.System_RESERVED.getCode());
                markReservedEntity.setRequestId(requestId + "");
                markReservedEntity.setRequestName(params.get("requestName") == null ? "" : (String) params.get("requestName"));
                // If present, requestCreator must be a Long; otherwise -1 is stored.
                markReservedEntity.setRequestCreator(params.get("requestCreator") == null ? -1L : (Long) params.get("requestCreator"));
                this.markReservedEntityList.add(markReservedEntity);
            });
        }

        //进行保存
        try {

            // If the expansion produced nothing, no state key is set and the caller receives an
            // empty map.
            if (markReservedEntityList.size() > 0) {

                //获取该workflowId下的预留编号记录
                List<MarkReservedEntity> markReservedByworkflowDefSeqId = new ArrayList<>();
                //查询出重复的数据id列表
                List<Long> repeatList = new ArrayList<>();
                //重复预留编号判断
                if (isTest) {
                    markReservedByworkflowDefSeqId = this.markReservedDao.getTestMarkReservedByworkflowDefSeqId(markDefId, markSeqId, this.user.getTenantKey());
                    if (markReservedByworkflowDefSeqId != null && markReservedByworkflowDefSeqId.size() >= 0) {
                        repeatList = markReservedByworkflowDefSeqId.stream().map(MarkReservedEntity::getReservedId).collect(Collectors.toList());
                    }
                    //获取测试保存已经生成的流水号
                    List<Integer> markRecordSequenceIdBySeqIdList = this.markRecordDao.getTestMarkRecordSequenceIdByMarkSeqId(markSeqId, this.user.getTenantKey());
                    if (markRecordSequenceIdBySeqIdList.size() > 0) {
                        // The Integer list is turned into Longs by a round trip through JSON text.
                        // Otherwise the disjoint check would compare Integer with Long, and
                        // Integer 5 never equals Long 5.
                        List<Long> listLong = JSONArray.parseArray(markRecordSequenceIdBySeqIdList.toString(), Long.class);
                        repeatList.addAll(listLong);
                    }
                } else {
                    markReservedByworkflowDefSeqId = this.markReservedDao.getMarkReservedByworkflowDefSeqId(markDefId, markSeqId, this.user.getTenantKey());

                    if (markReservedByworkflowDefSeqId != null && markReservedByworkflowDefSeqId.size() >= 0) {
                        repeatList = markReservedByworkflowDefSeqId.stream().map(MarkReservedEntity::getReservedId).collect(Collectors.toList());
                    }

                    //获取已经生成的流水号
                    List<Integer> markRecordSequenceIdBySeqIdList = this.markRecordDao.getMarkRecordSequenceIdByMarkSeqId(markSeqId, this.user.getTenantKey());
                    if (markRecordSequenceIdBySeqIdList.size() > 0) {
                        List<Long> listLong = JSONArray.parseArray(markRecordSequenceIdBySeqIdList.toString(), Long.class);
                        repeatList.addAll(listLong);
                    }
                }


                //查询出相同的原素
                List<Long> collect = markReservedEntityList.stream().map(MarkReservedEntity::getReservedId).collect(Collectors.toList());
                // A single overlap rejects the whole batch and nothing is saved, so the caller has
                // to resubmit without the clashing numbers.
                if (Collections.disjoint(collect, repeatList)) {
                    //没有重复的数据
                    //新增流水号
                    markReservedDao.addMarkReservedList(markReservedEntityList);
                    //写入日志
                    markReservedLogUtils.addMarkReservedLog(markReservedEntityList);
                    // After the batch log, each entry also gets an SDK log entry with a null old
                    // value, the reverse of the delete command, which passes the old entry and a
                    // null new one.
                    for (MarkReservedEntity markReservedEntity : markReservedEntityList) {
                        //写入预留编号日志
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkReservedLog(null, markReservedEntity);
                    }
                    returnMap.put("reserveCodeSave_state", "success");
                } else {
                    //返回重复数据
                    returnMap.put("reserveCodeSave_state", "repeat");
                }
            }
        } catch (Exception e) {
            logger.error("保存预留编号列表正常", e);
            returnMap.put("reserveCodeSave_state", "fail");
        }

        return returnMap;
    }

    /**
     * Returns no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
