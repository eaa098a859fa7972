/*
 * Declares the integer ids that DatabaseManager.getInterface switches on and the manager
 * interfaces it returns for them; each nested interface repeats its id in its own ID constant.
 */
package com.evdevik.EvdeVik.db;

import android.database.Cursor;

import com.evdevik.EvdeVik.entity.chat.MessageItem;
import com.evdevik.EvdeVik.entity.chat.UserItem;

import java.util.List;

public interface IDatabaseManager 
{
	/*----------数据库接口ID----------*/
	public static final int ID_NORMAL_DB = 1;             //普通数据库
	public static final int ID_SYSTEM_DB = 2;             //系统消息数据库
	public static final int ID_MESSAGE_DB = 3;            //聊天数据库
	public static final int ID_USER_DB = 4;               //用户数据库
	
	/*----------数据库接口定义----------*/	
	public interface INormalDBManager
	{
		public static final int ID = 1;
	}
	
	public interface ISystemDBManager
	{
		public static final int ID = 2;
	}
	
	public interface IMsgDBManager
	{
		public static final int ID = 3;		
		public List<MessageItem> getMessage(int userId ,int page);
		public List<MessageItem> getNewMessageById(int userId);				
		/**
		 * Unlike the other save and update methods here, this returns an int.
		 */
		public int saveMessage(int userId ,MessageItem item);				
		public void deleteUserMessage(int userId);
		public void deleteMessage(int msgId);
		public MessageItem getLastMessage(int userId);	
		public void update(int msgId ,int sendState);
		public void update(int msgId ,String readState);
		public void updateAll(int userId ,int readState);		
		public long getUnReadMessageCount(int userId);		
		public long getAllUnReadMessageCount();
	}
	
	public interface IUserDBManager
	{
		public static final int ID = 4;
		public void saveUser (UserItem item) ;
		public void update(UserItem item);     //修改
		public void delete(int id);          //删除
		public void addUser(UserItem item);
		public List<UserItem> getUserItems(int id);
		public Cursor getCursor();
		public void delete();
		/**
		 * The listener type is nested in UserDBManager, so this interface depends on that class.
		 */
		void setListener(UserDBManager.OnUserDataChange listener);
	}
}
