/*
 * Copies the create-message and create-flow settings of custom node menus when a workflow is saved
 * as a new one. DataCopyUtil reads the rows of both tables. Before the rows are saved, two kinds
 * of reference inside them are rewritten. Bracketed context ids in the message text become the ids
 * of the copied contexts. Each non-zero field mapping id is replaced by the id of a freshly copied
 * field mapping, made through copyDataRuleIdUtil using the save type, old workflow id and
 * converted form taken from the context's other params.
 */
package com.zalmevel.workflow.pathdef.handler.datacopy;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.TableConfig;
import com.zalmevel.workflow.pathdef.global.service.DataCopyService;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyUtil;
import com.zalmevel.workflow.pathdef.global.util.version.CopyDataRuleIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CopyMenuSetImpl implements DataCopyService {

    private static Logger logger = LoggerFactory.getLogger(CopyMenuSetImpl.class);

    @Autowired
    private CopyDataRuleIdUtil copyDataRuleIdUtil;

    /**
     * Matches a bracketed integer such as [12] or [-3] and captures the number, with any leading
     * minus signs, as group 1. Brackets that hold no digits, such as [a], do not match.
     */
    private static final String strRegex = "\\[(-*[0-9]+)\\]";

    @Override
    public void saveAsNewWorkflow(DataCopyContext context) throws Exception {

        // 需要复制的表
        List<TableConfig> tableList = new ArrayList<>();
        // Both tables link to menus through menuid and are filtered by wfp_node_menu.id keys,
        // which this class uses but does not copy itself.
        TableConfig table1 = new TableConfig("wfp_custommenu_createmsg","menuid=wfp_node_menu.id","menuid in ($wfp_node_menu.id$)");
        tableList.add(table1);
        TableConfig table2 = new TableConfig("wfp_custommenu_createflow","menuid=wfp_node_menu.id","menuid in ($wfp_node_menu.id$)");
        tableList.add(table2);

        // 生成util对象
        DataCopyUtil dataCopyUtil = new DataCopyUtil(context);
        dataCopyUtil.setConfig(tableList);
        // 读取表信息
        dataCopyUtil.readData();

        // =======1. 消息内容中阐述 功能节点的内容替换唯一识别码[id]
        List<Map<String, Object>> createMsgDatas = dataCopyUtil.getContextData("wfp_custommenu_createmsg");
        if(createMsgDatas != null && createMsgDatas.size() > 0) {
            // 获取当前已复制的context
            Map<Long,Long> contextIdMap = (Map) dataCopyUtil.getContext().getPrimaryKeys().get("wfp_context.id");
            doReplaceContextId(createMsgDatas,contextIdMap);

        }


        // =======2. 字段映射id处理
        List<Map<String,Object>> createFlowDatas = dataCopyUtil.getContextData("wfp_custommenu_createflow");
        if(createFlowDatas != null && createFlowDatas.size() > 0){
            // 另存的方式
            SaveTypeEnum saveTypeEnum = (SaveTypeEnum) context.getOtherParams().get("saveType");
            long oldWorkflowId = DataTransUtil.getLongValue(context.getOtherParams().get("oldWorkflowId"));
            WfCnvFormEntity wfCnvFormEntity = (WfCnvFormEntity) context.getOtherParams().get("wfCnvFormEntity");
            // 针对每一个字段映射
            for(Map<String,Object> createFlowData : createFlowDatas){
                long fieldMappingId = DataTransUtil.getLongValue(createFlowData.get("field_mapping_id"));
                // 这个字段为0，表示没值
                if(fieldMappingId > 0){
                    // 复制新的字段映射单子，并返回新的字段映射
                    long newFiledMappingId = copyFieldMappingId(oldWorkflowId,fieldMappingId,saveTypeEnum,wfCnvFormEntity,context.getUser());
                    // 替换掉创建流程中的 field_mapping_id 表字段，变成新的字段映射id
                    createFlowData.put("field_mapping_id",newFiledMappingId);
                }
            }

        }


        // 保存数据表
        dataCopyUtil.saveData();
    }

    /**
     * 替换消息内容中的id
     */
    private void doReplaceContextId(List<Map<String, Object>> datas, Map<Long, Long> contextIdMap){
        // Each row's msgcontent is rewritten and put back only when it is non-empty. Rows with
        // empty text are skipped.
        for(Map<String, Object> data : datas){
            // 获取唯一id 进行替换
            String msgcontent = DataTransUtil.null2String(data.get("msgcontent"));
            if(!msgcontent.isEmpty()) {
                Pattern replacePattern = Pattern.compile(strRegex);
                // The matcher scans the original text, so the replacements below do not shift the
                // scan. Each id that is found is replaced at every bracketed occurrence.
                Matcher replaceMatcher = replacePattern.matcher(msgcontent);
                while (replaceMatcher.find()) {
                    String group = replaceMatcher.group(1);
                    if (!"".equals(group)) {
                        long oldContextId = DataTransUtil.getLongValue(group);
                        // Zero and negative ids, and ids whose mapped value is not positive, are
                        // left unchanged. Example: with the map {12→40}, "notify [12] and [12]"
                        // becomes "notify [40] and [40]" on the first match. The second match
                        // finds 12 again, and its replaceAll has nothing left to change.
                        if (oldContextId > 0) {
                            long newContextId = DataTransUtil.getLongValue(contextIdMap.get(oldContextId));
                            if(newContextId > 0){
                                msgcontent = msgcontent.replaceAll("\\["+String.valueOf(oldContextId)+"\\]","["+String.valueOf(newContextId)+"]");
                            }

                        }
                    }
                }
                data.put("msgcontent", msgcontent);
            }
        }
    }

    /**
     * 复制字段映射，返回新的字段映射id
     */
    private long copyFieldMappingId(long oldWorkflowId,
                            long oldFieldMappingId,
                            SaveTypeEnum saveTypeEnum,
                            WfCnvFormEntity wfCnvFormEntity,
                            WeaUser user){
        // The value stays -1 for any save type other than COPY or NEWVERSION, and the caller then
        // stores that -1 in field_mapping_id.
        long newFiledMappingId = -1L;
        // 复制的方式
        if (saveTypeEnum == SaveTypeEnum.COPY) {
            Map<Long, Long> fieldIdMapping = wfCnvFormEntity.getFieldIdMapping();
            FmCopyConfigDto fmCopyConfigDto = new FmCopyConfigDto();
            fmCopyConfigDto.setOldFieldMappingId(oldFieldMappingId);
            fmCopyConfigDto.setUser(user);
            fmCopyConfigDto.setRefFieldMap(fieldIdMapping);
            fmCopyConfigDto.setRefOptionMap(wfCnvFormEntity.getOptionRelateIds());
            fmCopyConfigDto.setOldWorkflowId(oldWorkflowId);
            newFiledMappingId = copyDataRuleIdUtil.copyDataRuleId(fmCopyConfigDto);
            logger.info("oldworkflowid:{}，savetype:{},newFiledMappingId:{}", oldWorkflowId, saveTypeEnum, newFiledMappingId);
            // 新版本
        } else if (saveTypeEnum == SaveTypeEnum.NEWVERSION) {
            FmCopyConfigDto fmCopyConfigDto = new FmCopyConfigDto();
            fmCopyConfigDto.setOldFieldMappingId(oldFieldMappingId);
            fmCopyConfigDto.setUser(user);
            newFiledMappingId = copyDataRuleIdUtil.copyDataRuleId(fmCopyConfigDto);
            logger.info("oldworkflowid:{}，savetype:{},newFiledMappingId:{}", oldWorkflowId, saveTypeEnum, newFiledMappingId);
        }
        return newFiledMappingId;
    }
}
