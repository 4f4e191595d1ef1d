/*
 * Groups a search keyword, a list dimension and a map of highlight details keyed by Long ID for
 * data-score handling. The class only stores and returns these values, with no checks on any of
 * them.
 */
package com.zalmevel.workflow.common.dto.list.es;

import com.zalmevel.esearch.search.api.entity.FullsearchResultDetailEntity;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;
import java.util.Map;

public class WflHandleDataScoreParamsDto implements Serializable {

    /**
     * 关键词
     */
    private String keyWord;

    /**
     * 维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * 搜索高亮信息
     */
    private Map<Long, FullsearchResultDetailEntity> hightLightInfo;


    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    /**
     * Returns the stored map itself, so a caller that adds or removes entries changes what later
     * readers see.
     */
    public Map<Long, FullsearchResultDetailEntity> getHightLightInfo() {
        return hightLightInfo;
    }

    public void setHightLightInfo(Map<Long, FullsearchResultDetailEntity> hightLightInfo) {
        this.hightLightInfo = hightLightInfo;
    }
}
