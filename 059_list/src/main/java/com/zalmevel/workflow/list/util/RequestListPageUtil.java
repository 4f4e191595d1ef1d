/*
 * Builds the page identifier and the page size used by request lists; every method is static.
 * getRequestListPageUid picks a base string by list dimension, unless a batch-operation type or
 * the no-disturb flag takes precedence, then appends suffixes for workflow, flow-center app,
 * custom query and resource list. The two shorter overloads only pack their arguments into a
 * RequestListPageUidBuildDto. getPageSize walks an ordered chain of overrides. On the first page
 * it may replace the size with one stored for the dto's page uid through CommonPageUtil.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.component.util.CommonPageUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: RequestListPageUtil
 */
@Component
public class RequestListPageUtil {
    private static RequestListPageUtil requestListPageUtil;

    @PostConstruct
    public void init() {
        requestListPageUtil = this;
    }

    /**
     * 分隔符
     */
    private static final String SPLIT = "_";

    /**
     * 高级筛选的分隔符
     */
    public static final String CUSTOM_QUERY = "customQuery";

    /**
     * 流程中心应用分隔符
     */
    private static final String FLOW_CENTER_APP = "flowcenter";


    /**
     * 免打扰列表分隔符
     */
    private static final String NO_DISTRUB_LIST = "noDistrubList";

    /**
     * 资源列表分隔符
     */
    private static final String RESOURCE_LIST = "resourceList";


    /**
     * 待办/已办/归档列表的移动端pageSize
     */
    private static final int MOBLE_PAGESIZE = 20;

    /**
     * 待办/已办/归档列表的PCpageSize
     */
    private static final int PC_PAGESIZE = 10;

    /**
     * 待办/已办/归档列表的移动端-瀑布流pageSize
     */
    private static final int WATER_FALL_PAGESIZE = 25;

    /**
     * 分页模式切换为加载更多时的pageSize
     */
    private static final int PAGE_MODE_TO_MORE_SIZE = 20;


    private static final Logger logger = LoggerFactory.getLogger(RequestListPageUtil.class);


    /**
     * 返回列表pageuid
     *
     * @param dimension
     * @return
     */
    public static String getRequestListPageUid(RequestListDimensionEnum dimension) {
        // Passing a null batch type means the uid comes from the dimension switch below.
        return getRequestListPageUid(dimension, null);
    }


    /**
     * 返回列表pageuid
     *
     * @param dimension
     * @param batchOptType
     * @return
     */
    public static String getRequestListPageUid(RequestListDimensionEnum dimension, RequestListBatchOptTypeEnum batchOptType) {
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(dimension);
        pageUidBuildDto.setBatchOptType(batchOptType);
        return getRequestListPageUid(pageUidBuildDto);
    }

