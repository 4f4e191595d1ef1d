/*
 * Builds a paged table of the places that reference one matrix. execute reads two row sets through
 * OperatorSetDao with the same tenant, the user's language and the matrix id: workflow-side rows
 * filtered by getWfpQueryWrapper and public-group rows filtered by getpubGroupQueryWrapper, each
 * narrowed by the optional keyword. getDate then merges the rows, removes duplicates and groups
 * them by source type, turning each row into an object label plus a localized description. The
 * constructor must run first, because it sets the tenant, the paging values and the user that
 * execute and getDate read.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixReferDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteTableResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReferMatrixDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class getOperatorReferMatrixTableResultCmd extends AbstractCommonCommand<HrmMatrixReferRemoteTableResult> {
    Logger logger = LoggerFactory.getLogger(getOperatorReferMatrixTableResultCmd.class);
    protected String tenantKey;
    protected Long employeeId;

    /**
     * Taken from the request in the constructor and copied onto the result page's size and current
     * fields in getDate.
     */
    protected int pageSize;
    protected int current;

    protected HrmMatrixReferRemoteTableParam param;

    protected WeaUser user;

    @Autowired
    OperatorSetDao operatorSetDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public HrmMatrixReferRemoteTableResult execute(CommandContext commandContext) {
        HrmMatrixReferRemoteTableResult result = new HrmMatrixReferRemoteTableResult();
        try {
            // The matrix id arrives in the request param and is converted to a long before both
            // DAO queries use it.
            long matrixId = DataTransUtil.getLongValue(param.getMatrixId());
            List<WfpReferMatrixDTO> wfpReferMatrixDTOS = operatorSetDao.getUseMatrixwfpGroup(getWfpQueryWrapper(), tenantKey, user.getLanguageId(), matrixId);
            List<WfpReferMatrixDTO> pubGroupReferMatrixDTOS = operatorSetDao.getUseMatrixpubGroup(getpubGroupQueryWrapper(), tenantKey, user.getLanguageId(), matrixId);
            // Appends the public-group rows onto the workflow rows so getDate works on one
            // combined list; this needs the list returned by the first query to accept addAll.
            wfpReferMatrixDTOS.addAll(pubGroupReferMatrixDTOS);
            result.setDataPage(getDate(wfpReferMatrixDTOS));
        } catch (Exception e) {
            // Any failure, such as a null list or a row with a null source type reaching getDate,
            // is logged here, and the result is returned without a data page set.
            logger.error(e.toString());
        }
        return result;
    }
    /**
     * Rows whose source type is OPERATOR_RULE show only the object name and a fixed label, while
     * every other type shows the name with a version suffix and a description built from the type.
     * The total counts the distinct rows, and the records follow the iteration order of the
     * grouping map rather than the query order.
     */
    public Page<HrmMatrixReferDataDto> getDate(List<WfpReferMatrixDTO> wfpReferMatrixDTOS){
        Page<HrmMatrixReferDataDto> data =new Page<>();
        List<HrmMatrixReferDataDto> list =new ArrayList<>();
        data.setCurrent(current);
        data.setSize(pageSize);
        HrmMatrixReferDataDto hrmMatrixReferDataDto;
        // A null list throws here, while an empty list leaves the total at its default and the
        // records empty.
        if (!Objects.requireNonNull(wfpReferMatrixDTOS).isEmpty()) {
            // Duplicates are removed using the DTO's equals, so a row returned by both queries
            // appears once and is counted once in the total.
            List<WfpReferMatrixDTO> wfpReferMatrixDTOsdistinct = wfpReferMatrixDTOS.stream().distinct().collect(Collectors.toList());
            data.setTotal(wfpReferMatrixDTOsdistinct.size());
            // groupingBy rejects a null key, so every row must carry a source type.
            Map<OperatorSourceType, List<WfpReferMatrixDTO>> groupmap = wfpReferMatrixDTOsdistinct.stream().collect(Collectors.groupingBy(WfpReferMatrixDTO::getSourceType));
            Set<OperatorSourceType> operatorSourceTypes=groupmap.keySet();
            for (OperatorSourceType operatorSourceType : operatorSourceTypes) {
                List<WfpReferMatrixDTO> wfpReferMatrixDTOList=groupmap.get(operatorSourceType);
                if (operatorSourceType!=OperatorSourceType.OPERATOR_RULE){
                    for (WfpReferMatrixDTO WfpReferMatrixDTO1 : wfpReferMatrixDTOList) {
                        hrmMatrixReferDataDto=new HrmMatrixReferDataDto();
                        int versionid=DataTransUtil.getIntValue(WfpReferMatrixDTO1.getVersionId());
                        // A version id of 0 is shown as v1: objName Leave with version 3 becomes
                        // Leave(v3), and with version 0 it becomes Leave(v1).
                        hrmMatrixReferDataDto.setObj(String.format("%s(v%d)", DataTransUtil.null2String(WfpReferMatrixDTO1.getObjName()), versionid==0?1:versionid));
                        // Supervisor rows get one fixed label instead of their type's own label,
                        // and their node name is not shown.
                        if (operatorSourceType==OperatorSourceType.SUPERVISOR_OPERATOR){
                            hrmMatrixReferDataDto.setDescription(SystemEnv.getHtmlLabelName(105070, user.getLanguageId(), "审批督办设置"));
                        }else{
                            // The description is the source type's localized label, a colon, then
                            // the node name, with a null node name shown as an empty string.
                            hrmMatrixReferDataDto.setDescription(String.format("%s:%s", SystemEnv.getHtmlLabelName(operatorSourceType.getLabelId(), user.getLanguageId(), operatorSourceType.getLabel()), DataTransUtil.null2String(WfpReferMatrixDTO1.getNodeName())));
                        }
                        list.add(hrmMatrixReferDataDto);
                    }
                }else{
                    for (WfpReferMatrixDTO WfpReferMatrixDTO1 : wfpReferMatrixDTOList) {
                        hrmMatrixReferDataDto=new HrmMatrixReferDataDto();
                        // Operator-rule rows get no version suffix and no node name.
                        hrmMatrixReferDataDto.setObj(DataTransUtil.null2String(WfpReferMatrixDTO1.getObjName()));
                        hrmMatrixReferDataDto.setDescription(SystemEnv.getHtmlLabelName(62871, user.getLanguageId(), "公共操作者规则"));
                        list.add(hrmMatrixReferDataDto);
                    }
                }
            }
        }
        data.setRecords(list);
        return data;
    }
    public getOperatorReferMatrixTableResultCmd() {
    }

    /**
     * Matches rows whose sourceType is 1 or 3 with nodeid not -1, rows whose sourceType is 4, and
     * rows whose workflowId is not -1. All of this sits in one nested group, so the optional
     * keyword filter is ANDed with the whole disjunction.
     */
    public QueryWrapper<Map<String, Object>> getWfpQueryWrapper(){
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.nested(wapper -> {
            wapper.nested(w -> {
                w.in("sourceType", 1, 3);
                w.ne("nodeid", -1);
            });
            wapper.or(w -> {
                w.eq("sourceType", 4);
                w.or().ne("workflowId", -1);
            });
        });
        String keyword = DataTransUtil.null2String(param.getKeyword());
        // A null or blank keyword adds no filter; otherwise objname must contain the keyword as a
        // substring.
        if (!"".equals(keyword)) {
            queryWrapper.like("objname", keyword);
        }
        return queryWrapper;
    }

    /**
     * Matches only sourceType 2 rows, with the same optional keyword filter as getWfpQueryWrapper.
     */
    public QueryWrapper<Map<String, Object>> getpubGroupQueryWrapper(){
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("sourceType", 2);
        String keyword = DataTransUtil.null2String(param.getKeyword());
        if (!"".equals(keyword)) {
            queryWrapper.like("objname", keyword);
        }
        return queryWrapper;
    }
    /**
     * param must be non-null because its page size and current page are read here; a null tenant
     * key becomes an empty string.
     */
    public getOperatorReferMatrixTableResultCmd(String tenantKey, Long employeeId, HrmMatrixReferRemoteTableParam param) {
        this.tenantKey = DataTransUtil.null2String(tenantKey);
        this.employeeId = DataTransUtil.getLongValue(employeeId);
        this.param=param;
        this.pageSize=DataTransUtil.getIntValue(param.getPageSize());
        this.current=DataTransUtil.getIntValue(param.getCurrent());
        // The user is looked up once from the employee id, and its language id is used for both
        // queries and for every label in getDate.
        user = OrgUtil.getUser(this.employeeId);
    }
}
