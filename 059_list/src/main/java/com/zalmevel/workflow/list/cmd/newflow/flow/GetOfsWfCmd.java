/*
 * Fetches workflows from the unified to-do configuration service for the user and turns each into
 * a NewFlowDataEntity marked with the OFS data source. Each item's system code serves as its group
 * ID, and a group is appended to the caller's groups list when none with that ID exists yet, so
 * the caller sees the extra groups after execute returns.
 */
package com.zalmevel.workflow.list.cmd.newflow.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfig;
import com.zalmevel.intunifytodo.server.config.api.remote.vo.IutSysWorkflowRemote;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.entity.list.component.WeaListDataGroupEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取中台的流程
 */
public class GetOfsWfCmd extends AbstractCommand<List<NewFlowDataEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetOfsWfCmd.class);
    @RpcReference
    private IntunifytodoServerConfig iutServiceCfg;
    @Resource
    private RequestListNewFlowUtil newFlowUtil;
    /**
     * 请求参数对象
     */
    private final ReqListNewFlowReqDto req;
    /**
     * 分组信息
     */
    private final List<WeaListDataGroupEntity> groups;

    /**
     * groups must be a mutable list, because execute appends to it.
     */
    public GetOfsWfCmd(WeaUser user, ReqListNewFlowReqDto req, List<WeaListDataGroupEntity> groups) {
        this.req = req;
        this.user = user;
        this.groups = groups;
    }

    @Override
    public List<NewFlowDataEntity> execute(CommandContext commandContext) {
        // Returned on every path; if any step throws, the error is logged and the entries built
        // before it are returned.
        List<NewFlowDataEntity> ofsNewFlow = new ArrayList<>();
        try {
            // Localized description shared by every created entry, with the given text passed as
            // the default.
            String defaultDesc = SystemEnv.getHtmlLabelName(66424L, user.getLanguageId(), user.getTenantKey(), "暂无审批流描述");
            WeaverSentinelContext.setDowngradeType(false);
            Map<String, String> queryParams = new HashMap<>();
            // A null filter becomes an empty list and so an empty string parameter; otherwise IDs
            // are comma-joined, e.g. [3, 7] gives "3,7".
            queryParams.put("workflowids", StringUtils.join((Collection) Optional.ofNullable(req.getWorkflowIds()).orElse(new ArrayList<>()), ','));
            queryParams.put("workflowtypes", StringUtils.join((Collection) Optional.ofNullable(req.getWorkflowTypeIds()).orElse(new ArrayList<>()), ','));
            // Mobile only when isMobile is exactly 1; null counts as 0.
            boolean isMobile = Optional.ofNullable(req.getIsMobile()).orElse(0) == 1;
            // A null reply from the service is treated as an empty list.
            List<IutSysWorkflowRemote> iutWorkflowDatas = Optional.ofNullable(iutServiceCfg.getWorkflowDatas(user.getTenantKey(), user.getUserId(), isMobile, queryParams))
                    .orElse(new ArrayList<>());
            for (IutSysWorkflowRemote iutWorkflowData : iutWorkflowDatas) {
                String workflowType = iutWorkflowData.getSysCode();
                //没有这个类别在补充一个类别,
                if (groups.stream().noneMatch(e -> e.getId().equals(workflowType))) {
                    // The group is added before the next item is checked, so several workflows
                    // sharing a system code produce a single group.
                    groups.add(new WeaListDataGroupEntity(workflowType, iutWorkflowData.getSysname(), false, 0, String.valueOf(25), iutWorkflowData.getSysorder()));
                }
                // The entry takes the service's workflow ID, uses the system code as its type, and
                // gets the first letter of its name from newFlowUtil.
                NewFlowDataEntity iutFlowData = new NewFlowDataEntity(iutWorkflowData.getWorkflowName(), defaultDesc, workflowType, String.valueOf(iutWorkflowData.getId()), false, true, false, newFlowUtil.getWfNameFirstLetter(iutWorkflowData.getWorkflowName()), DataSrcEnum.OFS.getValue());
                iutFlowData.setCurAccountCreateAble(true);
                iutFlowData.setImportAble(false);
                iutFlowData.setPcUrl(iutWorkflowData.getPcUrl());
                // The service's app URL becomes the mobile URL.
                iutFlowData.setmUrl(iutWorkflowData.getAppUrl());
                ofsNewFlow.add(iutFlowData);
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
        return ofsNewFlow;
    }
}