    /**
     * 返回列表pageuid
     *
     * @param pageUidBuildDto
     * @return
     */
    public static String getRequestListPageUid(RequestListPageUidBuildDto pageUidBuildDto) {
        // A batch operation type wins over everything else. The dimension, no-disturb flag and all
        // suffixes are ignored, and the result is the fixed prefix, "_", then the enum's batch
        // type.
        if (pageUidBuildDto.getBatchOptType() != null) {
            return "332a1021-6598-4d03-bcd6-620f7325afa7" + SPLIT + pageUidBuildDto.getBatchOptType().getBatchType();
        }
        if (pageUidBuildDto.isNoDistrubList()) {
            return "0f57de4d-89bb-4b96-ac78-48ce9b834592" + SPLIT + NO_DISTRUB_LIST;
        }

        String pageUid = "";
        RequestListDimensionEnum dimension = pageUidBuildDto.getDimension();
        // Switching on a null dimension throws NullPointerException. A dimension not listed falls
        // to default and leaves pageUid empty, so any suffix added later makes the result start
        // with "_".
        switch (dimension) {
            case TODO:
                pageUid = "0f57de4d-89bb-4b96-ac78-48ce9b834592";
                break;
            case DONE:
                pageUid = "a789a53d-942d-4c88-85c4-4b95976cb2bb";
                break;
            case MINE:
                pageUid = "71f4907f-1842-4c33-a3bb-337c397b57ea";
                break;
            case DRAFT:
                pageUid = "3feb909a-4f14-4239-82ee-d41cf245204e";
                break;
            case SUBORDINATE:
                pageUid = "fd2bd62d-74d4-41b6-950c-093b370ad58f";
                break;
            case ALL:
                pageUid = "129d9056-0fba-4b9c-9f14-05bdcd4e2b4f";
                break;
            case RECYCLE:
                pageUid = "6641dac6-8e0b-4725-8276-22e88f8aea77";
                break;
            case RECYCLE_WORKFLOW:
                pageUid = "57995699-c343-4e82-8ee5-8d17b8d19282";
                break;
            case SHARE:
                pageUid = "527f87c3-6c67-46ba-bfb5-35338c2bef0c";
                break;
            case MONITOR:
                pageUid = "e2224e2f-09f6-402d-aa52-b792d1827f9a";
                break;
            case ATTENTION:
                pageUid = "8c7aa31c-741b-4e66-9d2d-82a45d65e1b6";
                break;
            case INTERVENE:
                pageUid = "c6e8d801-ca49-4ba2-b85a-82082ee5e265";
                break;
            case BATCH_PRINT:
                pageUid = "224db007-5d2f-4808-8161-264a6f075715";
                break;
            case BATCH_TODOC:
                pageUid = "3ae7877a-fc70-4adc-8367-332617ec48fe";
                break;
            case SUPERVISE:
                pageUid = "04e64b3e-a07a-408b-81df-b4ccfcfbb430";
                break;
            case SMART_PROCESS:
                pageUid = "0c6305a8-a6b6-486e-835a-dbe89c1a858c";
                break;
            case COMING:
                pageUid = "07bed4bb-d16d-4e92-be3e-5246db4494d1";
                break;
            default:
                break;
        }
        // Suffixes are added in a fixed order: workflow, flow-center app, custom query, resource
        // list. Each is added only when its id is positive or its flag is true. Example: DONE with
        // workflowId 5 and customQueryId 7 gives the DONE string followed by "_5_customQuery_7".
        if (pageUidBuildDto.getWorkflowId() > 0) {
            pageUid += ("_" + pageUidBuildDto.getWorkflowId());
        }
        if (pageUidBuildDto.getFlowCenterAppId() > 0) {
            pageUid += ("_" + FLOW_CENTER_APP + "_" + pageUidBuildDto.getFlowCenterAppId());
        }
        if (pageUidBuildDto.getCustomQueryId() > 0) {
            pageUid += ("_" + CUSTOM_QUERY + "_" + pageUidBuildDto.getCustomQueryId());
        }
        if (pageUidBuildDto.isResourceList()) {
            pageUid += ("_" + RESOURCE_LIST);
        }

        return pageUid;
    }


    /**
     * Rules are checked in order and the first match returns, so export beats mobile, mobile beats
     * waterfall, and waterfall beats the load-more mode. Only the last branch depends on the page
     * number.
     */
    public static int getPageSize(RequestListPageSizeBuildDto pageSizeBuildDto) {
        //如果是导出
        if (pageSizeBuildDto.isExportModel()) {
            // In export mode the caller's size is returned unchanged, even when it is zero or
            // negative.
            return pageSizeBuildDto.getPageSize();
        }
        if (pageSizeBuildDto.isMobile()) {
            return MOBLE_PAGESIZE;
        }
        if (pageSizeBuildDto.getListView() == ListViewEnum.LISTVIEW_WATERFALL) {
            return WATER_FALL_PAGESIZE;
        }
        //返回分页模式下，分页数量是20
        if (pageSizeBuildDto.isControlPageModeToMore()) {
            return PAGE_MODE_TO_MORE_SIZE;
        }
        // The baseline is 10, replaced by the custom default only when that default is positive.
        // Both later branches override this baseline only with a positive value.
        int pageSize = PC_PAGESIZE;
        if (pageSizeBuildDto.getCustomDefPageSize() > 0) {
            pageSize = pageSizeBuildDto.getCustomDefPageSize();
        }
        //判断：如果是第一页
        if (pageSizeBuildDto.getCurrent() <= 1) {
            //如果页面uid不为空
            if (StringUtils.isNotEmpty(pageSizeBuildDto.getPageUid())) {
                // With no user, the size is read by page uid alone; otherwise it is read for that
                // user id and tenant key. Any exception is logged and leaves compPageSize at 0.
                WeaUser currUser = pageSizeBuildDto.getCurrUser();
                int compPageSize = 0;
                try {
                    if (currUser == null) {
                        compPageSize = CommonPageUtil.getPageSize(pageSizeBuildDto.getPageUid());
                    } else {
                        compPageSize = CommonPageUtil.getPageSizeForm(pageSizeBuildDto.getPageUid(), currUser.getUserId().longValue(), currUser.getTenantKey());
                    }
                } catch (Exception e) {
                    logger.error("err:", e);
                }
                // A zero result, from a failed or empty lookup, keeps the baseline. Example:
                // stored size 0 and custom default 15 gives 15.
                if (compPageSize > 0) {
                    pageSize = compPageSize;
                }
            }

        } else {
            // Later pages use the size the request carries. Example: current 3 with pageSize 50
            // returns 50, while pageSize 0 falls back to the custom default or 10.
            if (pageSizeBuildDto.getPageSize() > 0) {
                pageSize = pageSizeBuildDto.getPageSize();
            }
        }
        return pageSize;
    }


}
