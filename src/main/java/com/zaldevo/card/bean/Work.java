/*
 * Holds one work task. The JsonColunm annotations bind fields to JSON keys, and one field is bound
 * to a database column through DbFieldInfo instead.
 */
package com.zaldevo.card.bean;

import com.zaldevo.card.db.DbFieldInfo;
import com.zaldevo.card.json.JsonColunm;

public class Work {

	/**任务ID*/
	@JsonColunm(name = "id")
	public int id;

	/**标题(如:面相小区第五期工作)*/
	@JsonColunm(name = "Type")
	public String title;

	/**工作地址*/
	@JsonColunm(name = "Addres")
	public String addres;

	/**
	 * Filled from the JSON key "Topic", not from a key named after start time.
	 */
	@JsonColunm(name = "Topic")
	public String startTime;

	@JsonColunm(name = "EndTime")
	public String endTime;

	/**执行状态(0=未开始,1=进行中,2=已完成,3=已失效)*/
	@JsonColunm(name = "Order")
	public int status;

	/**字段数据库不存在 用于本地真实时长记录*/
	@DbFieldInfo(columnName = "currentHandlerTime")
	public long currentProgressTime = 0;
}
