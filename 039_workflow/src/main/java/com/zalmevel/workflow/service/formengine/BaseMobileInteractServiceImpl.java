/*
 * Adapts the shared mobile-interaction data service for workflow use. On save it stamps a
 * dataStatus into otherParams (0 on add, 1 on status change) before delegating to the parent. If
 * no fields are given, it may instead delete the existing data. On read, it fetches the parent's
 * flat list, regroups consecutive records that share a refId, and fills each group's display name
 * using refIds as node ids in calls to the injected node service.
 */
package com.zalmevel.workflow.service.formengine;

import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.data.field.MobileInteractServiceImpl;
import com.zalmevel.common.form.dto.field.MobileInteractDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Registered as workflow_MobileInteractService, the name the workflow module looks the service up by.
 */
@Service("workflow_MobileInteractService")
public class BaseMobileInteractServiceImpl extends MobileInteractServiceImpl implements MobileInteractService {
	
	/**
	 * Remote node service, reached through the workflow_engine RPC group; it is used only by
	 * transDatas to look up node names.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;
	
	@Override
    public boolean addMobileInteractData(ModuleSource module, Long versionId, Map<Long, Object> fields, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee) {
		//传入流程节点相关数据
        if (null != fields && fields.size() != 0) {
            // A null map is replaced so that the status put below cannot fail.
            if ((null==otherParams) ) {
                otherParams = new HashMap<>();
            }
            // Added records are marked with status 0; modifyMobileInteractStatus marks them with
            // 1.
            otherParams.put("dataStatus", 0);
            return super.addMobileInteractData(module, versionId, fields, dataId, otherParams, employee);
        }
        else {
            //未传入节点相关数据时，类型不为23则删除已有数据
            Integer type = null;
            // If type is missing or cannot be read, it stays null and nothing is deleted.
            if(null!=otherParams && otherParams.containsKey("type")) {
            	type = DataTransUtil.getIntValue(otherParams.get("type"));
            }
            // Type 23 keeps existing data; any other given type removes it.
            if (null != type && type != 23) {
                super.deleteByDataIdAndOperator(module, dataId, 0, employee);
            }
        }
        // Returns the add result when data is added; true when data was deleted or left alone.
        return true;
    }

    /**
     * The same status stamping as the add path, here with value 1.
     */
    @Override
    public boolean modifyMobileInteractStatus(ModuleSource module, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee) {
    	if ((null==otherParams) ) {
            otherParams = new HashMap<>();
        }
        otherParams.put("dataStatus", 1);
        return super.modifyMobileInteractStatus(module, dataId, otherParams, employee);
    }

    @Override
    public Map<String, Object> getMobileInteractData(ModuleSource module, Long dataId, Long fieldId, Long detailRowId, String mode, SimpleEmployee employee) {
        // The caller's mode argument is ignored: the parent is always asked for the list form, and
        // the list is reshaped into groups below.
        Map<String, Object> datas = super.getMobileInteractData(module, dataId, fieldId, detailRowId, "list", employee);
        List<MobileInteractDto> list = null;
        if (null != datas) {
            list = (List<MobileInteractDto>) datas.get("datas");
            List<MobileInteractDto> result = new ArrayList<>();
            //list转group
            datas.put("mode", "group");
            // The grouped result replaces the flat list under the same key, so callers only ever
            // see groups.
            datas.put("datas", result);
            if (null!=list) {
                int index_group = 0;
                int num = list.size();
                // Holds ids already placed into a group, so a record is never grouped twice.
                List<Long> repeatIds = new ArrayList<>();
                for(int i=0;i<num;i++) {
                    MobileInteractDto outerDto = list.get(i);
                    //分组内序号
                    int index = 0;
                    Long refId = outerDto.getRefId();
                    if(!repeatIds.contains(outerDto.getId())) {
                        List<MobileInteractDto> groupDatas = new ArrayList<>();
                        // The scan starts at i and stops at the first record with a different
                        // refId, so only consecutive runs are grouped. For refIds A, A, B, A it
                        // yields three groups: [A, A], [B], [A].
                        for(int j=i;j<num;j++) {
                            MobileInteractDto dto = list.get(j);
                            if(repeatIds.contains(dto.getId())) {
                                continue;
                            }
                            else if(refId.equals(dto.getRefId())) {
                            	// The index restarts at 1 inside each group, while index_group
                            	// numbers the groups themselves from 1.
                            	index++;
                                dto.setIndex(String.valueOf(index));
                                groupDatas.add(dto);
                                repeatIds.add(dto.getId());
                            }
                            else {
                                break;
                            }
                        }
                        MobileInteractDto data = new MobileInteractDto();
                        data.setRefId(refId);
                        // The empty name is a placeholder that transDatas fills in afterwards.
                        data.setRefName("");//先默认为空
                        //分组序号
                        index_group++;
                        data.setIndex(String.valueOf(index_group));
                        data.setGroupData(groupDatas);
                        result.add(data);
                    }
                }
                transDatas(result, "group");
            }
        }
        return datas;
    }

	/**
	 * 转换节点名称
	 * 1 先根据refid(即节点id)批量获取节点信息取节点名称
	 * 2 如果还为空根据refid按当前用户语言获取节点名称
	 * @param list
	 * @param mode
	 * @return
	 */
	public List<MobileInteractDto> transDatas(List<MobileInteractDto> list, String mode) {
        // This only acts in group mode; for any other mode the list is returned untouched.
        if (null!=list && null!=mode && "group".equals(mode)) {
            // Distinct refIds allow a single batch lookup for all groups.
            List<Long> nodeIds = list.stream().map(data -> data.getRefId()).distinct().collect(Collectors.toList());
            Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = null;
            WeaUser user = OrgUtil.getCurrentUser();
            // The remote call is skipped when there are no groups, leaving the map null.
            if (nodeIds.size() > 0) {
            	nodeBaseEntityMap = wfpNodeRest.getNodeBaseListByNodeIds(nodeIds, user);
            }
            for (MobileInteractDto dto : list) {
            	long refId = dto.getRefId();
            	if (null != nodeBaseEntityMap && nodeBaseEntityMap.containsKey(refId)) {
            		WfpNodeBaseEntity nodeBaseEntity = nodeBaseEntityMap.get(refId);
            		if(null != nodeBaseEntity) {
            			dto.setRefName(DataTransUtil.null2String(nodeBaseEntity.getNodeName()));
            		}
            	}
            	// If the batch lookup gave no name, a per-node lookup in the current user's
            	// language is tried; refId 0 is never looked up.
            	if (refId != 0 && "".equals(DataTransUtil.null2String(dto.getRefName()))){
            		String nodeName = wfpNodeRest.getNodeNameBylangId(refId, user.getUserId(), user.getLanguageId());
            		dto.setRefName(DataTransUtil.null2String(nodeName));
            	}
                //赋值后回写内层数据
                List<MobileInteractDto> groupData = dto.getGroupData();
                if(null != groupData) {
                    for(MobileInteractDto innerDto : groupData) {
                        // Each member record gets its group's resolved name.
                        innerDto.setRefName(dto.getRefName());
                    }
                }
            }
        }
        return list;
    }
	
}
