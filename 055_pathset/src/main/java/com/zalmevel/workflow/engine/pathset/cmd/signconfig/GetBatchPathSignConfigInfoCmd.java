/*
 * Builds sign-opinion settings for a batch of workflow ids. Stored rows are loaded through the DAO
 * for the user's tenant. Each row then gets its upload folder's browser entities and a list form
 * of signShowSrc. Any requested id with no row gets a default entity. Results are gathered in a
 * map keyed by workflow id, so each id appears once.
 */
package com.zalmevel.workflow.engine.pathset.cmd.signconfig;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.dao.signconfig.SignConfigDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchPathSignConfigInfoCmd extends AbstractCommonCommand<List<WfpSignConfigEntity>> {

    /**
     * An empty list returns an empty result before any DAO or remote call; duplicate ids collapse
     * into one result entry.
     */
    private List<Long> workflowIds;
    @Autowired
    SignConfigDao signConfigDao;
    @Autowired
    UserService userService;

    /**
     * The user is stored on the inherited field. Its tenant key scopes the DAO query, and its user
     * id picks the employee sent with each folder lookup.
     */
    public GetBatchPathSignConfigInfoCmd(List<Long> workflowIds,WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }


    @RpcReference
    private RemoteBrowserService remoteBrowserService;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpSignConfigEntity> execute(CommandContext commandContext) {
        List<WfpSignConfigEntity> wfpSignConfigEntities = new ArrayList<>();

        if (workflowIds.size() <= 0) {
            return wfpSignConfigEntities;
        }

        //批量返回查询
        List<WfpSignConfigEntity> batchSignConfig = new ArrayList<>();
        // Each page of ids is queried separately, and every page's rows are appended to one shared
        // list.
        WorkflowPageUtil.wrapperPageExecute(workflowIds, pageIds -> {
            batchSignConfig.addAll(signConfigDao.getBatchSignConfig(pageIds, user.getTenantKey()));
        });

        Map<Long, WfpSignConfigEntity> wfpSignConfigEntityMap = new HashMap<>();
        // One remote browser call is made per stored row, so n rows cost n round trips.
        for (WfpSignConfigEntity entity : batchSignConfig) {
            //查询上传目录对应的文件夹
            List<BrowserParam> paramList = new ArrayList<>();
            BrowserParam param = new BrowserParam();
            param.setModule("DOCUMENT");
            param.setFromModule("workflow");
            param.setBrowserType("folder");
            // The query carries the single upload catalog id of this row.
            param.setIds(Arrays.asList(entity.getUploadCatalog()));
            param.setUser(userService.getSimpleEmployeeById(user.getUserId()));
            paramList.add(param);
            Map<String, List<BrowserEntity>> map = remoteBrowserService.queryBrowserByParam(paramList);
            List<BrowserEntity> result = new ArrayList<>();
            // With an empty map the folder list stays empty; otherwise it is whatever the "folder"
            // key holds.
            if (!map.isEmpty()) {
                result = map.get("folder");
            }
            entity.setUploadCatalogEntitys(result);

            List<String> selectedOption = new ArrayList<>();
            //返回哪些选中项
            if (entity.getSignShowSrc() == 1 || entity.getSignShowSrc() == 2) {
                //获取选中
                selectedOption.add(DataTransUtil.null2String(entity.getSignShowSrc()));
            }
            // Value 3 expands to both options, so 3 gives ["1","2"] and 2 gives ["2"]; any other
            // value leaves the list empty.
            if (entity.getSignShowSrc() == 3) {
                //全选
                selectedOption.add("1");
                selectedOption.add("2");
            }
            entity.setSignShowSrcList(selectedOption);
            // If two rows share a workflow id, the later one replaces the earlier.
            wfpSignConfigEntityMap.put(entity.getWorkflowId(), entity);
        }

        // Ids already filled from stored rows are skipped; only ids with no row reach the default
        // branch.
        for (Long workflowId : workflowIds) {
            WfpSignConfigEntity entity = wfpSignConfigEntityMap.get(workflowId);
            if (entity != null) {
                continue;
            }
            // Defaults skip the folder lookup, so that field stays unset; signShowSrcList matches
            // signShowSrc 3.
            entity = new WfpSignConfigEntity();
            //默认配置项
            this.getDefaultSet(entity);
            // Each default entity gets its own mutable list rather than a shared one.
            entity.setSignShowSrcList(new ArrayList<>(Arrays.asList("1", "2")));
            entity.setWorkflowId(workflowId);
            wfpSignConfigEntityMap.put(entity.getWorkflowId(), entity);
        }

        // The order follows HashMap iteration, not the order of the input ids.
        return wfpSignConfigEntityMap.values().stream().collect(Collectors.toList());
    }

    /**
     * 批量签字意见获取初始化数据时调用
     */
    private void getDefaultSet(WfpSignConfigEntity wfpSignConfigEntity){
        // The defaults use order 0 and source 3, which is both options; all allow and view flags
        // are on, ranges are 0, and there is no relate value.
        wfpSignConfigEntity.setSignShowOrder(0);
        wfpSignConfigEntity.setSignShowSrc(3);
        wfpSignConfigEntity.setViewRelateSign(1);
        wfpSignConfigEntity.setViewForwardSign(1);
        wfpSignConfigEntity.setAllowSignRelate(1);
        wfpSignConfigEntity.setAllowSignUpload(1);
        wfpSignConfigEntity.setAllowSignLocation(1);
        wfpSignConfigEntity.setAllowSignEmoticon(1);
        wfpSignConfigEntity.setAllowSignAt(1);
        wfpSignConfigEntity.setInformHrmRange(0);
        wfpSignConfigEntity.setRelateRangeSelect(0);
        wfpSignConfigEntity.setRelateMatterRangeValue("");
        // -1 marks the upload catalog of a default entity.
        wfpSignConfigEntity.setUploadCatalog(-1L);
    }

}
