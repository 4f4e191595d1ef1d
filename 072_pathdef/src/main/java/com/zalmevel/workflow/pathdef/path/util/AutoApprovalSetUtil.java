/*
 * Turns stored auto-approval settings into readable text. Node and organization selections stored
 * under a foreign key become comma-joined names, and a comma-separated back-handle option string
 * becomes localized label text. Each method returns an empty string when it finds nothing to show.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.global.util.FormBrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 自动处理设置工具类
 **/
@Component
public class AutoApprovalSetUtil {

    /**
     * Fetches the organization entries used by getOrgMultiNames.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * 根据外键获取节点名称
     * @param workflowId
     * @param foreignKey
     * @param multiDataSceneEnum
     * @param user
     * @return
     */
    public String getNodeNamesByForeignKey(long workflowId, long foreignKey, MultiDataSceneEnum multiDataSceneEnum, WeaUser user) {
        // These are the node browser entries stored under the foreign key for the given scene;
        // each entry's content is the node's display name.
        List<BrowserEntity> nodeBrowsers = FormBrowserUtil.getNodeBrowserValue(foreignKey, multiDataSceneEnum , workflowId, user);
        if(nodeBrowsers.size()>0){
            List<String> nodeNames = nodeBrowsers.stream().map(t->t.getContent()).collect(Collectors.toList());
            // For example, contents "Start" and "Review" become "Start,Review", with no space
            // after the comma.
            return StringUtils.join(nodeNames, ",");
        }
        return "";
    }


    /**
     * Joins the names of the organization entries stored under the foreign key with commas, or
     * returns "" when there are none.
     */
    public String getOrgMultiNames(long foreignKey, WeaUser user) {
        List<BrowserDataDto> browserDataDtos = multiOrgUtil.getData(foreignKey, user);
        if(browserDataDtos.size()>0){
            List<String> names = browserDataDtos.stream().map(t->t.getName()).collect(Collectors.toList());
            return StringUtils.join(names, ",");
        }
        return "";
    }

    /**
     * Converts a value like "0,1" into the two localized labels, each followed by a space. Unknown
     * codes are ignored, and null or empty input gives "".
     */
    public  String transBackHandlerLogValue(String backHandle) {
        String logValue = "";
        if(StringUtils.isNotEmpty(backHandle)){
            // Parts are not trimmed, so " 1" matches neither case and adds nothing.
            String[] backHandleOptions = backHandle.split(",");
            for (String backHandleOption : backHandleOptions) {
                switch (backHandleOption) {
                    case "0":
                        logValue += SystemEnv.getHtmlLabelName(56208, "节点可修改审批内容时关闭自动处理") + " ";
                        break;
                    case "1":
                        logValue += SystemEnv.getHtmlLabelName(139430, "仅当节点操作者为本人一人时自动跳过，进行后置处理") + " ";
                        break;
                }
            }
        }
        return logValue;
    }
}
