/*
 * Keeps the SQL text used by InteractionMessageDao: the InteractionMessage schema, a column
 * migration, the 15-column insert and five conversation selects filtered by Fromer and Toer. Every
 * select returns all columns sorted by showTime descending, so the dao's reads by column index
 * depend on the column order in createTableSql.
 */
package com.garrelor.database;

/**
 * The full-conversation and latest-page selects are the same text; only the dao caps the page at
 * 15 rows. showTime<? and showTime>? are strict, so a row at exactly the given time matches
 * neither.
 */
public class InteractionMessageSql {

	//有message的ID键创建
	public static String createTableSql = "create table if not exists InteractionMessage("
			+ "ID varchar(50) primary key not null,"
			+ "Fromer varchar(20),"
			+ "Paras varchar(20),"
			+ "Toer varchar(20),"
			+ "time float,"
			+ "interactType integer,"
			+ "isSuccess integer,"
			+ "showTime number(30),"
			+ "Command integer,"
			+ "MessageType integer,"
	        + "imgUrl varchar(50),"
	        + "MessageId varchar(50),"
            + "isRead varchar(10),"
            + "isShowTime Integer,"
            + "recordState Integer"
			+ ")";

	/**
	 * Appends recordState with default 0 to a table created without it, which puts it at index 14
	 * as the dao's reads expect.
	 */
	public static String alterAddRecordStateSql = "alter table InteractionMessage add "
			+ "recordState integer default 0";

	/**
	 * 插入互动
	 */
	public static String insertSql = "insert into InteractionMessage(ID" + ","
			+ "Fromer" + "," + "Paras" + "," + "Toer" + "," + "time" + ","
			+ "interactType" + "," + "isSuccess" + "," + "showTime" + ","
			+ "Command" + "," + "MessageType" + "," + "imgUrl" + ","
            + "MessageId" + "," + "isRead" + "," + "isShowTime" + "," + "recordState"
            + ")" + "values(" + "?" + "," + "?" + "," + "?" + "," + "?" + ","
            + "?" + "," + "?" + "," + "?" + "," + "?" + "," + "?" + "," + "?"
            + "," + "?" + "," + "?" + "," + "?" + "," + "?" + ","  + "?" + ")";
	
	/**
	 * 查询互动
	 * 注意此时排序是按showTime降序，在读取时将新数据插到表头
	 */
	public static String selectConversation = "select * from InteractionMessage where Fromer=? and Toer=? order by showTime desc";
	
	// 查询最新15条互动（条数由调用方限制）
	public static String selectConversationLatest = "select * from InteractionMessage where Fromer=? and Toer=? order by showTime desc";

	// 查询早于某时间的互动
	public static String selectConversationOlderThan = "select * from InteractionMessage where Fromer=? and Toer=? and showTime<? order by showTime desc";

	// 查询晚于某时间的互动
	public static String selectConversationNewerThan = "select * from InteractionMessage where Fromer=? and Toer=? and showTime>? order by showTime desc";
	
	// 查询未读互动
	public static String selectConversationUnread = "select * from InteractionMessage where Fromer=? and Toer=? and isRead=0 order by showTime desc";
	
}
