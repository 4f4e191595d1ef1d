/*
 * Global workflow conversion hook: when a workflow is saved as a new version, it extends the node
 * lists of the old workflow's node-limited rule sets with the mapped node ids. It reads the old
 * workflow's rule sets for the user's tenant and keeps only those limited to listed nodes. For
 * each rule set that names any mapped node, it builds an update holding the id, the new node id
 * string, the tenant and the time. All updates go out in one batch call, and errors are logged
 * while the hook still reports success.
 */
package com.zalmevel.workflow.pathdef.smartprocess.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 智能适配节点复制流程转化
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfSmartBaseSetHandlerImpl implements WfCnvHookHandler {

    /**
     * Used only to record exceptions caught in handler.
     */
    private static final Logger logger = LoggerFactory.getLogger(WfSmartBaseSetHandlerImpl.class);

    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        try{
            // Only the new-version save type is handled; any other save type returns true without
            // changes.
            if (requestParams.getSaveType() == SaveTypeEnum.NEWVERSION ) {
                // 待复制前工作流ID
                long oldWorkflowId = requestParams.getOldWorkflowId();
                WeaUser user = requestParams.getUser();
                Map<Long, Long> nodeIdMapping = requestParams.getNodeIdMapping();
                // A null or empty mapping leaves no node ids to translate, so nothing is read.
                if(nodeIdMapping != null && nodeIdMapping.size() > 0){
                    // 复制前的规则集
                    List<WfpSmartBase> wfpSmartBases = wfpSmartBaseDao.getSmartBaseListByWorkflowId(oldWorkflowId, user.getTenantKey());
                    if(wfpSmartBases != null && wfpSmartBases.size() > 0){
                        // 部分规则集
                        List<WfpSmartBase> hasNodeSmartBases = wfpSmartBases.stream().filter(s ->s.getIsAllNode() == 2).collect(Collectors.toList());
                        if(hasNodeSmartBases != null && hasNodeSmartBases.size() > 0){
                            // 待修改数据
                            List<WfpSmartBase> updateNodeIds = new ArrayList<>();
                            for(WfpSmartBase updateSmartBase : hasNodeSmartBases ){
                                // 规则集中节点IDs
                                String nodeIds = DataTransUtil.null2String(updateSmartBase.getNodeIds());
                                // Rule sets with no stored node list are skipped.
                                if(!"".equals(nodeIds)){
                                    // StringUtils.split treats adjacent commas as one separator
                                    // and drops empty tokens, so "11,,12" gives two ids.
                                    List<String> nodeIdsList = new ArrayList<>(Arrays.asList(StringUtils.split(nodeIds, ",")));
                                    if(nodeIdsList != null && nodeIdsList.size() > 0){
                                        List<Long> nodeIdLongs = nodeIdsList.stream().map(n -> DataTransUtil.getLongValue(n)).collect(Collectors.toList());
                                        // 包含数据需要进行后续处理
                                        if(nodeIdMapping.keySet().stream().filter(m -> nodeIdLongs.contains(m)).findAny().isPresent()){
                                            WfpSmartBase wfpSmartBase = new WfpSmartBase();
                                            List<Long> newNodeIds = new ArrayList<>();
                                            // Each original id is kept, and its mapped id, when
                                            // present and positive, is appended right after it.
                                            // Example: nodeIds "11,12" with mapping {11=21}
                                            // becomes "11,21,12".
                                            for(Long nodeId : nodeIdLongs){
                                                newNodeIds.add(nodeId);
                                                if(nodeIdMapping.get(nodeId) != null && DataTransUtil.getLongValue(nodeIdMapping.get(nodeId)) > 0L){
                                                    newNodeIds.add(DataTransUtil.getLongValue(nodeIdMapping.get(nodeId)));
                                                }
                                            }
                                            // The update object carries only the id, node ids,
                                            // tenant and update time, not the other rule set
                                            // fields.
                                            wfpSmartBase.setId(updateSmartBase.getId());
                                            wfpSmartBase.setNodeIds(StringUtils.join(newNodeIds,","));
                                            wfpSmartBase.setTenantKey(user.getTenantKey());
                                            wfpSmartBase.setUpdateTime(LocalDateTime.now());
                                            updateNodeIds.add(wfpSmartBase);
                                        }
                                    }
                                }
                            }
                            if(updateNodeIds != null && updateNodeIds.size() > 0){
                                // A single batch call covers all changed rule sets and is skipped
                                // when none changed.
                                wfpSmartBaseDao.batchUpdateSmartBase(updateNodeIds);
                            }
                        }
                    }
                }

            }
        }catch (Exception e){
            // Exceptions are logged and swallowed, so the version save continues and the hook
            // still returns true.
            logger.error("WfSmartBaseSetHandlerImpl:",e);
        }
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
