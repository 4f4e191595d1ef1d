/*
 * Loads one template's editing data: the main record by id, its group relations for the tenant,
 * and the columns those relations point at with their detail fields. Group names and field names
 * are replaced with values in the user's language wherever a multilang value exists. Field names
 * still empty after that fall back to a name derived from the field key. A missing main record is
 * replaced by WfpSigngroup.init(), its view type is filtered, and all three parts go into one DTO.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupColDt;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupRelateDao;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupColUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取签字意见模板数据，组标题与字段名称按当前用户语言显示
 */
public class GetSignGroupMouldDataCmd extends AbstractCommonCommand<WfpSignGroupMouldDataDTO> {
    @Autowired
    SignGroupDao signGroupDao;
    @Autowired
    SignGroupColDao signGroupColDao;
    @Autowired
    SignGroupRelateDao signGroupRelateDao;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    OperationTypeUtil operationTypeUtil;
    /**
     * Id of the template whose main record and relations are loaded.
     */
    private long groupMouldId;

    public GetSignGroupMouldDataCmd(long groupMouldId,WeaUser user) {
        this.groupMouldId = groupMouldId;
        this.user = user;
    }


    @Override
    public WfpSignGroupMouldDataDTO execute(CommandContext commandContext) {

        WfpSignGroupMouldDataDTO dto = new WfpSignGroupMouldDataDTO();

        //获取模板主信息
        WfpSigngroup signGroupSet = signGroupDao.selectById(groupMouldId);
        //获取签字意见设置组信息
        List<WfpSigngroupRelate> signgroupRelateList = signGroupRelateDao.getSignGroupByGroupId(groupMouldId, user.getTenantKey());

        List<WfpSigngroupCol> signgroupColList = null;

        // When the relation lookup returns null, no localization runs and both lists go into the
        // DTO as null.
        if(null!=signgroupRelateList) {
            List<Long> signColid = signgroupRelateList.stream().map(s -> s.getSignColid()).collect(Collectors.toList());
            // With no column ids the column list becomes empty, so both field-name loops below run
            // zero times.
            if (null != signColid && signColid.size() > 0) {
                signgroupColList = signGroupColDao.getSignColumnListAndSettingByIdList(signColid, user.getTenantKey());
            } else {
                signgroupColList = new ArrayList<>();
            }
            //处理组标题名称的多语言
            Map<Long, String> relateGroupNameMap = signgroupRelateList.stream().collect(Collectors.toMap(WfpSigngroupRelate::getId, entity -> DataTransUtil.null2String(entity.getGroupName()), (o1, n) -> o1));
            // Only relations that have an entry in the returned map get a new name; the others
            // keep their stored name.
            Map<Long, WfpMultilangInputValueEntity> relateGroupNameMultilangMap = this.wfpMultiLangUtil.getListMutiLangInputValue4Set(relateGroupNameMap, WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_relate_groupName, user);
            for (WfpSigngroupRelate relate : signgroupRelateList) {
                WfpMultilangInputValueEntity entity = relateGroupNameMultilangMap.get(relate.getId());
                if (null != entity) {
                    relate.setGroupName(entity.getInputValue());
                }
            }
            //处理字段名称的多语言
            Map<Long, String> fieldNameMap = new HashMap<>();
            for (WfpSigngroupCol col : signgroupColList) {
                List<WfpSigngroupColDt> colDts = col.getWfpSigngroupColDts();
                if (null == colDts)
                    continue;
                for (WfpSigngroupColDt colDt : colDts) {
                    if (fieldNameMap.containsKey(colDt.getId()))
                        continue;
                    fieldNameMap.put(colDt.getId(), colDt.getFieldName());
                }
            }

            // The batch lookup needs every detail id first, which is why a second pass over the
            // columns applies the results.
            Map<Long, WfpMultilangInputValueEntity> fieldNameMultilangMap = this.wfpMultiLangUtil.getListMutiLangInputValue4Set(fieldNameMap, WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_fieldName, user);
            for (WfpSigngroupCol col : signgroupColList) {
                List<WfpSigngroupColDt> colDts = col.getWfpSigngroupColDts();
                if (null == colDts)
                    continue;
                for (WfpSigngroupColDt colDt : colDts) {
                    WfpMultilangInputValueEntity entity = fieldNameMultilangMap.get(colDt.getId());
                    if (null != entity) {
                        colDt.setFieldName(entity.getInputValue());
                    }
                    //名称为空时按字段key取默认名称
                    if (null == colDt.getFieldName() || "".equals(colDt.getFieldName()))
                        colDt.setFieldName(SignGroupColUtil.getNameWithKey(colDt.getFieldKey()));
                }
            }
        }

        //模板主信息为空时执行初始化
        if(signGroupSet == null){
            // Keeps the DTO's main record non-null when no row matches the id, so the view-type
            // step below can always run.
            signGroupSet = WfpSigngroup.init();
        }
        // A null viewType is passed as "" and viewTypeSelect is converted to an int before
        // filtering. The filtered string overwrites viewType.
        signGroupSet.setViewType(operationTypeUtil.filterOperationTypeStrByOption("viewTypeShow",DataTransUtil.null2String(signGroupSet.getViewType()),DataTransUtil.getIntValue(signGroupSet.getViewTypeSelect()),user));//按选项筛选查看类型
        dto.setSigngroupSet(signGroupSet);
        dto.setSigngroupRelateList(signgroupRelateList);
        dto.setSigngroupColList(signgroupColList);
        return dto;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Plain accessor for the template id read by execute.
     */
    public long getGroupMouldId() {
        return groupMouldId;
    }

    /**
     * Changing the id before execute makes the command load a different template.
     */
    public void setGroupMouldId(long groupMouldId) {
        this.groupMouldId = groupMouldId;
    }
}
