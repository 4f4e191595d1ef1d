/*
 * Builds the data for the followed-requests card. It reads the user's attention-dimension settings
 * and turns the enabled display fields into table columns. It then asks the request list service
 * for one page of followed requests with those columns. The rows, time scope, field settings, time
 * options and two personal preferences are packed into a CenterDataRes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

/**
 * 查询关注名片区域数据
 */
public class RequestListFlowCenterAttDataCmd extends AbstractCommand<CenterDataRes> {

    /**
     * Carries the time scope and component id; the constructor may write a default time scope into
     * this same object, so the caller's request is changed.
     */
    private OverViewCountReq req;

    private RequestListDataService getRequestListDataService() {
        return ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    public RequestListFlowCenterAttDataCmd(OverViewCountReq countReq, WeaUser user) {
        this.req = countReq;
        // An empty or null time scope is replaced with the near-one-month key before execute reads
        // it.
        if (StringUtils.isEmpty(countReq.getTimeScope())) {
            this.req.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());
        }
        this.user = user;
    }

    @Override
    public CenterDataRes execute(CommandContext commandContext) {
        // The settings are keyed by the attention dimension and the component id, and null2String
        // turns a missing component id into a string before the lookup.
        FlowCenterSettingDbDto attention = RequestListCenterUtil.getUserSetting(RequestListDimensionEnum.ATTENTION, DataTransUtil.null2String(req.getEbCompId()), user);
        // 获取字段配置项数据
        List<FormDataDto> showColumns = RequestListCenterUtil.getDisplayFieldFormDtos(attention.getDisplayField(), user, RequestListDimensionEnum.ATTENTION);
        // 获取当前所有显示的字段
        List<String> displayFields = showColumns.stream().filter(FormDataDto::getEnable).map(FormDataDto::getId).collect(Collectors.toList());
        // 定义所有的字段、用于总表头的取值
        Map<String, RequestListCenterColumnEnum> columnEnumMap = new LinkedHashMap<>();
        // The LinkedHashMap lists the four columns this card can show; any enabled field id not
        // among them is skipped in the loop below.
        columnEnumMap.put(RequestListCenterColumnEnum.REQUEST_NAME.getId(), RequestListCenterColumnEnum.REQUEST_NAME);
        columnEnumMap.put(RequestListCenterColumnEnum.CREATER.getId(),RequestListCenterColumnEnum.CREATER);
        columnEnumMap.put(RequestListCenterColumnEnum.ATTENTION_TIME.getId(), RequestListCenterColumnEnum.ATTENTION_TIME);
        columnEnumMap.put(RequestListCenterColumnEnum.CURRENTNODE.getId(), RequestListCenterColumnEnum.CURRENTNODE);
        // 获取当前需要显示出来的字段表头
        List<WeaTableColumnEntity> columns = new ArrayList<>();
        // The columns follow the order of the enabled fields in the settings, not the order of the
        // map.
        for (String displayFieldId : displayFields) {
            if (columnEnumMap.containsKey(displayFieldId)) {
                RequestListCenterColumnEnum columnEnum = columnEnumMap.get(displayFieldId);
                String columnId = columnEnum.getId();
                // The title is the localized label for the user's language and tenant, with the
                // enum title passed as the default text. The request name column is 200px and
                // every other column 100px, all as system columns.
                WeaTableColumnEntity column = new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(columnEnum.getLabelId()
                        .longValue(), user.getLanguageId(), user.getTenantKey(), columnEnum.getTitle()), columnId, columnEnum == RequestListCenterColumnEnum.REQUEST_NAME ? "200px" : "100px", "", false, RequestListColumnTypeEnum.SYSTEM_COLUMN, RequestListCenterColumnEnum.getListColumnEnum(columnEnum));
                columns.add(column);
            }
        }
        // 置空排序值
        columns.forEach(item -> item.setOrderType(""));

        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        // Only the first page is fetched, sized by the stored page size or 10 when none is stored;
        // for example a null page size gives Page(1, 10).
        listParamVoEntity.setCustomDisplayPage(new Page(1L, Optional.ofNullable(attention.getPageSize()).orElse(10).longValue()));
        listParamVoEntity.setSearchParams(new RequestListSearchConditionEntity());
        listParamVoEntity.getSearchParams().setFormDatas(new RequestListSearchParams());
        listParamVoEntity.setParams(new HashMap<>());
        // These map entries tell the service the call comes from the attention element and pass
        // the time scope and component id through.
        listParamVoEntity.getParams().put("src", "attentionEle");
        listParamVoEntity.getParams().put("attenTimeScope", req.getTimeScope());
        listParamVoEntity.getParams().put("ebCompId", req.getEbCompId());
        // 设置控制展示列
        listParamVoEntity.setCustomDisplayColumns(columns);
        WeaTableEntity attentionListData = getRequestListDataService().getAttentionListData(listParamVoEntity);
        List<HashMap> displayDataList = attentionListData.getDisplayData();
        // Both preferences come from the personal settings service for this command's user field,
        // while the list service above is resolved with OrgUtil.getCurrentUser.
        String flowPageOpenType = ServiceUtil.getService(PersonalSetServiceImpl.class, this.user).flowOpenType();
        boolean showNoUnoperator = ServiceUtil.getService(PersonalSetServiceImpl.class, this.user).showNoUnoperator();

        // The response echoes the effective time scope, including any default set in the
        // constructor, and returns all configured fields, enabled or not, alongside the rows.
        return new CenterDataRes(req.getTimeScope(), showColumns, RequestListCenterUtil.buildTimeOptions(this.user), displayDataList, flowPageOpenType, showNoUnoperator);
    }
}
