/*
 * Connects workflow form fields to eBuilder forms when choosing operators: it lists the
 * person-type fields of a form, reads the person ids stored in a chosen field for given records,
 * and finds a linked form's id or name from a workflow field's settings. Form metadata and record
 * data come through the remote form dataset service. The workflow field itself is resolved from
 * the workflow engine, the form util or the context util, depending on the arguments. Most
 * failures are logged and turned into empty results or -1.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.ebuilder.form.client.entity.field.ModuleField;
import com.zalmevel.ebuilder.form.client.service.emobile.IEtFormDatasetService;
import com.zalmevel.ebuilder.teams.etform.base.query.Condition;
import com.zalmevel.ebuilder.teams.etform.base.query.Query;
import com.zalmevel.ebuilder.teams.etform.base.query.QueryField;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpEBuilderFieldOperatorUtil {

    Logger logger = LoggerFactory.getLogger(WfpEBuilderFieldOperatorUtil.class);

    @RpcReference(group = "ebuilderform" , timeout = 3000, retries = 1)
    IEtFormDatasetService iEtFormDatasetService;

    @RpcReference(group = "workflow_engine" , timeout = 3000, retries = 1)
    WfcFormRest wfcFormRest;

    @Autowired
    WfpContextUtil wfpContextUtil ;

    @Autowired
    WfpFormUtil wfpFormUtil;

    /**
     * Returns one {id, content} map per field that holds people: type employee, or a RelateBrowser
     * whose fieldInfo module is hr or hrm and whose type is resource, all compared ignoring case.
     * For example, a RelateBrowser with module "HRM" and type "resource" is kept, while one with
     * module "crm" is dropped. Any exception returns the list as built so far.
     */
    public  List<Map<String,String>> getFields(long ebFormid){
        List<Map<String,String>> list = new ArrayList<>();
        try {

            List<ModuleField> fields = iEtFormDatasetService.getFields("", ebFormid, "", true);
            fields = fields.stream().filter(moduleField -> {
                String fieldType=moduleField.getFieldType();
                if("employee".equalsIgnoreCase(fieldType)){
                    return true;
                }else if("RelateBrowser".equalsIgnoreCase(fieldType)){
                    Map<String, Object> fieldInfo=moduleField.getFieldInfo();
                    String module=DataTransUtil.null2String(fieldInfo.get("module"));
                    String type=DataTransUtil.null2String(fieldInfo.get("type"));
                    // Both module and type must match, so a RelateBrowser pointing at any other
                    // module or type falls through to false.
                    if(("hr".equalsIgnoreCase(module) || "hrm".equalsIgnoreCase(module)) && "resource".equalsIgnoreCase(type)){
                        return true;
                    }
                }
                return false;
            }).collect(Collectors.toList());
            for (ModuleField field : fields) {
                Map<String,String> result = new HashMap<>();
                result.put("id",DataTransUtil.null2String(field.getFieldId()));
                result.put("content",DataTransUtil.null2String(field.getFieldName()));
                list.add(result);
            }
        }catch (Exception e){
            logger.info("WfpEBuilderFieldOperatorUtil Error:",e);
        }
        return  list;
    }


    /**
     * Reads the records of form ebFormid whose id is in wfSelectValue and collects the ids stored
     * in field ebFieldId of each record. An empty list comes back when the service returns
     * nothing, has no rows, or fails.
     */
    public List<Long> getValusByFormidAndFieldId(long ebFormid, String ebFieldId, String wfSelectValue){
        try {
            Query query = new Query();
            QueryField queryField = new QueryField();
            queryField.setFieldId(DataTransUtil.null2String(ebFieldId));
            Condition condition = new Condition();
            // Rows are filtered by record id with an "in" comparison, so wfSelectValue carries the
            // wanted record ids as one string, and only the one field is requested.
            condition.setConditionId("id");
            condition.setCompareType("in");
            condition.setConditionValue(DataTransUtil.null2String(wfSelectValue));
            condition.setGroupId(null);
            query.setConditions(Collections.singletonList(condition));
            query.setQueryFields(Collections.singletonList(queryField));

            Map<String,Object> ebuilderDataConfig = new HashMap<>();
            Map<String,Object> dataSetup = new HashMap<>();
            // The data config nests dataPermission ALL under dataSetup and is serialized along
            // with the rest of the query.
            dataSetup.put("dataPermission","ALL");
            ebuilderDataConfig.put("dataSetup",dataSetup);
            query.setEbuilderDataConfig(ebuilderDataConfig);
            // The whole query is sent to the service as JSON bytes in URL-safe Base64, passed as
            // the query argument.
            String encodedQuery= Base64.getUrlEncoder().encodeToString(JSON.toJSONBytes(query, new SerializerFeature[0]));
            Map<String, Object> datas = iEtFormDatasetService.getDatas(ebFormid, "", encodedQuery, "");
            if(datas!=null ){
                List<Map<String, Object>> list  = (List<Map<String, Object>>) datas.get("list");
                if(list!=null&&!list.isEmpty()) {
                    List<Long> result = new ArrayList<>();
                    for (Map<String, Object> objectMap : list) {
                        if(objectMap!=null){
                            // Each row's cell for the field is expected to be a list of maps, each
                            // with an id. For example, [{"id":"5"},{"id":"7"}] adds 5 and 7, while
                            // a cell that is not a list adds nothing.
                            Object cellValue = objectMap.get(ebFieldId);
                            List<Map<String, Object>> maps = castListMap(cellValue, String.class, Object.class);
                            for (Map<String, Object> map : maps) {
                                if(map!=null){
                                    result.add(DataTransUtil.getLongValue(map.get("id")));
                                }
                            }
                        }
                    }
                    // Ids repeated across rows are kept as duplicates.
                    return result;
                }
            }
        }catch (Exception e){
            logger.info("WfpEBuilderFieldOperatorUtil Error:",e);
        }
        return  new ArrayList<>();
    }

    /**
     * Finds the workflow field's settings and returns the sformId from its otherProperties JSON,
     * or -1 when no field or no otherParams is found. With isOldObjId 1, the field comes from the
     * workflow engine when workflowId is positive and from the form util otherwise. Any other
     * isOldObjId uses the context util.
     */
    public  long  getebFormIdBywfFieldId(long wfFieldId, long workflowId, int isOldObjId, WeaUser user){
        WfFormFieldEntity contextFieldInfo = null;
        if (isOldObjId==1){
            if(workflowId>0){
                WfFormFieldCondition wfFormFieldCondition=new WfFormFieldCondition();
                wfFormFieldCondition.setFieldId(wfFieldId);
                wfFormFieldCondition.setWorkflowId(workflowId);
                // user.getUserId() is read here, so user must not be null on this path. When
                // several fields match, only the first is used.
                List<WfFormFieldEntity> formFieldByCondition = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
                if (formFieldByCondition!=null && !formFieldByCondition.isEmpty()){
                    contextFieldInfo = formFieldByCondition.get(0);
                }
            }else{
                contextFieldInfo = wfpFormUtil.getField(wfFieldId, user);
            }
        }else{
            contextFieldInfo= wfpContextUtil.getContextFieldInfo(wfFieldId, user);
        }
        if (contextFieldInfo!=null && contextFieldInfo.getOtherParams()!=null){
            String otherProperties = DataTransUtil.null2String(contextFieldInfo.getOtherParams().get("otherProperties"));
            // otherProperties is stored as a JSON string inside otherParams, so it is parsed
            // before sformId is read.
            JSONObject jsonObject = JsonUtil.parseJsonObject(otherProperties);
            return  DataTransUtil.getLongValue(jsonObject.get("sformId"));
        }
        return  -1l;
    }

    /**
     * Reads formName from the same otherProperties JSON as getebFormIdBywfFieldId, but resolves
     * the field only through the context util. A missing field or missing otherParams raises an
     * exception that reaches the caller.
     */
    public String  getebFormNameBywfFieldId(long wfFieldId,WeaUser user){
        WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(wfFieldId, user);
        String otherProperties = DataTransUtil.null2String(contextFieldInfo.getOtherParams().get("otherProperties"));
        JSONObject jsonObject = JsonUtil.parseJsonObject(otherProperties);
        return  DataTransUtil.null2String(jsonObject.get("formName"));
    }


    /**
     * Copies each map element of a List into a new map, casting every key and value to the given
     * classes. A non-list input gives an empty list, and a failed cast stops the loop and returns
     * the maps copied so far.
     */
    public < K, V> List<Map<K, V>> castListMap(Object obj, Class<K> kCalzz, Class<V> vCalzz) {
        List<Map<K, V>> result = new ArrayList<>();
        try {
            if (!(obj instanceof List<?>)) {
                return result;
            }
            for (Object mapObj : (List<?>) obj) {
                if (mapObj instanceof Map<?, ?>) {
                    Map<K, V> map = new HashMap(16);
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) mapObj).entrySet()) {
                        map.put(kCalzz.cast(entry.getKey()), vCalzz.cast(entry.getValue()));
                    }
                    result.add(map);
                } else {
                    // Non-map elements are converted through a JSON round trip
                    String mapJson = JsonUtil.toJsonString(mapObj);
                    Map<K, V> map = JSON.parseObject(mapJson, Map.class);
                    result.add(map);
                }
            }
        }catch (Exception e){
            logger.info("WfpEBuilderFieldOperatorUtil castListMap Error:",e);
        }
        return result;
    }

}
