/*
 * Collects what is needed to merge a cached tree with new data. It holds the previously cached
 * tree rows, the incremental result with its valid rows and invalid workflow ids, the validity
 * check result and the dimension. The same CacheTreeValidResDto type is also held by
 * GetIncrementTreeDataParamsDto, so one check result can be carried through both the fetch step
 * and this merge step. Every field starts null and is filled through the setters.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;

import java.io.Serializable;
import java.util.List;

public class MergeCacheTreeDataParamsDto implements Serializable {

    /**
     * 历史缓存树数据
     */
    private List<RequestListTreeDataEntity> historyCacheTreeData;

    /**
     * 增量结果集
     */
    private IncrementTreeDataResDto resDto;

    /**
     * 校验缓存树有效性结果
     */
    private CacheTreeValidResDto validResData;

    /**
     * 维度
     */
    private RequestListDimensionEnum dimension;

    public List<RequestListTreeDataEntity> getHistoryCacheTreeData() {
        return historyCacheTreeData;
    }

    public void setHistoryCacheTreeData(List<RequestListTreeDataEntity> historyCacheTreeData) {
        this.historyCacheTreeData = historyCacheTreeData;
    }

    public CacheTreeValidResDto getValidResData() {
        return validResData;
    }

    public void setValidResData(CacheTreeValidResDto validResData) {
        this.validResData = validResData;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    /**
     * The incremental result keeps normal and ofs data in separate lists, so reading it means
     * checking both channels.
     */
    public IncrementTreeDataResDto getResDto() {
        return resDto;
    }

    public void setResDto(IncrementTreeDataResDto resDto) {
        this.resDto = resDto;
    }
}
