/*
 * Builds the display text for the node range and operator range of an edit or comment setting,
 * together with the lookups behind that text. Stored selections are id lists kept under a
 * multi-data key. getPathNodeData and getReceiverRangeData resolve a key into ids through
 * MultiDataUtilNew and then into browser entities or content maps. getPathNodeShow and
 * getRangeOptionsShow join those results into comma-separated, localized strings.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpModifyCommentRangeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeObjTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpModifyCommentUtil {

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;

    /**
     * 获取编辑或评论所属节点显示值
     */
    public String getPathNodeShow(int option, long multiKey, long workflowId, MultiDataSceneEnum scene, WeaUser user) {
        // 节点范围选择全部节点
        if (option == 0) {
            // An option of 0 means all nodes, so the stored node list is not read at all.
            return SystemEnv.getHtmlLabelName(56325L, "全部节点");
        }

        //当前路径配置的节点
        List<BrowserEntity> nodeList = this.getPathNodeData(multiKey, workflowId, scene, user);
        // Node names are joined with commas, leaving out entries whose content is empty.
        String pathNodeShow = nodeList.stream().map(BrowserEntity::getContent).filter(StringUtils::isNotEmpty).collect(Collectors.joining(","));

        return pathNodeShow;

    }

    /**
     * 获取编辑或评论操作范围显示值
     *
     * @param subCompanySupport 是否考虑分部
     */
    public String getRangeOptionsShow(WfpModifyCommentSetEntity entity, boolean subCompanySupport, WeaUser user) {
        // A rangeAll of 0 means every range applies, so the single localized label for all is
        // returned.
        if (entity.getRangeAll() == 0) {
            return SystemEnv.getHtmlLabelName(213L, "全部");
        }

        // Range codes are a comma-separated string; null becomes empty and empty pieces are
        // skipped. Example: "1,,3" yields codes 1 and 3, each mapped to its enum and then to a
        // label.
        String rangeOptionsShow = Arrays.stream(DataTransUtil.null2String(entity.getRangeOptions()).split(",")).filter(StringUtils::isNotEmpty)
                .map(code -> WfpModifyCommentRangeEnum.getCommentRangeByCode(DataTransUtil.getIntValue(code)))
                .map(rangeOption -> {
                    // 不考虑分部时，分部选项对应的值为''
                    if (!subCompanySupport && isRelateSubCompany(rangeOption)) {
                        // This test runs before the assign checks, so with sub companies off an
                        // assigned sub-company option also becomes empty and is then filtered out.
                        return "";
                    } else if (rangeOption == WfpModifyCommentRangeEnum.ASSIGN_DEPT) {
                        // The names of the assigned departments are joined with commas and placed
                        // into the {0} slot of the label.
                        String deptName = this.getReceiverRangeData(entity.getAssignDepartment(), ReceiverRangeObjTypeEnum.ASSIGN_DEPT, user).stream().map(map -> DataTransUtil.null2String(map.get("name")))
                                .collect(Collectors.joining(","));
                        return SystemEnv.getHtmlLabelName(244253L, "指定部门（{0}）", new String[]{deptName});
                    } else if (rangeOption == WfpModifyCommentRangeEnum.ASSIGN_SUB_COMP) {
                        String subCompName = this.getReceiverRangeData(entity.getAssignSubCompany(), ReceiverRangeObjTypeEnum.ASSIGN_BRANCH_DEPT, user).stream().map(map -> DataTransUtil.null2String(map.get("name")))
                                .collect(Collectors.joining(","));
                        return SystemEnv.getHtmlLabelName(244254L, "指定分部（{0}）", new String[]{subCompName});
                    }
                    // Every other option shows its own localized label.
                    return SystemEnv.getHtmlLabelName(rangeOption.getLabelId(), rangeOption.getDesc());
                }).filter(StringUtils::isNotEmpty).collect(Collectors.joining(","));

        return rangeOptionsShow;
    }

    /**
     * 根据映射关系键值获取指定对象接收方范围
     *
     * @param multiKey     接收方映射关系
     * @param objType      指定对象类型
     */
    public List<Map<String, Object>> getReceiverRangeData(long multiKey, ReceiverRangeObjTypeEnum objType, WeaUser user) {
        // 数据段键为接收方序号
        List<Long> ids = MultiDataUtilNew.getData(multiKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);

        // The receiver range ids become content maps for the given object type;
        // getRangeOptionsShow reads the name entry of each.
        return wfpReceiverRangeUtil.getContentList(ids, objType.getCode(), user);
    }

    /**
     * 获取添加到流程节点树的节点
     *
     * @param multiKey   映射关系键值
     * @param workflowId 路径id
     */
    public List<BrowserEntity> getPathNodeData(long multiKey, long workflowId, MultiDataSceneEnum scene, WeaUser user) {
        List<BrowserEntity> dataList = new ArrayList<>();

        //数据段键
        List<Long> ids = MultiDataUtilNew.getData(multiKey, scene, user);

        //格式化返回格式
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("workflowId", workflowId);

        // The workflow id travels in otherParams alongside the ids for the path node browser type.
        dataList = WfBrowserDataUtil.transformToBrowserData(ids, otherParams, WfBrowserTypeEnum.PATH_NODE, user);

        return dataList;
    }

    public boolean isRelateSubCompany(WfpModifyCommentRangeEnum value) {
        // A null option counts as not related to sub companies.
        if (value == null) return false;

        // Three options are tied to sub companies: SUB_COMP, SUB_SUB_COMP and ASSIGN_SUB_COMP.
        return value == WfpModifyCommentRangeEnum.SUB_COMP || value == WfpModifyCommentRangeEnum.SUB_SUB_COMP || value == WfpModifyCommentRangeEnum.ASSIGN_SUB_COMP;
    }
}
