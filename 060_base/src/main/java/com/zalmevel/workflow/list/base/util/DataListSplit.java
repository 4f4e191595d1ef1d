/*
 * Splits a list into consecutive sublists of at most maxOffSet elements and hands them out through
 * a for-each loop. The cursor fields live on the instance, not on the iterator, so every
 * iterator() call shares them: each instance is walked once, and a later loop resumes where an
 * earlier one stopped.
 */
package com.zalmevel.workflow.list.base.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.validation.constraints.NotNull;

/**
 * 列表长或者批量请求接口时，需要分割数据
 *
 * @param <T> 列表元素类型
 */
public class DataListSplit<T> implements Iterable<List<T>> {
    private List<T> dataList;
    private final int maxOffSet;
    private int currentIndex;
    private int startIndex;
    private int size;

    /**
     * @param dataList  需要进行分隔的列表
     * @param maxOffSet 分隔最大量
     */
    public DataListSplit(List<T> dataList, int maxOffSet) {
        if (dataList == null) {
            dataList = Collections.emptyList();
        }
        this.dataList = dataList;
        this.maxOffSet = maxOffSet;
        // The size is fixed here, and a null list has already become an empty one, so hasNext is
        // false at once.
        size = dataList.size();
    }

    @NotNull
    @Override
    public Iterator<List<T>> iterator() {
        return new Iterator<List<T>>() {

            @Override
            public boolean hasNext() {
                return currentIndex < size;
            }

            @Override
            public List<T> next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // The end index moves by maxOffSet and is clamped to size: with 1200 elements and
                // maxOffSet 500 the chunks are [0,500), [500,1000) and [1000,1200). Each chunk is
                // a subList view of dataList.
                startIndex = currentIndex;
                currentIndex = startIndex + maxOffSet;
                if (currentIndex < size) {
                    return dataList.subList(startIndex, currentIndex);
                } else {
                    return dataList.subList(startIndex, size);
                }
            }
        };
    }
}
