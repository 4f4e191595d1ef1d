/*
 * Builds readable text for change-log entries of base settings. The getNew* methods work on
 * selections already at hand: maps read through their "name" key, or BrowserEntity content.
 * getOldUserLogValue and getWorkflowLogValue first resolve a stored foreign key into entries,
 * through MultiOrgUtil or through MultiDataUtilNew and WfBrowserDataUtil, so old and new values
 * come out in the same format. Each list method adds every name followed by one space, so entries
 * "A" and "B" give "A B " with a trailing space. An empty or null list gives "".
 * appendVersionPublicConfigLog writes its result onto the entity instead of returning it.
 */
package com.zalmevel.workflow.engine.applyset.util.base;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseSetLogValueUtil {

    /**
     * Turns stored user foreign keys into org entries for getOldUserLogValue.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * An entry whose "name" is missing or null adds the text "null " through string concatenation.
     */
    public String getNewUserLogValue(List<Map<String, Object>> browserData) {
        String newLogValue = "";
        if (null != browserData && browserData.size() > 0) {
            for (Map<String, Object> browser : browserData) {
                newLogValue += browser.get("name") + " ";
            }
        } else {
            return "";
        }
        return newLogValue;
    }

    public String getOldUserLogValue(String foreignKey, WeaUser user) {
        String oldLogValue = "";
        // A null or empty key is not short-circuited; -1 is still passed to multiOrgUtil.getData.
        // A non-numeric key throws NumberFormatException from Long.parseLong.
        long userForeignKey = -1L;
        if (null != foreignKey && !"".equals(foreignKey)) {
            userForeignKey = Long.parseLong(foreignKey);
        }
        List<BrowserDataDto> userInfo = multiOrgUtil.getData(userForeignKey, user);
        // The returned list is used without a null check, so the lookup has to return at least an
        // empty list.
        if (userInfo.size() > 0) {
            for (BrowserDataDto browserDataDto : userInfo) {
                oldLogValue += browserDataDto.getName() + " ";
            }
        } else {
            return "";
        }
        return oldLogValue;
    }


    public String getNewWorkflowLogValueByEntity(List<BrowserEntity> workflowBrowser) {
        String newLogValue = "";

        if (null != workflowBrowser && workflowBrowser.size() > 0) {
            for (BrowserEntity browserEntity : workflowBrowser) {
                // As in the map-based variant, each content is followed by a space separator.
                newLogValue += browserEntity.getContent() + " ";
            }
        } else {
            return "";
        }
        return newLogValue;
    }

    public String getNewWorkflowLogValueByMap(List<Map<String, Object>> workflowBrowser) {
        String newLogValue = "";
        if (null != workflowBrowser && workflowBrowser.size() > 0) {
            for (Map<String, Object> browserData : workflowBrowser) {
                newLogValue += browserData.get("name") + " ";
            }
        } else {
            return "";
        }
        return newLogValue;
    }

    public String getWorkflowLogValue(Long foreignKey, WeaUser user, MultiDataSceneEnum type) {
        // A null key returns "" before any lookup, unlike getOldUserLogValue, which still queries
        // with -1.
        if (null == foreignKey) {
            return "";
        }
        String oldLogValue = "";
        List<BrowserEntity> browserData = new ArrayList<>();
        // Ids are fetched for the given scene type and then converted to PATH-type browser entries
        // with an empty extra-parameter map. This assignment replaces the ArrayList created above.
        List<Long> list = MultiDataUtilNew.getData(foreignKey, type, user);
        browserData = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        if (browserData.size() > 0) {
            for (BrowserEntity browserDatum : browserData) {
                oldLogValue += browserDatum.getContent() + " ";
            }
        } else {
            return "";
        }
        return oldLogValue;
    }

    /**
     * 设置基础设置修改记录中【版本公共配置】字段的日志内容
     * 入库值（versionPublicConfig）为逗号分隔的配置项id，日志内容为对应配置项名称，逗号分隔
     *
     * @param entity 基础设置参数
     */
    public void appendVersionPublicConfigLog(WfpApplyBaseSetEntity entity) {
        // A null entity is ignored. An empty or null stored value sets the log field to "", so no
        // earlier text remains on the entity.
        if (entity == null) {
            return;
        }
        final String versionPublicConfig = DataTransUtil.null2String(entity.getVersionPublicConfig());
        if (versionPublicConfig.isEmpty()) {
            entity.setVersionPublicConfigLog("");
            return;
        }

        List<String> logValues = new ArrayList<>();
        // Matching is exact string equality on each comma-split token, so a token with surrounding
        // spaces does not match an id.
        List<String> options = Arrays.asList(versionPublicConfig.split(","));
        // Only Layout, Linkage and Esb are checked, always in this order. The log therefore
        // ignores the stored order, and a repeated id shows once. A stored value listing Esb's id
        // before Layout's logs Layout's label, then Esb's label, joined by a comma with no space.
        if (options.contains(NewVersionCopyItem.Layout.getId() + "")) {
            logValues.add(SystemEnv.getHtmlLabelName(NewVersionCopyItem.Layout.getLabelId(), NewVersionCopyItem.Layout.getDesc()));
        }
        if (options.contains(NewVersionCopyItem.Linkage.getId() + "")) {
            logValues.add(SystemEnv.getHtmlLabelName(NewVersionCopyItem.Linkage.getLabelId(), NewVersionCopyItem.Linkage.getDesc()));
        }
        if (options.contains(NewVersionCopyItem.Esb.getId() + "")) {
            logValues.add(SystemEnv.getHtmlLabelName(NewVersionCopyItem.Esb.getLabelId(), NewVersionCopyItem.Esb.getDesc()));
        }
        entity.setVersionPublicConfigLog(logValues.stream().collect(Collectors.joining(",")));
    }
}
