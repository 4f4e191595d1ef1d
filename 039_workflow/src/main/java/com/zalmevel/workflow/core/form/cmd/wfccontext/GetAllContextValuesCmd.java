/*
 * Collects the current values behind a request's context fields, adding one result entry per
 * matching value and tagging each entry with its context id. The request's related form data
 * records are walked in turn. For each record, the context fields are loaded either all at once or
 * from the given ids, their field keys are read through the form manager chosen by the relate
 * type, and the returned values are matched back to their contexts. Negative entries in the given
 * ids are treated as variable ids and are replaced by the context ids mapped to them. When that
 * happens, or when all contexts are loaded, execute then attaches the mapped variable ids to the
 * matching results.
 */
package com.zalmevel.workflow.core.form.cmd.wfccontext;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.formmanager.FormManagerConfig;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpVariableMappingRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:获取完整的EntityList<FieldValueEntity>
 */
public class GetAllContextValuesCmd extends AbstractCommonCommand<List<WfFieldValueEntity>> {
    private static Logger log = LoggerFactory.getLogger(GetAllContextValuesCmd.class);
    private long requestId;
    private WeaUser user;
    private List<Long> contextIds;
    /**
     * Defaults to true, so the two-argument constructor loads every context of every related form,
     * while the other constructors pass the flag in.
     */
    private boolean isGetAll=true;
    private Map<String,Object> otherParams;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    private WfpContextRest wfpContextRest;

    @RpcReference(group = "workflow_engine")
    WfpVariableMappingRest wfpVariableMappingRest;

    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Holds the variable-to-context mappings for the request's workflow. It is filled by the
     * negative-id branch of doGetAllContextValue or, if still null, by suppleVariMappings, so the
     * second step reuses a list the first already loaded.
     */
    private List<VariableMappingEntity> variableMappingList;

    /**
     * Set inside doGetAllContextValue and read by execute afterwards. It only turns true once a
     * related form is processed in get-all mode or negative ids were found.
     */
    private boolean addVarMapping = false;


    public GetAllContextValuesCmd( long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }
    public GetAllContextValuesCmd(long requestId,List<Long> contextIds,boolean isGetAll, WeaUser user){
        this.requestId = requestId;
        this.contextIds = contextIds;
        this.isGetAll = isGetAll;
        this.user = user;
    }
    public GetAllContextValuesCmd( long requestId,List<Long> contextIds,boolean isGetAll,Map<String,Object> otherParams, WeaUser user){
        this.requestId = requestId;
        this.contextIds = contextIds;
        this.isGetAll = isGetAll;
        this.otherParams = otherParams;
        this.user = user;
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public List<WfFieldValueEntity> execute(CommandContext commandContext) {
        // This call must come before the flag check, because it is what sets addVarMapping.
        List<WfFieldValueEntity> fieldValues = doGetAllContextValue();
        if(addVarMapping){
            suppleVariMappings(fieldValues);
        }
        return fieldValues;
    }

    private void suppleVariMappings(List<WfFieldValueEntity> values){
        if(values == null || values.isEmpty()){
            return;
        }
        //获取本次请求的变量映射集合
        //获取当前请求的流程信息
        if(null == variableMappingList){ //如果为空, 则调业务接口给其填充上基础数据
            // A missing request info makes this step a silent no-op, unlike the negative-id path,
            // which throws.
            RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);
            if(requestBaseInfo == null)
                return;
            variableMappingList = wfpVariableMappingRest.getVariableMappingByWfId(requestBaseInfo.getWorkflowId(), user);
        }
        if(variableMappingList == null || variableMappingList.isEmpty()){
            return;
        }
        //转化为变量id=对应联想控件id
        Map<Long, Long> varToCtxMap = variableMappingList.stream().collect(
                Collectors.toMap(VariableMappingEntity::getVarId, VariableMappingEntity::getContextId));
        //变量结合变量所属控件id分组
        Map<Long,List<Long>> ctxToListVar = new HashMap<>();
        // Inverts the mapping so each context id lists every variable mapped to it. For example,
        // variables 3 and 4 both mapped to context 7 give 7 -> [3, 4]. Collectors.toMap above
        // throws IllegalStateException if a variable id appears twice in the mapping list.
        for(Map.Entry<Long,Long> entry : varToCtxMap.entrySet()){
            Long contextId = entry.getValue();
            Long variabelId = entry.getKey();
            if(ctxToListVar.containsKey(contextId)){
                ctxToListVar.get(contextId).add(variabelId);
            }
            else{
                List<Long> list = new ArrayList<>();
                list.add(variabelId);
                ctxToListVar.put(contextId,list);
            }
        }
        //填充至动态数据上
        values.forEach(value -> {
            // Only results whose context has mapped variables get the variableIds entry. Results
            // that share a context receive the same list instance, and existing otherParams
            // entries are kept.
            if(ctxToListVar.containsKey(value.getContextId())){
                List<Long> variableIds = ctxToListVar.get(value.getContextId());
                Map<String, Object> otherParams = value.getOtherParams();
                if(otherParams == null){
                    otherParams = new HashMap<>();
                }
                otherParams.put("variableIds", variableIds);
                value.setOtherParams(otherParams);
            }
        });
    }

