/*
 * Builds the left-hand workflow tree for the recycle list as hooks on AbstractRequestListTreeCmd,
 * with the dimension fixed to RECYCLE. The query wrapper comes from the recycle-specific factory
 * method, and among this class's hooks only parseOtherParams adds conditions to it. It is then
 * handed to RequestListTreeDao.selectRecycleLeftTree, and the rows are converted and sorted
 * without any tree query DTO.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRecycleListTreeCmd extends AbstractRequestListTreeCmd {

    @Autowired
    RequestListTreeDao listTreeDao;

    public GetRecycleListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.RECYCLE;
    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        return RequestListQueryWrapperFactory.getRecycleListQueryWrapper(this.params, this.user, "t1");
    }

    /**
     * Advanced search conditions are not applied to the recycle tree, so the wrapper passes
     * through unchanged.
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // A new DTO is built on each call from an empty string, false and the current user, and
        // only this DAO call uses it.
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto("", false, this.user);

        return listTreeDao.selectRecycleLeftTree(queryWrapper, treeQueryDto);
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // The two-argument converter is used, so neither the dimension nor a query DTO reaches the
        // conversion.
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, this.user);

        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
