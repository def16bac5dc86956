/*
 * Stores interaction messages in the InteractionMessage table and reads them back as MessageModel
 * objects. Before each insert, saveMessage calls getMessageCount and getLatestUnshownMessage to
 * decide whether the message joins the sender's newest time group or opens a new one. The query
 * methods run InteractionMessageSql's selects, which sort by showTime descending, and reverse the
 * rows, so every returned list runs oldest first. All methods share the database handle that the
 * constructor takes from DatabaseHolder.
 */
package com.garrelor.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garrelor.message.model.MessageModel;
import com.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class InteractionMessageDao {

	private SQLiteDatabase database;

	public InteractionMessageDao() {
		database = DatabaseHolder.database;
	}

	/**
	 * 保存聊天数据
	 * 
	 * @param message
	 */
	public int saveMessage(MessageModel message) {
		// Becomes the return value: 1 only when the message joins an earlier anchor's group, 0
		// when it opens a new group or the lookup fails.
		boolean isShow = true;
		// getMessageCount adds 1 to any count it reads, so this branch runs only when its query
		// threw and it returned 0.
		if (getMessageCount() <= 0) {
			message.isShowTime = 0;
			isShow = false;
		} else {
		try {
			// Rows with isShowTime 0 act as group anchors; this fetches the sender's anchor with
			// the largest showTime, or null if the sender has none.
			MessageModel lastUnshownMessage = getLatestUnshownMessage(message.From);
			if (lastUnshownMessage != null) {
				// Whole minutes, truncated: an anchor at showTime 1000000 and a new one at 1359999
				// differ by 359999 ms, which is 5, so the message joins the group; 1360000 gives 6
				// and opens a new one.
				long timeDiff = (message.showTime - lastUnshownMessage.showTime) / 1000 / 60;
				if (timeDiff > 5) {
					message.isShowTime = 0;
					isShow = false;
				} else {
					message.isShowTime = 1;
				}
			} else {
				message.isShowTime = 0;
				isShow = false;
			}
		} catch (Exception e) {
			isShow = false;
			e.printStackTrace();
		}
		}
		
		try {
			// A new key is made on every call, so saving the same model twice stores two rows with
			// different IDs.
			message.UUID = DateUtils.generateUuid();
			// The 15 values follow the column order of InteractionMessageSql.insertSql, from ID to
			// recordState; adding or moving a column means changing both together.
			database.execSQL(InteractionMessageSql.insertSql, new Object[] {
					message.UUID,
					message.From,
					message.Paras,
					message.To,
					message.time + "" != null ? message.time + "" : "",
					message.interactType + "" != null ? message.interactType
							+ "" : "",
					message.isSuccess + "" != null ? message.isSuccess + ""
							: "1", message.showTime,
					message.Command + "" != null ? message.Command + "" : "",
					message.MessageType + "" != null ? message.MessageType + ""
							: "",
					message.imgUrl != null ? message.imgUrl : "",
					message.MessageId != null ? message.MessageId : "",
                    message.isRead,
					message.isShowTime,
					message.recordState + "" != null ? message.recordState + "" : 0});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isShow ? 1 : 0;
	}

	/**
	 * 查询与联系人的互动（全部）
	 * 
	 * @param From
	 * @param To
	 * @return
	 */
	public List<MessageModel> queryByFromAndTo(String From, String To) {
		List<MessageModel> messages = new ArrayList<MessageModel>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					InteractionMessageSql.selectConversation, new String[] {
							From, To });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				// Rows arrive newest first; inserting each at index 0 reverses them, so the list
				// runs from oldest to newest showTime.
				messages.add(0, cursorToMessage(cursor));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return messages;
	}

	/**
	 * 查询联系人的最新15条互动
	 * 
	 * @param From
	 * @param To
	 * @return
	 */
	public List<MessageModel> queryLatestByFromAndTo(String From, String To) {
		List<MessageModel> messages = new ArrayList<MessageModel>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					InteractionMessageSql.selectConversationLatest,
					new String[] { From, To });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				messages.add(0, cursorToMessage(cursor));
				// Stops after 15 rows; since rows arrive newest first, with 40 matches the list
				// holds the 15 with the largest showTime, reordered oldest first.
				if (messages.size() == 15)
					break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return messages;
	}

	/**
	 * 查询与联系人的早于某时间的互动（最多15条）
	 * 
	 * @param From
	 * @param To
	 * @param pointtime
	 * @return
	 */
	public List<MessageModel> queryOlderThan(String From, String To,
			long pointtime) {
		List<MessageModel> messages = new ArrayList<MessageModel>();
		Cursor cursor = null;
		try {
			// pointtime is bound as text; only rows with showTime strictly below it match, so a
			// row at exactly pointtime is in neither this result nor queryNewerThan's.
			cursor = database.rawQuery(
					InteractionMessageSql.selectConversationOlderThan,
					new String[] { From, To, pointtime + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				messages.add(0, cursorToMessage(cursor));
				if (messages.size() == 15)
					break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return messages;
	}

	/**
	 * 查询与联系人的晚于某时间的互动
	 * 注意：现为按时间降序
	 * 
	 * @param From
	 * @param To
	 * @param pointtime
	 * @return
	 */
	public List<MessageModel> queryNewerThan(String From, String To,
			long pointtime) {
		List<MessageModel> messages = new ArrayList<MessageModel>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					InteractionMessageSql.selectConversationNewerThan,
					new String[] { From, To, pointtime + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				// No cap here: every newer row is read, then reversed to run oldest first.
				messages.add(0, cursorToMessage(cursor));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return messages;
	}

	/**
	 * 查询未读互动
	 * 注意：现为按时间降序
	 * 
	 * @param From
	 * @param To
	 * @return
	 */
	public List<MessageModel> queryUnreadByFromAndTo(String From, String To) {
		List<MessageModel> messages = new ArrayList<MessageModel>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					InteractionMessageSql.selectConversationUnread,
					new String[] { From, To});
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				// Only rows with isRead 0 match; markAllRead is what sets isRead to 1 for a
				// sender.
				messages.add(0,cursorToMessage(cursor));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return messages;
	}

	/**
	 * 将游标对象赋值给MessageModel对象
	 * 
	 * @param cursor
	 */
	private MessageModel cursorToMessage(Cursor cursor) {
		// Reads columns by position, so it depends on the column order of createTableSql, with
		// recordState last at index 14; index 10, imgUrl, is not copied into the model.
		MessageModel message = new MessageModel();
		message.UUID = cursor.getString(0);
		message.From = cursor.getString(1);
		message.Paras = cursor.getString(2);
		message.To = cursor.getString(3);
		message.time = cursor.getLong(4);
		message.interactType = cursor.getInt(5);
		message.isSuccess = cursor.getInt(6);
		message.showTime = cursor.getLong(7);
		message.Command = cursor.getInt(8);
		message.MessageType = cursor.getInt(9);
		message.MessageId = cursor.getString(11);
        message.isRead= cursor.getInt(12);
		message.isShowTime = cursor.getInt(13);
		message.recordState = cursor.getInt(14);
		return message;
	}
    
	/**
	 * 获取Fromer为空的消息条数加1
	 * 
	 * @return
	 */
	public int getMessageCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"select count(*) from InteractionMessage where Fromer=?",
					new String[] {""});
			while(cursor.moveToNext()){
				// The count query yields one row, so count ends as the number of rows whose Fromer
				// is the empty string plus 1; if the query throws, count stays 0.
				count = cursor.getInt(0) + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
		}
		
		return count;
	}
	
	/**
	 * Used by saveMessage: takes the first of the sender's isShowTime 0 rows by showTime
	 * descending and returns null when there is none; MessageId and imgUrl are left unset.
	 */
	public MessageModel getLatestUnshownMessage(String id) {
		MessageModel latestUnshownMessage = null;
		MessageModel message = new MessageModel();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"select * from InteractionMessage where Fromer=? and isShowTime=? order by showTime desc",
					new String[] { id, String.valueOf(0) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 第一个是最新回话
		if(cursor.moveToNext()){
			// A read error leaves the result null, so saveMessage treats the message as opening a
			// new group.
			try {
				MessageModel unshownMessage = new MessageModel();
				unshownMessage.UUID = cursor.getString(0);
				unshownMessage.From = cursor.getString(1);
				unshownMessage.Paras = cursor.getString(2);
				unshownMessage.To = cursor.getString(3);
				unshownMessage.time = cursor.getLong(4);
				unshownMessage.interactType = cursor.getInt(5);
				unshownMessage.isSuccess = cursor.getInt(6);
				unshownMessage.showTime = cursor.getLong(7);
				unshownMessage.Command = cursor.getInt(8);
				unshownMessage.MessageType = cursor.getInt(9);
				unshownMessage.isRead = cursor.getInt(12);
				unshownMessage.isShowTime = cursor.getInt(13);
				unshownMessage.recordState = cursor.getInt(14);
				latestUnshownMessage = unshownMessage;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return latestUnshownMessage;
	}

    /**
     * Matches by MessageId rather than the primary key ID, so every row sharing that MessageId
     * changes.
     */
    public void updateIsSuccess(String state, String messageId) {
        try{
            database.execSQL("update InteractionMessage set isSuccess = ? where MessageId = ?", new Object[]{state, messageId});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    
    /**
     * fieldName is written into the statement text, so it must be an exact InteractionMessage
     * column name; only the value and key are bound, and rows match by ID, the UUID saveMessage
     * generates.
     */
    public void updateField(String fieldName, Object fieldValue, Object messageId) {
        try{
            database.execSQL("update InteractionMessage set " + fieldName + " = ? where ID = ?", new Object[]{fieldValue, messageId});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Marks every message from this sender as read, whatever its Toer value.
     */
    public void markAllRead(String id) {
        try{
            database.execSQL("update InteractionMessage set isRead = 1 where Fromer = ?", new Object[]{id});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

	/**
	 * True when at least one row was removed, false for an already empty table; unlike the other
	 * methods it does not catch exceptions.
	 */
	public boolean deleteAll() {
		return database.delete("InteractionMessage", null, null) > 0;
	}

}
