/*
 * Builds the per-user setup of a request list center: which tabs and columns appear, in what
 * order, how rows sort, which time ranges are offered, and how long a request has waited. Saved
 * settings are stored as JSON in a user-setting table; getUserSetting reads them through a dao
 * reached from static code via the Spring instance captured in init, and settingToDb turns an
 * edited form back into that stored shape. The tab and column helpers share one merge pattern:
 * saved entries first in saved order, then supported entries the user never saved, with enable
 * flags recomputed at the end. Saved sort columns feed both the editable sort options and the
 * query parameters, and each has its own per-dimension fallback when nothing usable is saved.
 */
package com.zalmevel.workflow.list.util.center;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterColumnEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterTimeScopeEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterCheckedItemDto;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDto;
import com.zalmevel.workflow.common.dto.flowcenter.FormDataDto;
import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.center.UserSettingEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.dao.flow.RequestListCenterUserSettingDao;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class RequestListCenterUtil {
    public static List<String> defDisplayTabIds = Arrays.asList(String.valueOf(RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid()),
                                                                String.valueOf(RequestListInitDimensionTabEnum.TODO_UNREAD.getTabid()),
                                                                String.valueOf(RequestListInitDimensionTabEnum.TODO_FEEDBACK.getTabid()),
                                                                String.valueOf(RequestListInitDimensionTabEnum.TODO_READ.getTabid()));

    /**
     * Injected per instance but used only through the static holder below, because every public
     * method here is static.
     */
    @Resource
    private RequestListCenterUserSettingDao userSettingDao;

    // Spring-managed instance kept so the static methods can reach the injected dao
    private static RequestListCenterUtil requestListCenterUtil;

    /**
     * Runs once the bean is built and publishes it to the static holder. getUserSetting
     * dereferences that holder, so it must not be called before Spring has initialised this
     * component.
     */
    @PostConstruct
    public void init(){
        requestListCenterUtil = this;
    }


    public static List<RequestListDimensionEntity> getSupportDisplayTab(RequestListDimensionEnum dimensionEnum, WeaUser user){
        List<RequestListDimensionEntity> allDisplayTabList = new ArrayList<>();
        switch(dimensionEnum){
            case TODO:
                allDisplayTabList = RequestListInitDimensionTabEnum.getAllTabListByDimension(RequestListDimensionEnum.TODO.getDimension(), user);
                break;
            case SUPERVISE:
                allDisplayTabList = RequestListInitDimensionTabEnum.getAllTabListByDimension(RequestListDimensionEnum.SUPERVISE.getDimension(), user);
                break;
            default:
                break;
        }
        // Without the "watch" module the attention tab is removed from both dimensions in one
        // pass, since either id can only occur in its own dimension's list.
        if(!RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user)){
            allDisplayTabList.removeIf(item -> Objects.equals(Long.valueOf(item.getId()), Long.valueOf(RequestListInitDimensionTabEnum.TODO_ATTENTION.getTabid()))
                    || Objects.equals(Long.valueOf(item.getId()), Long.valueOf(RequestListInitDimensionTabEnum.SUPERVISE_ATTENTION.getTabid())));
        }
        return allDisplayTabList;
    }

    /**
     * Produces the tab list for the settings form, with both saved and unsaved supported tabs
     * included so the user can toggle any of them. Example: saved [B enabled, X enabled, A
     * disabled], supported [A, B, C], X unsupported. Output order is B, A, C (X is dropped), and
     * only B ends up enabled.
     */
    public static List<FormDataDto> getDisPlayTabFormDtos(FlowCenterSettingDbDto userSetting, WeaUser user, RequestListDimensionEnum dimensionEnum){
        List<FormDataDto> displayTabFormDtos = new ArrayList<>();
        List<RequestListDimensionEntity> allDisplayTabList = getSupportDisplayTab(dimensionEnum, user);
        // Keyed by the string form of tabid so saved ids can be looked up directly; a duplicate
        // tabid keeps the first entry.
        Map<String, RequestListDimensionEntity> allDisplayTabMap = allDisplayTabList.stream().collect(Collectors.toMap(item -> String.valueOf(item.getTabid()), item -> item, (item1, item2) -> item1));
        List<String> displayTabs;
        // No saved tabs: every supported tab is listed in the enum's order, and enablement comes
        // from defDisplayTabIds.
        if(CollectionUtils.isEmpty(userSetting.getDisplayTab())){
            displayTabs = defDisplayTabIds;
            for(RequestListDimensionEntity dimensionTab : allDisplayTabList){
                displayTabFormDtos.add(new FormDataDto(String.valueOf(dimensionTab.getTabid()),
                                                       SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(), dimensionTab.getDefaultLabel()),
                                                       false, false, null, null));
            }
        }else{
            // All saved ids, enabled or not, are collected so a tab the user turned off is not
            // appended again below as if it were new.
            List<String> settingTabs = userSetting.getDisplayTab().stream().map(FlowCenterSettingDbDto.DisplayTab::getTabId).collect(Collectors.toList());
            displayTabs = userSetting.getDisplayTab().stream().filter(FlowCenterSettingDbDto.DisplayTab::isEnable).map(FlowCenterSettingDbDto.DisplayTab::getTabId).collect(Collectors.toList());
            // Saved order wins; saved ids that are no longer supported (for example after the
            // watch module is dropped) are skipped.
            for(FlowCenterSettingDbDto.DisplayTab displayTab : userSetting.getDisplayTab()){
                if(allDisplayTabMap.containsKey(displayTab.getTabId())){
                    RequestListDimensionEntity dimensionTab = allDisplayTabMap.get(displayTab.getTabId());
                    displayTabFormDtos.add(new FormDataDto(String.valueOf(dimensionTab.getTabid()),
                                                           SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(), dimensionTab.getDefaultLabel()),
                                                           false, false, null, null));
                }
            }
            // Supported tabs missing from the saved setting are appended after the saved ones, in
            // support order.
            for(RequestListDimensionEntity dimensionTab : allDisplayTabList){
                if(!settingTabs.contains(String.valueOf(dimensionTab.getTabid()))){
                    displayTabFormDtos.add(new FormDataDto(String.valueOf(dimensionTab.getTabid()),
                                                           SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(), dimensionTab.getDefaultLabel()),
                                                           false, false, null, null));
                }
            }
        }
        // Every entry is built with enable false and flipped here, so the enabled state depends
        // only on displayTabs and not on the order in which the entries were added.
        displayTabFormDtos.forEach(tab -> tab.setEnable(displayTabs.contains(tab.getId())));
        return displayTabFormDtos;
    }

    /**
     * Loads the saved setting for this user, tenant, dimension, component and current module,
     * matching only rows whose delete flag is 0. A null ebCompId is turned into a string by
     * null2String before comparison.
     */
    public static FlowCenterSettingDbDto getUserSetting(RequestListDimensionEnum dimension, String ebCompId, WeaUser user){
        UserSettingEntity userSettingEntity = requestListCenterUtil.userSettingDao.selectOne(Wrappers.<UserSettingEntity>query().lambda()
                                                                                                        .eq(UserSettingEntity::getUserId, user.getUserId())
                                                                                                        .eq(UserSettingEntity::getTenantKey, user.getTenantKey())
                                                                                                        .eq(UserSettingEntity::getDimension, dimension.getDimension())
                                                                                                        .eq(UserSettingEntity::getEbCompId, DataTransUtil.null2String(ebCompId))
                                                                                                        .eq(UserSettingEntity::isDeleteType, 0)
                                                                                                        .eq(UserSettingEntity::getModule, ModuleUtil.getModule()));
        // A missing row becomes an empty entity, and a missing or empty stored JSON becomes a new
        // FlowCenterSettingDbDto. Callers therefore always get a non-null object, but its lists
        // may be null.
        userSettingEntity = Optional.ofNullable(userSettingEntity).orElse(new UserSettingEntity());
        return Optional.ofNullable(JSON.parseObject(Optional.ofNullable(userSettingEntity.getUserSetting()).orElse(""), FlowCenterSettingDbDto.class)).orElse(new FlowCenterSettingDbDto());
    }

    /**
     * Turns saved sort columns into query sort parameters. Each saved column key is mapped to a
     * system column, and its key becomes the sort field while the saved sort type is kept
     * unchanged.
     */
    public static List<RequestListSortParamEntity> getEleOrderList(FlowCenterSettingDbDto settingDto, RequestListDimensionEnum dimension){
        List<RequestListSortParamEntity> sortParamEntities = new ArrayList<>();
        Optional.ofNullable(settingDto.getOrderField()).orElse(new ArrayList<>()).forEach(orderColumn -> {
            RequestListSystemColumnEnum orderColumnEnum = RequestListSystemColumnEnum.getSystemColumnByOrderKey(orderColumn.getColumn());
            // Saved columns that match no system column are dropped silently.
            if(orderColumnEnum != null){
                sortParamEntities.add(new RequestListSortParamEntity(String.valueOf(orderColumnEnum.getKey()), orderColumn.getSortType()));
            }
        });
        if(CollectionUtils.isEmpty(sortParamEntities)){
            switch(dimension){
                case TODO:
                    sortParamEntities.add(new RequestListSortParamEntity(String.valueOf(RequestListSystemColumnEnum.RECEIVEDATETIME.getKey()), "desc"));
                    break;
                case MINE:
                    sortParamEntities.add(new RequestListSortParamEntity(String.valueOf(RequestListSystemColumnEnum.CREATEDATETIME.getKey()), "desc"));
                    break;
                case ATTENTION:
                    sortParamEntities.add(new RequestListSortParamEntity(String.valueOf(RequestListSystemColumnEnum.ATTENTION_TIME.getKey()), "desc"));
                    break;
                default:
                    break;
            }
        }
        return sortParamEntities;
    }

    /**
     * Builds the base list query from a saved setting. The sort mapping is the same as
     * getEleOrderList but has no per-dimension fallback, so an empty or unmapped order list gives
     * no sort parameters.
     */
    public static RequestListParamVoEntity buildListParams(FlowCenterSettingDbDto settingDto){
        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        List<RequestListSortParamEntity> sortParamEntities = new ArrayList<>();
        Optional.ofNullable(settingDto.getOrderField()).orElse(new ArrayList<>()).forEach(orderColumn -> {
            RequestListSystemColumnEnum orderColumnEnum = RequestListSystemColumnEnum.getSystemColumnByOrderKey(orderColumn.getColumn());
            if(orderColumnEnum != null){
                sortParamEntities.add(new RequestListSortParamEntity(String.valueOf(orderColumnEnum.getKey()), orderColumn.getSortType()));
            }
        });
        listParamVoEntity.setSortParams(sortParamEntities);
        // A null page size becomes 10.
        listParamVoEntity.setPageSize(Optional.ofNullable(settingDto.getPageSize()).orElse(10).longValue());
        // The search condition and its nested form data are created empty, so callers can fill in
        // date filters without null checks. Both date lists start empty and the conditions are
        // joined with "and".
        listParamVoEntity.setSearchParams(new RequestListSearchConditionEntity());
        listParamVoEntity.getSearchParams().setFormDatas(new RequestListSearchParams());
        listParamVoEntity.getSearchParams().getFormDatas().setCreatedatetime(new ArrayList<>());
        listParamVoEntity.getSearchParams().getFormDatas().setAttentionTime(new ArrayList<>());
        listParamVoEntity.getSearchParams().setType("and");
        return listParamVoEntity;
    }

    private static FormDataDto getFormDataDto(RequestListDimensionEnum dimensionEnum, RequestListCenterColumnEnum columnEnum, Boolean enable, WeaUser user){
        if(columnEnum == RequestListCenterColumnEnum.REQUEST_TITLE){
            enable = true;
        }
        return new FormDataDto(columnEnum.getId(),
                               SystemEnv.getHtmlLabelName(columnEnum.getLabelId().longValue(), user.getLanguageId(), user.getTenantKey(), columnEnum.getTitle()),
                               enable, dimensionEnum == RequestListDimensionEnum.TODO ? false : columnEnum.getDisAble().booleanValue(), columnEnum.getSortType(), columnEnum.getSelected());
    }

    /**
     * Builds a sort-option entry. Enable and disable come from the enum, a missing or empty sort
     * type becomes "asc", and select tells whether the user has this column in their saved order.
     */
    private static FormDataDto getFormDataDto(RequestListCenterColumnEnum columnEnum, String sortType, Boolean select, WeaUser user){
        return new FormDataDto(columnEnum.getId(),
                               SystemEnv.getHtmlLabelName(columnEnum.getLabelId().longValue(), user.getLanguageId(), user.getTenantKey(), columnEnum.getTitle()),
                               columnEnum.getEnable(), columnEnum.getDisAble(), StringUtils.isEmpty(sortType) ? "asc" : sortType, select);
    }

    /**
     * Same merge as getDisPlayTabFormDtos, applied to columns: saved columns first in saved order,
     * then supported columns the user never saved. Enabled columns come from the saved list, or
     * from the per-dimension defaults when nothing is saved.
     */
    public static List<FormDataDto> getDisplayFieldFormDtos(List<FlowCenterSettingDbDto.DisplayField> displayFieldDto, WeaUser user, RequestListDimensionEnum dimension){
        List<FormDataDto> displayFieldFormDtos = new ArrayList<>();
        List<RequestListCenterColumnEnum> displayFieldEnums = getDisplayFieldEnums(dimension, user);
        // Supported columns keyed by their id; a duplicate id keeps the first enum.
        Map<String, RequestListCenterColumnEnum> displayFieldEnumMap = displayFieldEnums.stream().collect(Collectors.toMap(RequestListCenterColumnEnum::getId, field -> field, (item1, item2) -> item1));
        List<String> displayFields;
        if(CollectionUtils.isEmpty(displayFieldDto)){
            // Per-dimension default column ids, used only when the user has saved no column
            // setting. A dimension not listed gets an empty list, so every column then shows as
            // disabled.
            switch(dimension){
                case TODO:
                    displayFields = Arrays.asList(RequestListCenterColumnEnum.REQUEST_NAME.getId(),
                                                  RequestListCenterColumnEnum.CREATER.getId(),
                                                  RequestListCenterColumnEnum.CREATE_TIME.getId());
                    break;
                case SUPERVISE:
                    displayFields = Arrays.asList(RequestListCenterColumnEnum.REQUEST_NAME.getId(),
                                                  RequestListCenterColumnEnum.CREATER.getId(),
                                                  RequestListCenterColumnEnum.CREATE_TIME.getId());
                    break;
                case MINE:
                    displayFields = Arrays.asList(RequestListCenterColumnEnum.REQUEST_NAME.getId(),
                                                  RequestListCenterColumnEnum.CURRENTNODE.getId(),
                                                  RequestListCenterColumnEnum.CREATE_TIME.getId());
                    break;
                case ATTENTION:
                    displayFields = Arrays.asList(RequestListCenterColumnEnum.REQUEST_NAME.getId(),
                                                  RequestListCenterColumnEnum.CREATER.getId(),
                                                  RequestListCenterColumnEnum.CURRENTNODE.getId(),
                                                  RequestListCenterColumnEnum.ATTENTION_TIME.getId());
                    break;
                case FEED_BACK:
                    displayFields = Arrays.asList(RequestListCenterColumnEnum.REQUEST_NAME.getId(),
                                                  RequestListCenterColumnEnum.CREATER.getId(),
                                                  RequestListCenterColumnEnum.CREATE_TIME.getId());
                    break;
                default:
                    displayFields = new ArrayList<>();
                    break;
            }
            // With no saved setting, every supported column is listed in the order
            // getDisplayFieldEnums returns.
            for(RequestListCenterColumnEnum displayFieldEnum : displayFieldEnums){
                displayFieldFormDtos.add(getFormDataDto(dimension, displayFieldEnum, false, user));
            }
        }else{
            // All saved ids, enabled or not, are kept so a column the user switched off is not
            // appended again as unsaved.
            List<String> settingFields = displayFieldDto.stream().map(FlowCenterSettingDbDto.DisplayField::getFieldId).collect(Collectors.toList());
            displayFields = displayFieldDto.stream().filter(FlowCenterSettingDbDto.DisplayField::isEnable).map(FlowCenterSettingDbDto.DisplayField::getFieldId).collect(Collectors.toList());
            for(FlowCenterSettingDbDto.DisplayField displayField : displayFieldDto){
                if(displayFieldEnumMap.containsKey(displayField.getFieldId())){
                    RequestListCenterColumnEnum displayFieldEnum = displayFieldEnumMap.get(displayField.getFieldId());
                    displayFieldFormDtos.add(getFormDataDto(dimension, displayFieldEnum, false, user));
                }
            }
            // Supported columns missing from the saved setting, such as ones newly supported for
            // this dimension, are appended after the saved ones.
            for(RequestListCenterColumnEnum displayFieldEnum : displayFieldEnums){
                if(!settingFields.contains(String.valueOf(displayFieldEnum.getId()))){
                    displayFieldFormDtos.add(getFormDataDto(dimension, displayFieldEnum, false, user));
                }
            }
        }
        // The final enable state comes only from displayFields, replacing whatever each entry was
        // built with.
        displayFieldFormDtos.forEach(field -> field.setEnable(displayFields.contains(field.getId())));
        return displayFieldFormDtos;
    }

    /**
     * Lists the columns a dimension supports, in the order they appear by default. Dimensions not
     * covered by the switch get an empty list.
     */
    public static List<RequestListCenterColumnEnum> getDisplayFieldEnums(RequestListDimensionEnum dimension, WeaUser user){
        List<RequestListCenterColumnEnum> displayFieldEnums = new ArrayList<>();
        switch(dimension){
            case TODO:
                if (OfsDataUtil.showOfsData(user)) {
                    displayFieldEnums.add(RequestListCenterColumnEnum.SYATEM_NAME);
                }
                // The SDK check needs both the user and that user's SDK setting packed into one
                // request object.
                RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
                judgeOfsDto.setUser(user);
                judgeOfsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
                if (OfsDataUtil.showSdkData(judgeOfsDto)) {
                    displayFieldEnums.add(RequestListCenterColumnEnum.MODULE_NAME);
                }
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUEST_TITLE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CURRENTNODE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATER);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATE_TIME);
                displayFieldEnums.add(RequestListCenterColumnEnum.WORKFLOWNAME);
                displayFieldEnums.add(RequestListCenterColumnEnum.UNOPERATOR);
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUESTLEVEL);
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUESTMARK);
                displayFieldEnums.add(RequestListCenterColumnEnum.STATUS);
                displayFieldEnums.add(RequestListCenterColumnEnum.RECEIVEDATETIME);
                displayFieldEnums.add(RequestListCenterColumnEnum.SUBREQUEST_STATUS);
                displayFieldEnums.add(RequestListCenterColumnEnum.FLOW_STAGE);
                break;
            case SUPERVISE:
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUEST_TITLE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CURRENTNODE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATER);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATE_TIME);
                displayFieldEnums.add(RequestListCenterColumnEnum.WORKFLOWNAME);
                displayFieldEnums.add(RequestListCenterColumnEnum.UNOPERATOR);
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUESTLEVEL);
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUESTMARK);
                displayFieldEnums.add(RequestListCenterColumnEnum.STATUS);
                displayFieldEnums.add(RequestListCenterColumnEnum.FLOW_STAGE);
                break;
            case MINE:
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUEST_TITLE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CURRENTNODE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATE_TIME);
                displayFieldEnums.add(RequestListCenterColumnEnum.UNOPERATOR);
                break;
            case ATTENTION:
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUEST_TITLE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATER);
                displayFieldEnums.add(RequestListCenterColumnEnum.CURRENTNODE);
                displayFieldEnums.add(RequestListCenterColumnEnum.ATTENTION_TIME);
                displayFieldEnums.add(RequestListCenterColumnEnum.UNOPERATOR);
                break;
            case FEED_BACK:
                displayFieldEnums.add(RequestListCenterColumnEnum.REQUEST_TITLE);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATER);
                displayFieldEnums.add(RequestListCenterColumnEnum.CREATE_TIME);
                break;
            default:
                break;
        }
        return displayFieldEnums;
    }

    public static List<FormDataDto> getOrderColumn(FlowCenterSettingDbDto userSetting, WeaUser user, RequestListDimensionEnum dimensionEnum){
        List<FormDataDto> orderFieldList = new ArrayList<>();
        // When the saved list exists but is empty, the default below is added to that same list,
        // so the userSetting object carries it afterwards.
        List<FlowCenterSettingDbDto.OrderColumn> orderColumns = Optional.ofNullable(userSetting.getOrderField()).orElse(new ArrayList<>());
        if(CollectionUtils.isEmpty(orderColumns)){
            if(dimensionEnum == RequestListDimensionEnum.TODO){
                orderColumns.add(new FlowCenterSettingDbDto.OrderColumn(RequestListCenterColumnEnum.RECEIVEDATETIME_ORDER.getId(), "desc"));
            }
            if(dimensionEnum == RequestListDimensionEnum.MINE){
                orderColumns.add(new FlowCenterSettingDbDto.OrderColumn(RequestListCenterColumnEnum.CREATEDATETIME_ORDER.getId(), "desc"));
            }
            if(dimensionEnum == RequestListDimensionEnum.ATTENTION){
                orderColumns.add(new FlowCenterSettingDbDto.OrderColumn(RequestListCenterColumnEnum.ATTENTION_TIME.getId(), "desc"));
            }
            if(dimensionEnum == RequestListDimensionEnum.SUPERVISE){
                orderColumns.add(new FlowCenterSettingDbDto.OrderColumn(RequestListCenterColumnEnum.CREATE_TIME.getId(), "desc"));
            }
        }
        // These four options appear for every dimension and always come first, in this order.
        Optional<FlowCenterSettingDbDto.OrderColumn> nameOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.REQUESTNAMEORDER.getId().equals(item.getColumn())).findFirst();
        orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.REQUESTNAMEORDER, nameOrder.isPresent() ? nameOrder.get().getSortType() : "", nameOrder.isPresent(), user));

        Optional<FlowCenterSettingDbDto.OrderColumn> creatorOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.CREATER_ORDER.getId().equals(item.getColumn())).findFirst();
        orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.CREATER_ORDER, creatorOrder.isPresent() ? creatorOrder.get().getSortType() : "", creatorOrder.isPresent(), user));

        Optional<FlowCenterSettingDbDto.OrderColumn> createDateOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.CREATEDATETIME_ORDER.getId().equals(item.getColumn())).findFirst();
        orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.CREATEDATETIME_ORDER, createDateOrder.isPresent() ? createDateOrder.get().getSortType() : "", createDateOrder.isPresent(), user));

        Optional<FlowCenterSettingDbDto.OrderColumn> requestLevelOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.REQUESTLEVEL_ORDER.getId().equals(item.getColumn())).findFirst();
        orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.REQUESTLEVEL_ORDER, requestLevelOrder.isPresent() ? requestLevelOrder.get().getSortType() : "", requestLevelOrder.isPresent(), user));

        // Only ATTENTION offers the current-node option; it goes right after the four common
        // options.
        if(dimensionEnum == RequestListDimensionEnum.ATTENTION){
            Optional<FlowCenterSettingDbDto.OrderColumn> receiveDateOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.CURRENTNODE.getId().equals(item.getColumn())).findFirst();
            orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.CURRENTNODE, receiveDateOrder.isPresent() ? receiveDateOrder.get().getSortType() : "", receiveDateOrder.isPresent(), user));
        }
        
        if(dimensionEnum == RequestListDimensionEnum.TODO){
            Optional<FlowCenterSettingDbDto.OrderColumn> requestMarkOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.REQUESTMARK.getId().equals(item.getColumn())).findFirst();
            orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.REQUESTMARK, requestMarkOrder.isPresent() ? requestMarkOrder.get().getSortType() : "", requestMarkOrder.isPresent(), user));
        }
        if(dimensionEnum == RequestListDimensionEnum.ATTENTION){
            Optional<FlowCenterSettingDbDto.OrderColumn> receiveDateOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.ATTENTION_TIME.getId().equals(item.getColumn())).findFirst();
            orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.ATTENTION_TIME, receiveDateOrder.isPresent() ? receiveDateOrder.get().getSortType() : "", receiveDateOrder.isPresent(), user));
        }

        if(dimensionEnum != RequestListDimensionEnum.ATTENTION && dimensionEnum != RequestListDimensionEnum.SUPERVISE){
            Optional<FlowCenterSettingDbDto.OrderColumn> receiveDateOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.RECEIVEDATETIME_ORDER.getId().equals(item.getColumn())).findFirst();
            orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.RECEIVEDATETIME_ORDER, receiveDateOrder.isPresent() ? receiveDateOrder.get().getSortType() : "", receiveDateOrder.isPresent(), user));
        }

        // Every dimension except SUPERVISE also gets last-comment time and minimum overtime,
        // always last.
        if(dimensionEnum != RequestListDimensionEnum.SUPERVISE){
            Optional<FlowCenterSettingDbDto.OrderColumn> lastCommentOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.LAST_COMMENT_TIME_ORDER.getId().equals(item.getColumn())).findFirst();
            orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.LAST_COMMENT_TIME_ORDER, lastCommentOrder.isPresent() ? lastCommentOrder.get().getSortType() : "", lastCommentOrder.isPresent(), user));

            Optional<FlowCenterSettingDbDto.OrderColumn> overTimeOrder = orderColumns.stream().filter(item -> RequestListCenterColumnEnum.MINOVERTIME_ORDER.getId().equals(item.getColumn())).findFirst();
            orderFieldList.add(getFormDataDto(RequestListCenterColumnEnum.MINOVERTIME_ORDER, overTimeOrder.isPresent() ? overTimeOrder.get().getSortType() : "", overTimeOrder.isPresent(), user));
        }
        return orderFieldList;
    }

    /**
     * Returns the four time-range choices in fixed order: one month, three months, six months and
     * one year, as the enum names say. Each label is localised for the user, with literal fallback
     * text when no label is found.
     */
    public static List<ScopeOptions> buildTimeOptions(WeaUser user){
        ScopeOptions recentMonthOption = new ScopeOptions();
        recentMonthOption.setContent(SystemEnv.getHtmlLabelName(RequestListCenterTimeScopeEnum.RECENT_MONTH.getDescId().longValue(),user.getLanguageId(), user.getTenantKey(), "近一个月"));
        recentMonthOption.setId(RequestListCenterTimeScopeEnum.RECENT_MONTH.getId());

        ScopeOptions recentThreeMonthOption = new ScopeOptions();
        recentThreeMonthOption.setContent(SystemEnv.getHtmlLabelName(RequestListCenterTimeScopeEnum.RECENT_THREE_MONTH.getDescId().longValue(),user.getLanguageId(), user.getTenantKey(), "近三个月"));
        recentThreeMonthOption.setId(RequestListCenterTimeScopeEnum.RECENT_THREE_MONTH.getId());

        ScopeOptions recentSixMonthOption = new ScopeOptions();
        recentSixMonthOption.setContent(SystemEnv.getHtmlLabelName(RequestListCenterTimeScopeEnum.RECENT_SIX_MONTH.getDescId().longValue(),user.getLanguageId(), user.getTenantKey(), "近六个月"));
        recentSixMonthOption.setId(RequestListCenterTimeScopeEnum.RECENT_SIX_MONTH.getId());

        ScopeOptions recentYearOption = new ScopeOptions();
        recentYearOption.setContent(SystemEnv.getHtmlLabelName(RequestListCenterTimeScopeEnum.RECENT_YEAR.getDescId().longValue(),user.getLanguageId(), user.getTenantKey(), "近一年"));
        recentYearOption.setId(RequestListCenterTimeScopeEnum.RECENT_YEAR.getId());

        return Arrays.asList(recentMonthOption, recentThreeMonthOption, recentSixMonthOption, recentYearOption);
    }

    /**
     * Converts an edited settings form into the stored shape that getUserSetting reads back. Tabs
     * and fields keep every entry with its enable flag, in form order, so the next read reproduces
     * that order. Null lists become empty lists rather than null.
     */
    public static FlowCenterSettingDbDto  settingToDb(FlowCenterSettingDto settingDto){
        FlowCenterSettingDbDto dbDto = new FlowCenterSettingDbDto();
        List<FlowCenterSettingDbDto.DisplayTab> displayTabs = Optional.ofNullable(settingDto.getDisplayTabDatas()).orElse(new ArrayList<>())
                .stream().map(tab -> new FlowCenterSettingDbDto.DisplayTab(tab.getId(), tab.getEnable())).collect(Collectors.toList());
        dbDto.setDisplayTab(displayTabs);

        List<FlowCenterSettingDbDto.DisplayField> displayFields = Optional.ofNullable(settingDto.getDisplayFieldDatas()).orElse(new ArrayList<>())
                .stream().map(field -> new FlowCenterSettingDbDto.DisplayField(field.getId(), field.getEnable())).collect(Collectors.toList());
        dbDto.setDisplayField(displayFields);

        // Only sort options marked selected are stored, each keeping its id and sort type.
        // Unselected options are rebuilt by getOrderColumn on the next read.
        List<FlowCenterSettingDbDto.OrderColumn> orderColumns = Optional.ofNullable(settingDto.getOrderFieldDatas()).orElse(new ArrayList<>())
                .stream().filter(FormDataDto::getSelected).map(column -> new FlowCenterSettingDbDto.OrderColumn(column.getId(), column.getSortType())).collect(Collectors.toList());
        dbDto.setOrderField(orderColumns);

        // Workflow and workflow-type picks keep only their ids, converted to Long.
        List<Long> workflowIds = Optional.ofNullable(settingDto.getWorkflowid()).orElse(new ArrayList<>())
                .stream().map(FlowCenterCheckedItemDto::getId).map(Long::new).collect(Collectors.toList());
        dbDto.setWorkflowId(workflowIds);
        List<Long> workflowTypes = Optional.ofNullable(settingDto.getWorkflowtype()).orElse(new ArrayList<>())
                .stream().map(FlowCenterCheckedItemDto::getId).map(Long::new).collect(Collectors.toList());
        dbDto.setWorkflowType(workflowTypes);
        // Page size and data range are copied as-is; a null page size later becomes 10 in
        // buildListParams.
        dbDto.setPageSize(settingDto.getPageSize());
        dbDto.setDataRange(settingDto.getDataRange());
        return dbDto;
    }

    /**
     * Formats how long a request has waited since it was received, as whole days and leftover
     * hours. Example: a 50-hour gap gives days 2 and hours 2, so the result is "2", the label
     * fetched with 61590, "2", then the label fetched with 61591. A 5-hour gap skips the day part
     * and gives "5" followed by the 61591 label.
     */
    public static String getStayTime(Date receiveDateTime, WeaUser user){
        // The hour gap is truncated to whole hours, so anything under an hour shows as 0 hours.
        long hours = DateUtil.between(new Date(), receiveDateTime, DateUnit.HOUR);
        long days = hours / 24L;
        hours = hours % 24L;
        // The day part appears only when at least one full day has passed; the hour part is always
        // appended, even when it is 0.
        String stayTimeStr = days > 0L ? (days + SystemEnv.getHtmlLabelName(61590L, user.getLanguageId(), user.getTenantKey(), "天")) : "";
        stayTimeStr = stayTimeStr + hours + SystemEnv.getHtmlLabelName(61591L, user.getLanguageId(), user.getTenantKey(), "小时");
        return stayTimeStr;
    }

}
