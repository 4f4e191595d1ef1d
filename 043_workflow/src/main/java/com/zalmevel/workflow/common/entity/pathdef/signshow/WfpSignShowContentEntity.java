/*
 * Wraps an HTML template that lays out opinions and cuts it into the part before, inside and after
 * a table block bounded by the $viewdesc_table_start$ and $viewdesc_table_end$ markers. getHtml
 * turns paragraph tags into div tags on each read. getTableHtml starts from that result, swaps
 * marked span texts for localized labels through replaceDescLabel, finds the marker rows or divs
 * by regex and returns the chosen slice. The startTagBackGround field is shared: getTableHtml and
 * calStartTagBackGround can each write it, and getStartTagBackGround returns whichever wrote last.
 */
package com.zalmevel.workflow.common.entity.pathdef.signshow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewContentTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WfpSignShowContentEntity implements Serializable {
	
	/** html字符串 */
	private String html;
	/** 标记替换相关字段的关键字  */
	private List<String> keys;
	/** 是否包含其他元素 */
	private boolean hasOtherElement;
	/**
	 * Style text of the marker row; null until getTableHtml or calStartTagBackGround sets it, and
	 * no constructor takes it.
	 */
	private String startTagBackGround;


	public WfpSignShowContentEntity(String html, List<String> keys, boolean hasOtherElement) {
		super();
		this.html = html;
		this.keys = keys;
		this.hasOtherElement = hasOtherElement;
	}
	
	public WfpSignShowContentEntity() {
		super();
	}
	
	/**
	 * Works on a copy, so the html field keeps its p tags; a bare <p> or a <p style= opening
	 * becomes a div, a p opening with any other attribute keeps its name, and every closing </p>
	 * becomes </div>.
	 */
	public String getHtml() {
		String _html = this.html;
		_html = _html.replaceAll("<p>|<P>", "<div>");
		_html = _html.replaceAll("</p>|</P>", "</div>");
		_html = _html.replaceAll("<p style=|<P style=", "<div style=");
		return _html;
	}
	/**
	 * 是否包含表格标签块（同时包含开始和结束关键字）
	 * @return
	 */
	public boolean hasTableTag() {
    	// True when both markers appear anywhere in the converted text, in any order; it does not
    	// check that they sit in tr or div blocks that getTableHtml can locate.
    	String _html = DataTransUtil.null2String(this.getHtml());
    	return _html.indexOf("$viewdesc_table_start$")>-1 && _html.indexOf("$viewdesc_table_end$")>-1;
    }
	
	/**
	 * 获取表格内容html
	 * type 0:开始标签之前的内容 1:开始标签和结束标签之间的内容 2:结束标签后面的内容
	 * @param type
	 * @param user
	 * @return
	 */
	public String getTableHtml(int type, WeaUser user) {
		// With a null rowNum, no background is captured for this call.
		return getTableHtml(type, user, null);
	}



	/**
	 * Jsoup only finds the span text; the swap is a plain string replace on the raw HTML, so each
	 * copy of that text anywhere in the string becomes the label. The language id falls back to 7
	 * when user is null.
	 */
	public String replaceDescLabel(String _html, WeaUser user) {
		Document doc = Jsoup.parse(_html);
		for (WfpSignShowViewContentTypeEnum showTypeEnum : WfpSignShowViewContentTypeEnum.values()) {
			String textValue = doc.select("span[name=$"+showTypeEnum.getLabelKey()+"$]").text();
			if(!"".equals(textValue)) {
				String replacement = DataTransUtil.null2String(SystemEnv.getHtmlLabelName(showTypeEnum.getLabelId(), user != null ? user.getLanguageId():7, showTypeEnum.getName()));
				_html = _html.replace(textValue,replacement);
			}
		}
		return _html;
	}

	/**
	 * 获取表格内容html
	 * type 0:开始标签之前的内容 1:开始标签和结束标签之间的内容 2:结束标签后面的内容
	 * @param type
	 * @param user
	 * @param rowNum
	 * @return
	 */
	public String getTableHtml(int type, WeaUser user, Integer rowNum) {
		String _html = this.getHtml();
		_html = replaceDescLabel(_html, user);
		// The lazy match pairs each <tr with its nearest </tr>. A block's offset comes from
		// indexOf on its text, which finds the first identical copy; when several rows hold the
		// same marker, the last row found wins.
		String regex = "<tr[\\s\\S]+?</tr>";
	    Pattern trPattern = Pattern.compile(regex);
	    Matcher trMatcher = trPattern.matcher(_html);
	    int startTagBegine = -1;
	    int startTagEnd = -1;
	    int endTagBegine = -1;
	    int endTagEnd = -1;
	    while (trMatcher.find()) {
	        String value = DataTransUtil.null2String(trMatcher.group());
	        if (value.indexOf("$viewdesc_table_start$") > -1) {
	            startTagBegine = _html.indexOf(value);
	            startTagEnd = _html.indexOf(value) + value.length();
	        }
	        if (value.indexOf("$viewdesc_table_end$") > -1) {
                endTagBegine = _html.indexOf(value);
	            endTagEnd = _html.indexOf(value) + value.length();
	        }
	    }
        // The div scan runs only when a marker was not found in a row, and it keeps the first div
        // found for each missing marker, so a marker already found in a row is not overwritten.
        regex = "<div[\\s\\S]+?</div>";
        Pattern divPattern = Pattern.compile(regex);
        Matcher divMatcher = divPattern.matcher(_html);
        if (startTagBegine == -1 || endTagBegine == -1) {
            while (divMatcher.find()) {
                String value = DataTransUtil.null2String(divMatcher.group());
                if (value.indexOf("$viewdesc_table_start$") > -1 && startTagBegine == -1) {
                    startTagBegine = _html.indexOf(value);
                    startTagEnd = _html.indexOf(value) + value.length();
                }
                if (value.indexOf("$viewdesc_table_end$") > -1 && endTagBegine == -1) {
                    endTagBegine = _html.indexOf(value);
                    endTagEnd = _html.indexOf(value) + value.length();
                }
            }
        }
	    
	    String tableStartTag = DataTransUtil.null2String(_html.substring(startTagBegine, startTagEnd));
	    
	    String startTagBackGround = "";
	    // Only odd row numbers take a background, so rowNum 1 or 3 qualifies and 2 does not. The
	    // scan covers the whole template, not just the start block, and keeps the last
	    // background...; match.
	    if(type == 1 && rowNum != null && rowNum%2 == 1 && tableStartTag.indexOf("background")>-1){
	    	regex = "background[\\s\\S]+?;";
		    Pattern bgPattern = Pattern.compile(regex);
		    Matcher bgMatcher = bgPattern.matcher(_html);
		    while (bgMatcher.find()) {
		        startTagBackGround = DataTransUtil.null2String(bgMatcher.group());
		        this.startTagBackGround = startTagBackGround;
		    }
	    }
	    
	    // For A<tr>..$viewdesc_table_start$..</tr>B<tr>..$viewdesc_table_end$..</tr>C, type 0
	    // gives A, type 1 gives B and type 2 gives C; any other type returns the full
	    // label-replaced text.
	    if(type == 0) {
	    	_html = _html.substring(0, startTagBegine);
	    } else if(type == 1) {
	    	_html = _html.substring(startTagEnd, endTagBegine);
	    } else if(type == 2) {
	    	_html = _html.substring(endTagEnd);
	    }
	    //type为1时，在tr上面加上行号属性
	    regex = "<tr[\\s\\S]+?>";
	    Pattern trTagPattern = Pattern.compile(regex);
	    Matcher trTagMatcher = trTagPattern.matcher(_html);
	    // String.replace tags each <tr in the slice with the same id, so rowNum 3 turns each <tr
	    // into <tr row-id="3".
	    if(type == 1 && trTagMatcher.find() && _html.contains("<tr")) {
	    	_html = _html.replace("<tr", "<tr row-id=\""+rowNum+"\"");
	    }
		return _html;
	}
	
	public void setHtml(String html) {
		this.html = html;
	}
	public List<String> getKeys() {
		return keys;
	}
	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
	
	public boolean isHasOtherElement() {
		return hasOtherElement;
	}
	public void setHasOtherElement(boolean hasOtherElement) {
		this.hasOtherElement = hasOtherElement;
	}

	/**
	 * Takes the style of the first tr whose td holds an element with id viewdesc_table_start, and
	 * adds a semicolon when one is missing, so background:#eee becomes background:#eee;. If no row
	 * matches, the field keeps its earlier value.
	 */
	public void calStartTagBackGround(WeaUser user){
		String _html = this.getHtml();
		Document htmldoc = Jsoup.parseBodyFragment(_html);

		Elements trelements = htmldoc.select("tr");
		if(trelements!=null && trelements.size()>0){
			for(Element trelement : trelements){
				Elements tdelements = trelement.select("td");
				boolean isCaled = false;
				if(!tdelements.isEmpty()){
					for(Element td : tdelements){
						if(td.getElementById("viewdesc_table_start")!=null){
							startTagBackGround = DataTransUtil.null2String(trelement.attr("style"));
							//有样式时补全末尾的分号
							if(!startTagBackGround.equals("")&&!startTagBackGround.endsWith(";")){
								startTagBackGround = startTagBackGround+";";
							}
							isCaled = true;
							break;
						}
					}
				}
				if(isCaled){
					break;
				}
			}
		
		}
	}

	/**
	 * Null if neither getTableHtml nor calStartTagBackGround has set it.
	 */
	public String getStartTagBackGround(){
		return startTagBackGround;
	}
}
