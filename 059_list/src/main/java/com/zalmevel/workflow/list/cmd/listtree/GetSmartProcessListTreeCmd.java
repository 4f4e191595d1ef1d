/*
 * Builds the left-hand workflow tree for the smart process list, with the dimension fixed to
 * SMART_PROCESS. The hooks share one wrapper on alias "t1", which is built from the user's list
 * conditions and refined by the advanced-search and parameter hooks. It is then passed to
 * RequestSmartProcessListDao together with a per-call DTO and the user, and the rows are converted
 * and sorted.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.dao.requestlist.RequestSmartProcessListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartProcessListTreeCmd extends AbstractRequestListTreeCmd {

    @Autowired
    RequestSmartProcessListDao smartProcessListDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    public GetSmartProcessListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SMART_PROCESS;
    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {

        // The base conditions are built with the ALL dimension rather than SMART_PROCESS, while
        // the search and parameter hooks below still use this.dimension.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL, this.params, this.user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "t1", true);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }

    /**
     * No default condition is added for this tree.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto("", false, this.user);
        // The DAO gets the full user object in addition to the DTO, which also carries the user.
        List<RequestListTreeDataEntity> batchToDocLeftTree = smartProcessListDao.selectSmartProcessLeftTree(queryWrapper, treeQueryDto, user);

        return batchToDocLeftTree;
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Conversion uses only the rows and the user, and the result is ordered by sortLeftTree.
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, this.user);

        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
