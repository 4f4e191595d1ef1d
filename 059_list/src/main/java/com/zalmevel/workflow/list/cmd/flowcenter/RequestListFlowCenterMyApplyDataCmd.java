/*
 * Builds the "my applications" list card of the work center. It reads the user's card settings for
 * the mine dimension and turns the enabled display fields into table columns, but only for the
 * three columns the card supports. It then fetches the first page of the user's own requests
 * through the list data service, with the time scope sent as a parameter. The response also
 * carries the full display field list, the time-scope options, the user's flow opening mode and
 * unread flag, and the SDK card display configuration. execute makes a single fetch and never
 * refills the page.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterColumnEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.flowcenter.FormDataDto;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDataRes;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

/**
 * 工作中心，我的申请的数据
 *
 */
public class RequestListFlowCenterMyApplyDataCmd extends AbstractCommand<CenterDataRes> {

    /**
     * The caller's request; the constructor writes a default time scope into it when it is empty.
     */
    private OverViewCountReq req;

    /**
     * Resolved on every call, for the current user from OrgUtil rather than for the user field.
     */
    private RequestListDataService getRequestListDataService() {
        return ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    public RequestListFlowCenterMyApplyDataCmd(OverViewCountReq req, WeaUser user) {
        this.req = req;
        // An empty or null time scope defaults to the near-one-month key, which is sent as
        // createTimeScope and echoed in the response.
        if (StringUtils.isEmpty(req.getTimeScope())) {
            this.req.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());
        }
        this.user = user;
    }

    @Override
    public CenterDataRes execute(CommandContext commandContext) {
        // 获取用户的我的申请元素设置
        FlowCenterSettingDbDto myApply = RequestListCenterUtil.getUserSetting(RequestListDimensionEnum.MINE,
                DataTransUtil.null2String(req.getEbCompId()), user);
        // 展示字段
        List<FormDataDto> showColumns =
                RequestListCenterUtil.getDisplayFieldFormDtos(myApply.getDisplayField(), user, RequestListDimensionEnum.MINE);
        // 展示字段的key
        List<String> displayFields = showColumns.stream().filter(FormDataDto::getEnable).map(FormDataDto::getId)
                .collect(Collectors.toList());
        // Maps a field id to one of the three columns this card can show. Enabled fields with
        // other ids stay in showColumns but get no table column.
        Map<String, RequestListCenterColumnEnum> columnEnumMap = new LinkedHashMap<>();
        columnEnumMap.put(RequestListCenterColumnEnum.REQUEST_NAME.getId(), RequestListCenterColumnEnum.REQUEST_NAME);
        columnEnumMap.put(RequestListCenterColumnEnum.CREATE_TIME.getId(), RequestListCenterColumnEnum.CREATE_TIME);
        columnEnumMap.put(RequestListCenterColumnEnum.CURRENTNODE.getId(), RequestListCenterColumnEnum.CURRENTNODE);
        // 名称，当前节点，创建时间。
        List<WeaTableColumnEntity> columns = new ArrayList<>();
        // Columns follow the order of the enabled display fields. If the enabled ids are the
        // create-time id, an unsupported id and the request-name id, the columns are create time,
        // then request name.
        for (String displayFieldId : displayFields) {
            if (columnEnumMap.containsKey(displayFieldId)) {
                RequestListCenterColumnEnum columnEnum = columnEnumMap.get(displayFieldId);
                String columnId = columnEnum.getId();
                // Request name gets 200px; current node and create time get 100px.
                WeaTableColumnEntity column = new WeaTableColumnEntity(
                        SystemEnv.getHtmlLabelName(columnEnum.getLabelId(), user.getLanguageId(),
                                user.getTenantKey(), columnEnum.getTitle()),
                        columnId, columnEnum == RequestListCenterColumnEnum.REQUEST_NAME ? "200px" : "100px", "",
                        false, RequestListColumnTypeEnum.SYSTEM_COLUMN,
                        RequestListCenterColumnEnum.getListColumnEnum(columnEnum));
                columns.add(column);
            }
        }
        // Order type is cleared on every column before the query.
        columns.forEach(item -> item.setOrderType(""));
        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        // Only page 1 is read, sized by the setting or by 10 when the setting is missing.
        listParamVoEntity.setCustomDisplayPage(new Page(1, Optional.ofNullable(myApply.getPageSize()).orElse(10)));
        // Search conditions and form data start empty, so no date list is built here; the time
        // scope reaches the service only through createTimeScope in params.
        listParamVoEntity.setSearchParams(new RequestListSearchConditionEntity());
        listParamVoEntity.getSearchParams().setFormDatas(new RequestListSearchParams());
        listParamVoEntity.setParams(new HashMap<>());
        listParamVoEntity.getParams().put("src", "myApplyEle");
        listParamVoEntity.getParams().put("createTimeScope", req.getTimeScope());
        listParamVoEntity.getParams().put("ebCompId", req.getEbCompId());
        // The mine dimension's global tab id, and sdkModule taken from the request, are passed
        // through unchanged.
        listParamVoEntity.getParams().put("tabid", RequestListDimensionEnum.MINE.getGlobalTabid());
        listParamVoEntity.getParams().put("sdkModule", req.getSdkModule());
        listParamVoEntity.setCustomDisplayColumns(columns);
        WeaTableEntity mineListData = getRequestListDataService().getMineListData(listParamVoEntity);
        // The display rows are returned as the service produced them, with no further filtering or
        // trimming.
        List<HashMap> displayDataList = mineListData.getDisplayData();

        PersonalSetServiceImpl personalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
        // 流程打开方式
        String flowPageOpenType = personalSetService.flowOpenType();
        // 展示未阅
        boolean showNoUnoperator = personalSetService.showNoUnoperator();
        // The unread flag and the flow opening mode both come from the user's personal settings.
        CenterDataRes centerDataRes = new CenterDataRes(req.getTimeScope(), showColumns,
                RequestListCenterUtil.buildTimeOptions(user), displayDataList, flowPageOpenType, showNoUnoperator);
        // sdk模块的卡片展示配置
        RequestSdkConfigDto sdkModuleConfig = OfsDataUtil.getSdkListDisplayConfig(user);
        // The SDK module card configuration is resolved for the user and attached after
        // construction.
        centerDataRes.setSdkModuleConfig(sdkModuleConfig);
        return centerDataRes;
    }
}