    /**
     * Results come in form order and, within a form, in the iteration order of two hash maps, so
     * their order across contexts is not fixed.
     */
    private List<WfFieldValueEntity> doGetAllContextValue() {
        ArrayList<WfFieldValueEntity> res = new ArrayList<>();
        //根据requestId 获取工作流关联的formdata 然后根据relateform 获取上下文集合
        //根据requestId获取对应的formId，然后获取对应的context，
        List<FormDataEntity> formDataRelates = ServiceUtil.getService(DataRelateServiceImpl.class).getFormDataRelateByRequestId(this.requestId, this.user);
        for(FormDataEntity formDataRelate : formDataRelates) {
            //获取该requestId所对应的所有表单的所有contextId，遍历取值，获取全部值
            List<WfpContextFieldEntity> contextFieldList = new ArrayList<>();
            if(isGetAll){//获取统一流程或者分开流程的所有表单的所有ctx
                addVarMapping = true;
                contextFieldList = wfpContextRest.getContextListByRelateFormId(formDataRelate.getRelateFormId(),this.user);
            }else {//不是获取所有，则判断下传入的contextIds是否为空
                // With isGetAll false and no ids, contextFieldList stays empty. The form is still
                // queried with an empty field id list and contributes nothing.
                if(contextIds!=null && contextIds.size()>0){
                    // 如果contextIds中有负数的话，则会查询不到ctx，所以过滤负数
                    List<Long> varIds = contextIds.stream().filter(id -> id < 0).collect(Collectors.toList());
                    // The ids must be in a mutable list, because removeIf and addAll below change
                    // the caller's list in place. After the first form the negatives are gone, so
                    // later forms skip this branch and reuse the merged list.
                    if(varIds != null && varIds.size() > 0){
                        addVarMapping = true;
                        //删除contextId集合中所有id为负数的项(要查变量)
                        contextIds.removeIf(id -> id < 0);
                        //获取当前请求的流程信息
                        RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);
                        if(null == requestBaseInfo){
                            throw new IllegalStateException("failed to get RequestInfo by requestId");
                        }
                        //获取本次请求的变量映射集合
                        variableMappingList = this.wfpVariableMappingRest.getVariableMappingByWfId(requestBaseInfo.getWorkflowId(), user);
                        // Without a mapping, the negative ids are simply dropped. For example, ids
                        // [5, -2] with -2 mapped to context 9 become [5, 9], and become [5] when
                        // no mapping exists.
                        if(variableMappingList != null && variableMappingList.size() > 0){
                            //找到映射规则中包含了变量id的变量集合
                            List<Long> contextIdFormVarIds = variableMappingList
                                    .stream().filter(map -> varIds.contains(map.getVarId()))
                                    .map(VariableMappingEntity::getContextId)
                                    .collect(Collectors.toList());
                            //变量关联的控件id集合不为空，则将其合并至contextIds，且去重
                            contextIds.addAll(contextIdFormVarIds);
                            // distinct keeps first occurrences, so an id that is both given and
                            // mapped is queried once. This also replaces the field with a new
                            // list.
                            contextIds = contextIds.stream().distinct().collect(Collectors.toList());
                        }

                    }
                    contextFieldList = this.wfpContextRest.getContextFieldByIds(this.contextIds, user);
                }
            }
            List<Long> fieldIdList = new ArrayList<>();
            HashMap<Long, String> mappingRelate = new HashMap<>(); // 一个上下文id，对应与一个表单字段id
            // Context fields without a field key are skipped, and a key must parse as a long or
            // Long.valueOf throws NumberFormatException. Each context id maps to one field key,
            // while several contexts may share a key.
            for(WfpContextFieldEntity contextField : contextFieldList) {
                String fieldKey = contextField.getFieldKey();
                if(fieldKey != null){
                    fieldIdList.add(Long.valueOf(contextField.getFieldKey()));
                    //这里才是 取到上下文  和对应的  表单字段的值
                    mappingRelate.put(contextField.getId(), contextField.getFieldKey());
                }
            }
            //根据relateFormId获取其关联类型
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(formDataRelate.getRelateFormId(), this.user);
            String code = relateForm.getRelateType().getCode();
            // The relate type code picks the form manager. When none is registered for that code,
            // this form's contexts yield no values.
            FormManager formManager = FormManagerConfig.getFormManager(code);//根据类型获取对应的formManager
            if(formManager!=null) {
                //把值通过formManager获取出来
                WfFieldValueCondition condition = new WfFieldValueCondition();
                condition.setDataId(formDataRelate.getDataId());
                condition.setFieldIdList(fieldIdList);//这里是需要获取的 字段relatekey的id集合
                condition.setOtherParams(otherParams);//设置其他参数
                // The query is logged only for tenants flagged for printing.
                if(logTenantUtil.needPrint(user.getTenantKey())){
                    log.info("getAllContextValuesCmd,requestId:{},condition:{},userId:{}",requestId,JSON.toJSONString(condition),user.getUserId());
                }
                // 外部表单需要额外传入requestId、relateKey以及workflowId
                if (relateForm.isExternalForm()) {
                    // Only external forms carry the request id, relate key and workflow id in the
                    // condition.
                    condition.setRequestId(requestId);
                    condition.setRelateKey(relateForm.getRelateKey());
                    condition.setWorkflowId(relateForm.getWorkflowId());
                }

                List<WfFieldValueEntity> fieldValueList = formManager.getFieldValueByCondition(condition, this.user);

                HashMap<String, WfFieldValueEntity> fieldValueMap = new HashMap<>();

                /*
                 * 将明细中的每一行数据都生成一个WfFieldValueEntity的对象
                 * 主表的数据仍然为一个 WfFieldValueEntity对象
                 */
                for(WfFieldValueEntity fieldValueEntity : fieldValueList) {
                    // Each detail row gets its own key: field 101 becomes "101_" plus the row data
                    // id and row index, separated by "_". Main fields are keyed
                    // by id alone, so a repeated main id keeps only the last value.
                    if(fieldValueEntity.getDetail()!=null && fieldValueEntity.getDetail()) {
                        Integer rowIndex = fieldValueEntity.getRowIndex();
                        Long detailRowDataId = fieldValueEntity.getDetailRowDataId();
                        fieldValueMap.put(fieldValueEntity.getId()+"_"
                                +DataTransUtil.null2String(detailRowDataId)+"_"
                                +DataTransUtil.null2String(rowIndex),fieldValueEntity);
                    }else {
                        fieldValueMap.put(fieldValueEntity.getId()+"",fieldValueEntity);
                    }
                }

                // Every pair of context and field key is compared against every value. A detail
                // field with three rows mapped by two contexts therefore adds six entries.
                for (Map.Entry<Long, String> relateEntry : mappingRelate.entrySet()) {
                    String fieldId = relateEntry.getValue();
                    Long contextId = relateEntry.getKey();
                    Set<Map.Entry<String, WfFieldValueEntity>> fieldValueEntrySet = fieldValueMap.entrySet();
                    for (Map.Entry<String, WfFieldValueEntity> valueEntry : fieldValueEntrySet) {
                        WfFieldValueEntity fieldValue = valueEntry.getValue();
                        String valueFieldId = valueEntry.getKey();
                        Boolean isDetail = fieldValue.getDetail();
                        if(isDetail != null && isDetail) {
                            // Strips the row part so that a detail key such as 101_5_2 compares as
                            // 101.
                            valueFieldId = valueFieldId.split("_")[0];
                        }
                        if(fieldId.equals(valueFieldId)) {
                            //存入res中，已存在同id的值时复制一份
                            try {
                                // The same value object can match several contexts. When res
                                // already holds an entry with this id, a clone is added instead,
                                // so setting the context id below does not overwrite the earlier
                                // entry's context.
                                for(WfFieldValueEntity re:res){
                                    if(re.getId().equals(fieldValue.getId())){
                                        fieldValue = fieldValue.clone();
                                        break;
                                    }
                                }
                            }catch(Exception e) {
                                //异常情况下，不处理去重，直接继续加
                                log.info("GetAllContextValuesCmd，复制对象异常");
                                // If cloning fails, the uncloned object is added and the context
                                // id is set on it.
                                log.error("err",e);
                            }
                            fieldValue.setContextId(contextId);//设置value值
                            res.add(fieldValue);
                        }
                    }
                }
            }
        }
        return res;
    }
}
