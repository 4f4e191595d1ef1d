/*
 * Turns stored field-mapping change records for subworkflow settings into readable log lines.
 * handleDetailLog parses each record's old and new JSON, and addLogToStringBuffer sorts each pair
 * into an add, delete or edit list. The lists are then written out as lines in that fixed order.
 * getString and getStringUpdate build each line's text through getLog. getFieldName turns field
 * ids into names: negative ids from the system-field enum, all others through the remote form
 * service.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.fieldmpping.FieldMappingSysFieldEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@WfpLogDetailTransAnno(wfpLogSmallType= WfpLogSmallType.PATH_ADVANCED_SUBWF_FIELDMAPPING)
public class SubWfDataLogHandler implements WfpLogDetailTransHandler {
    private Logger logger = LoggerFactory.getLogger(SubWfDataLogHandler.class);

    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // The caller's list is emptied first, so on return it holds only the lines built below.
        valueschanges.clear();
        //字段映射 新增字段 删除字段 编辑字段
        List<Map<JSONObject,JSONObject>> deleteList=new ArrayList<>();
        List<Map<JSONObject,JSONObject>> addList=new ArrayList<>();
        List<Map<JSONObject,JSONObject>> updateList=new ArrayList<>();
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            String oldvalue = DataTransUtil.null2String(((Map) detailcontext).get("oldvalue"));
            JSONObject newObject = JSONObject.parseObject(newvalue);
            JSONObject oldObject = JSONObject.parseObject(oldvalue);
            // A record whose old and new sides are both missing or empty produces no line at all.
            if ((newObject!=null&&newObject.size()!=0)||(oldObject!=null&&oldObject.size()!=0)){
                addLogToStringBuffer(oldObject,newObject,deleteList,addList,updateList,currentUser);
            }
        }

        // Added entries are described from the new object, which is the map value, because the key
        // (old side) is null or empty here.
        for (Map<JSONObject,JSONObject> map : addList) {
            Set<JSONObject> oldJsonSet = map.keySet();
            for (JSONObject oldJson : oldJsonSet) {
                String str=getString(map.get(oldJson),currentUser);
                if(!StrUtil.isEmpty(str)){
                    valueschanges.add(SystemEnv.getHtmlLabelName(159661L, "新增字段")+":["+str+"]");
                }
            }
        }
        // Deleted entries are described from the old object, which is the map key.
        for (Map<JSONObject,JSONObject> map : deleteList) {
            Set<JSONObject> oldJsonSet = map.keySet();
            for (JSONObject oldJson : oldJsonSet) {
                String str=getString(oldJson,currentUser);
                if(!StrUtil.isEmpty(str)){
                    valueschanges.add(SystemEnv.getHtmlLabelName(159663L, "删除字段")+":["+str+"]");
                }
            }
        }
        // Edits pass both sides so the line can show the old text and the new text.
        for (Map<JSONObject,JSONObject> map : updateList) {
            Set<JSONObject> oldJsonSet = map.keySet();
            for (JSONObject oldJson : oldJsonSet) {
                String str=getStringUpdate(oldJson,map.get(oldJson),currentUser);
                if(!StrUtil.isEmpty(str)){
                    valueschanges.add(SystemEnv.getHtmlLabelName(159662L, "编辑字段")+":["+str+"]");
                }
            }
        }

    }

    public void addLogToStringBuffer(JSONObject oldObject, JSONObject newObject, List<Map<JSONObject,JSONObject>> deleteList, List<Map<JSONObject,JSONObject>> addList, List<Map<JSONObject,JSONObject>> updateList, WeaUser currentUser){
        // Each pair is wrapped as a one-entry map keyed by the old object; HashMap accepts the
        // null key this can carry for additions.
        HashMap<JSONObject, JSONObject> jsonMap = new HashMap<>();
        jsonMap.put(oldObject,newObject);
        // An empty new side counts as a delete, otherwise an empty old side counts as an add.
        // Pairs with both sides filled are kept only if isUpdate finds a difference, so unchanged
        // pairs are dropped.
        if(newObject==null|| newObject.size()==0){
            //删除
            deleteList.add(jsonMap);
        } else if (oldObject==null|| oldObject.size()==0) {
            //新增
            addList.add(jsonMap);
        }else{
            //编辑
            if(isUpdate(oldObject,newObject)){
                updateList.add(jsonMap);
            }
        }

    }

    public String getString(JSONObject jsonObject, WeaUser currentUser){
        // The raw ids are kept as fallbacks, so if a lookup below throws, the line still shows
        // whatever was set before the failure.
        String targetField = jsonObject.getString("targetField");
        String firstField = jsonObject.getString("firstField");
        Boolean merge=false;
        Integer operateType=0;
        try {
            targetField = getFieldName(jsonObject.getString("targetField"),currentUser);
            // A non-empty customValue marks a constant: it is shown as typed and tagged with
            // operateType 1 instead of being resolved as a field.
            if(StrUtil.isEmpty(jsonObject.getString("customValue"))){
                //判断是否是流程字段
                firstField = getFieldName(jsonObject.getString("firstField"),currentUser);
            }else{
                firstField=jsonObject.getString("customValue");
                operateType=1;
            }
            // getBoolean can return null here; getLog treats null as no merge.
            merge = jsonObject.getBoolean("showMerge");
        }catch (Exception e){
            logger.error("操作日志-获取字段信息异常-targetField="+jsonObject.getString("targetField")+",firstField="+jsonObject.getString("firstField")+"");
        }

        return getLog(targetField, jsonObject.getInteger("operate"), operateType, firstField, merge);
    }

    public String getStringUpdate(JSONObject oldObject,JSONObject newObject,WeaUser currentUser){
        String targetField = null;
        String oldFirstField = null;
        String newFirstField = null;
        StringBuffer sb=new StringBuffer();
        Integer oldOperate=0;
        Integer newOperate=0;
        Integer oldOperateType=0;
        Integer newOperateType=0;
        Boolean oldShowMerge=false;
        Boolean newShowMerge=false;
        try {
            // The target field is read from the old object only, since an edit keeps the same
            // target.
            targetField = getFieldName(oldObject.getString("targetField"),currentUser);
            if(StrUtil.isEmpty(oldObject.getString("customValue"))){
                //判断是否是流程字段
                oldFirstField = getFieldName(oldObject.getString("firstField"),currentUser);
            }else{
                oldFirstField =String.valueOf(oldObject.getString("customValue"));
                oldOperateType=1;
            }
            if(StrUtil.isEmpty(newObject.getString("customValue"))){
                //判断是否是流程字段
                newFirstField = getFieldName(newObject.getString("firstField"),currentUser);
            }else{
                newFirstField =String.valueOf(newObject.getString("customValue"));
                newOperateType=1;
            }
            oldOperate = oldObject.getInteger("operate");
            newOperate = newObject.getInteger("operate");
            oldShowMerge = oldObject.getBoolean("showMerge");
            newShowMerge = newObject.getBoolean("showMerge");
        }catch (Exception e){
            logger.error("操作日志-获取字段信息异常-targetField="+oldObject.getString("targetField")+",oldFirstField="+oldObject.getString("firstField")+",newFirstField="+newObject.getString("firstField")+"");
        }

        String oldLog = getLog(targetField,oldOperate,oldOperateType,oldFirstField,oldShowMerge);
        String newLog = getLog(targetField,newOperate,newOperateType,newFirstField,newShowMerge);

        // Example: old "A=(variable)B" and new "A=+(constant)5" join as
        // "A=(variable)B,<modified-to label>：A=+(constant)5".
        sb.append(oldLog);
        sb.append(",");
        sb.append(SystemEnv.getHtmlLabelName(80950L, "修改为"));
        sb.append("：");
        sb.append(newLog);
        return sb.toString();
    }

    /**
     * Maps operate codes 0, 6 and 5 to "=", "=-" and "=+". Null or any other code gives an empty
     * string.
     */
    public  String getOperation(Integer operation){
        String str="";
        if (operation==null){
            return str;
        }
        if (operation==0){
            str="=";
        } else if (operation==6) {
            str="=-";
        } else if (operation==5) {
            str="=+";
        }
        return str;
    }

    /**
     * The comparisons unbox the value, so the argument must not be null. Only 0 (variable) and 1
     * (constant) get a label; any other value gives an empty string.
     */
    public  String getOperateType(Integer operateType){
        String str="";
        if (operateType==0){
            str= SystemEnv.getHtmlLabelName(58851L, "变量");
        } else if (operateType==1) {
            str=SystemEnv.getHtmlLabelName(64695L, "常量");
        }
        return str;
    }

    /**
     * Example: targetId "Amount", operate 5, operateType 0, firstId "Price", showMerge true gives
     * "Amount=+(variable label)Price(merge label)". Labels are localized through SystemEnv, with
     * the given default text.
     */
    public String getLog(String targetId,Integer operate,Integer operateType,String firstId,Boolean showMerge){
        StringBuffer sb=new StringBuffer();
        sb.append(targetId);
        sb.append(getOperation(operate));
        sb.append("(");
        sb.append(getOperateType(operateType));
        sb.append(")");
        sb.append(firstId);
        if (Boolean.TRUE.equals(showMerge)){
            sb.append("(");
            sb.append(SystemEnv.getHtmlLabelName(22044L, "合并"));
            sb.append(")");
        }
        return sb.toString();
    }


    /**
     * An empty id is returned unchanged. A non-numeric id makes Long.valueOf throw, and that
     * exception reaches the caller's catch.
     */
    public  String getFieldName(String firstId,WeaUser currentUser){
        //负数id为系统字段，其余按表单字段取名称
        if(StrUtil.isEmpty(firstId)){
            return firstId;
        }
        List<FieldMappingSysFieldEnum> sysField= FieldMappingSysFieldEnum.subWorkflowSrcSysField;

        Long id = Long.valueOf(firstId);
        String name=firstId;
        // A negative id with no match in subWorkflowSrcSysField falls back to the id text itself.
        if (id<0){
            for (FieldMappingSysFieldEnum fieldEnum : sysField) {
                if(fieldEnum.getFieldId().equals(id)){
                    name= fieldEnum.getFieldName();
                    return name;
                }
            }
            return name;
        }else{
            // A failed remote lookup is logged, and the id text is kept as the name.
            try {
                name=wfcFormRest.getField(id,currentUser).getName();
            }catch (Exception e){
                logger.error("abc-操作日志-获取字段信息异常-targetField="+firstId+",currentuser="+currentUser.getUserName()+"");
            }
            return name;
        }
    }

    /**
     * Only keys that are non-null in the old object are compared, so a key present only in the new
     * object is not detected. targetField is never compared.
     */
    public boolean isUpdate(JSONObject oldObject,JSONObject newObject){
        if(oldObject!=null && newObject !=null){
            if(oldObject.getInteger("operate")!=null){
                if(!oldObject.getInteger("operate").equals(newObject.getInteger("operate"))){
                    return true;
                }
            }
            if(oldObject.getString("firstField") != null){
                if(!oldObject.getString("firstField").equals(newObject.getString("firstField"))){
                    return true;
                }
            }
            if(oldObject.getString("customValue") !=null){
                if(!oldObject.getString("customValue").equals(newObject.getString("customValue"))){
                    return true;
                }
            }
            // showMerge is compared as strings, not as booleans.
            if(oldObject.getString("showMerge")!=null){
                if(!oldObject.getString("showMerge").equals(newObject.getString("showMerge"))){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

}
