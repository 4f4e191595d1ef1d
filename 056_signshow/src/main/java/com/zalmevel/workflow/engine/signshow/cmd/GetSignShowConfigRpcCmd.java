/*
 * Resolves which opinion-display configuration applies to a form component at runtime and returns
 * it ready for rendering. execute first looks up the component-scene entry keyed by the component
 * key. When there is none, or the caller forces the fallback through defaultConfig, it picks
 * either the print-mode entry keyed by layout id or the node-view entry keyed by node id, and then
 * the system default. Whichever entity wins has its view types filtered through OperationTypeUtil
 * and trailing &nbsp; removed from its two description fields by replaceNBSP before it is
 * returned.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;
import com.zalmevel.workflow.pathdef.api.crossmodule.PrintTemplateRelate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/****************************
 * 功能说明：
 * 获取意见显示配置信息
 **************************** */
public class GetSignShowConfigRpcCmd extends AbstractCommonCommand<WfpSignShowConfigEntity> {
    private static final Logger logger = LoggerFactory.getLogger(GetSignShowConfigRpcCmd.class);
    private WfpLayoutSignShowConfigRpcParamsDto paramsDto;
    /**
     * Read through BoolTransUtil.toBool. When it converts to true, a component-scene config that
     * was found is ignored and the fallback chain runs anyway.
     */
    private int defaultConfig;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;
    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;
    @Autowired
    private PrintTemplateRelate printTemplateRelate;
    @Autowired
    private OperationTypeUtil operationTypeUtil;

    public GetSignShowConfigRpcCmd(WfpLayoutSignShowConfigRpcParamsDto paramsDto, int defaultConfig, WeaUser user) {
        this.paramsDto = paramsDto;
        this.defaultConfig = defaultConfig;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpSignShowConfigEntity execute(CommandContext commandContext) {
        long workflowId = paramsDto.getWorkflowId();
        long nodeId = paramsDto.getNodeId();
        long layoutId = paramsDto.getLayoutId();
        String componentKey = paramsDto.getComponentKey();
        // 获取优先级最高的显示配置
        WfpSignShowConfigEntity signShowConfig = signShowDao.selectConfig(workflowId, componentKey, WfpSignShowSceneEnum.COMPONENT.getCode(), user.getTenantKey());
        if (signShowConfig == null || BoolTransUtil.toBool(defaultConfig)) {
            //查打印回显模式是否开启
            //打印回显(如果是打印页面且拥有打印模版)
            boolean signConfigReadNode = true;
            // signConfigReadNode starts true, so any request that is not from a print page with a
            // template goes to node-view mode. Only a template whose signConfigReadNode converts
            // to false switches the lookup to print mode.
            if (DataTransUtil.null2String(paramsDto.getSource()).equals("print_page") && paramsDto.isHasPrintTemplate()) {
                WfpPrintTemplate printTemplate = printTemplateRelate.getTemplateRelateList(workflowId, layoutId, user);
                signConfigReadNode = BoolTransUtil.toBool(DataTransUtil.getIntValue(printTemplate.getSignConfigReadNode()));
            }

            // The print-mode entry is keyed by layout id as a string, not by node id. The
            // print-page and template conditions are repeated, so signConfigReadNode only matters
            // in that case.
            if (DataTransUtil.null2String(paramsDto.getSource()).equals("print_page") && paramsDto.isHasPrintTemplate() && !signConfigReadNode) {
                // 打印回显
                signShowConfig = signShowDao.selectConfig(workflowId, layoutId + "", WfpSignShowSceneEnum.PRINT_MODE.getCode(), user.getTenantKey());
            }else{
                //节点视图模式
                if (NodeUtil.isFree(nodeId)) {
                    // A free node is replaced by its parent node id, so it shares the parent's
                    // node-view entry. The reassigned nodeId is used only by the lookup below.
                    nodeId = wfpSignShowUtil.getParentNodeId(nodeId, user);
                }
                signShowConfig = signShowDao.selectConfig(workflowId, nodeId + "", WfpSignShowSceneEnum.NODE_VIEW_MODE.getCode(), user.getTenantKey());
            }
            // 为空，则使用系统默认值
            if (signShowConfig == null) {
                // Reached when both the component lookup and whichever fallback lookup ran
                // returned null.
                signShowConfig = wfpSignShowUtil.getSignShowDefaultValue();
            }

        }
        //签字意见显示：操作类型校验过滤
        signShowConfig.setViewType(operationTypeUtil.filterOperationTypeStrByOption("signShow", DataTransUtil.null2String(signShowConfig.getViewType()), DataTransUtil.getIntValue(signShowConfig.getViewTypeSelect()), user));
        //去掉段落末尾的&nbsp;
        signShowConfig.setShowDesc(replaceNBSP(signShowConfig.getShowDesc()));
        // replaceNBSP returns null unchanged, so a missing description stays null instead of
        // becoming an empty string.
        signShowConfig.setSignShowDesc(replaceNBSP(signShowConfig.getSignShowDesc()));
        return signShowConfig;
    }

    /**
     * The group is either empty or one closing inline tag. For example,
     * "</span>&nbsp;</strong></p>" becomes "</span></strong></p>", and "</span>&nbsp;</p>" becomes
     * "</span></p>".
     */
    private static final String OLD_CONTENT = "</span>&nbsp;(|</strong>|</em>|</u>|</s>)</p>";
    /**
     * $1 puts the captured closing tag back after </span>, or nothing for the empty alternative,
     * so only the &nbsp; between them is dropped.
     */
    private static final String NEW_CONTENT = "</span>$1</p>";

    /**
     * replaceAll treats OLD_CONTENT as a regular expression and rewrites every match in the
     * string, not only the last paragraph.
     */
    private String replaceNBSP(String content) {
        if (content != null) {
            content = content.replaceAll(OLD_CONTENT, NEW_CONTENT);
        }
        return content;
    }

}
