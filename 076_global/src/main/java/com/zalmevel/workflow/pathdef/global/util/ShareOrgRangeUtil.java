/*
 * Dispatches share-organization-range events to handler beans, and formats range rows for display
 * and for logging. On the first call to handler, init scans the Spring context once. It keeps the
 * beans that carry ShareOrgRangeAnno and implement ShareOrgRangeHandler in a static list. handler
 * then invokes each cached handler whose annotation lists the given type id.
 * getShareOrgRangeShowData and getLogData read the same row keys (objTypeSpan, obj_id, level), and
 * fixedGrouping splits a list into fixed-size chunks.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.global.annotation.ShareOrgRangeAnno;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.handler.ShareOrgRangeHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 工作流范围共享下的通用类
 */
@Component
public class ShareOrgRangeUtil {

	private static final Logger logger = LoggerFactory.getLogger(ShareOrgRangeUtil.class);

	/**
	 * Static and volatile, so the list built once is shared by all instances and other threads see
	 * it fully built; null means the context has not been scanned yet.
	 */
	private static volatile List<ShareOrgRangeHandler> handlers = null;

	private void init() {
		if ( handlers != null ) {
			return;
		}
		synchronized ( ShareOrgRangeUtil.class ) {
			if ( handlers != null ) {
				return;
			}
			// The list is filled locally and assigned only at the end, so a thread that passes the
			// unlocked null check never sees a half-filled list; annotated beans of any other type
			// are skipped.
			final List<ShareOrgRangeHandler> found = new ArrayList<>();

			final Map<String, Object> beans = SpringBeanUtil.getContext().getBeansWithAnnotation( ShareOrgRangeAnno.class );
			if ( beans != null && beans.size() > 0 ) {
				for ( Map.Entry<String, Object> entry : beans.entrySet() ) {
					final Object handler = entry.getValue();
					if ( handler instanceof ShareOrgRangeHandler ) {

						found.add( ( ShareOrgRangeHandler ) handler );
					}
				}
			}
			handlers = found;
		}
	}

	/**
	 * 指定类别对应的业务处理器对接口调用方法
	 *
	 * @param shareOrgRangeTypeEnum
	 * @param param
	 */
	public void handler( WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum , ShareOrgRangeHandlerParam param ) {
		init();
		if ( null != handlers ) {
			handlers.forEach( handler -> {
				// A failure in one handler is logged and the loop moves on to the remaining
				// handlers; this includes a handler class whose annotation cannot be found.
				try {
					// Spring's findAnnotation also searches superclasses and interfaces, so a
					// handler whose annotation sits on a parent type is still matched.
					ShareOrgRangeAnno annotation = AnnotationUtils.findAnnotation( handler.getClass() , ShareOrgRangeAnno.class );
					List<Integer> typeIds = Arrays.asList( annotation.types() ).stream().map( type -> type.getTypeid() ).collect( Collectors.toList() );
					if ( null != typeIds && typeIds.contains( shareOrgRangeTypeEnum.getTypeid() ) ) {
						handler.handler( shareOrgRangeTypeEnum , param );
					}
				} catch ( Exception e ) {
					logger.error( "Exception" , e );
				}
			} );
		}
	}

	/**
	 * 转化前端页面需要显示的数据
	 *
	 * @param datas
	 */
	public List<String> getShareOrgRangeShowData( List<Map<String, Object>> datas ) {
		List<String> list = new ArrayList<>();
		if ( null != datas ) {
			datas.forEach( data -> {
				String objTypeSpan = DataTransUtil.null2String( data.get( "objTypeSpan" ) );
				String obj_id = DataTransUtil.null2String( data.get( "obj_id" ) );
				String level = DataTransUtil.null2String( data.get( "level" ) );
				// Example: objTypeSpan "Dept", obj_id "12" and level "3" give "Dept:12 3", while
				// an empty level gives just "Dept:12".
				String content = objTypeSpan + ":" + obj_id;
				if ( !"".equals( level ) ) {
					content += " " + level;
				}
				list.add( content );
			} );
		}
		return list;
	}

	/**
	 * 获得日志存储数据
	 *
	 * @param datas
	 */
	public List<Map<String, Object>> getLogData( List<Map<String, Object>> datas ) {
		List<Map<String, Object>> list = new ArrayList<>();
		if ( null != datas ) {
			datas.forEach( data -> {
				// Each row is copied into a new map holding only these four keys, each converted
				// to a string, so any other keys of the input row are dropped.
				Map<String, Object> map = new HashMap<>();
				map.put( "objTypeSpan" , DataTransUtil.null2String( data.get( "objTypeSpan" ) ) );
				map.put( "obj_id" , DataTransUtil.null2String( data.get( "obj_id" ) ) );
				map.put( "level" , DataTransUtil.null2String( data.get( "level" ) ) );
				map.put( "id" , DataTransUtil.null2String( data.get( "id" ) ) );
				list.add( map );
			} );
		}
		return list;
	}

	/**
	 * List等分拆解 n为N等分数
	 */
	public <T> List<List<T>> fixedGrouping( List<T> source , int n ) {
		List<List<T>> result = new ArrayList<>();
		//source为空或者空的list或n等分数<=0，返回resultList
		if ( null == source || source.size() == 0 || n <= 0 ) {
			return result;
		}
		// n is the number of elements per chunk, not the number of chunks; for example, 7 elements
		// with n = 3 give quotient 2 and remainder 1, so the chunks are [0,3), [3,6) and the tail
		// [6,7).
		int remainder = source.size() % n;
		// (先计算出余数)
		int size = ( source.size() / n );
		// 然后是商
		for ( int i = 0; i < size; i++ ) {
			//左闭右开
			List<T> subset = null;
			// subList returns views backed by source, so the chunks' behaviour is undefined if
			// source is structurally modified afterwards.
			subset = source.subList( i * n , ( ( i + 1 ) * n ) );
			result.add( subset );
		}
		if ( remainder > 0 ) {
			//左闭右开
			List<T> subset = null;
			subset = source.subList( size * n , size * n + remainder );
			result.add( subset );
		}
		return result;
	}
}
