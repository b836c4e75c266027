/*
 * Stores push messages per user in a pushMessage table of a separately named database opened
 * through the Context. It answers the list, count and read-state queries the message screens need.
 * creatDatabase must run first, since it opens the database every other method uses, and close
 * releases it. Messages are keyed by user id plus message id: insertPushMessage updates a matching
 * row and inserts otherwise. Read state lives in a text-valued isread column holding 'false' or
 * 'true', and each query matches those strings.
 */
package com.solrifen.jhdx.component.database.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.model.MessageNumberEntity;
import com.solrifen.jhdx.model.PushMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： MessageDBHelper <br>
 */
public class MessageDBHelper {
	/**
	 * Null until creatDatabase runs; every method below dereferences it.
	 */
	private SQLiteDatabase database;
	private static final String TAG="MessageDBHelper";
	/**
	 * 用户pid
	 */
	private static final String USERID="userId";

	/**
	 * 消息id
	 */
	private static final String IDPUSHMSG="idPushmsg";
	/**
	 * 所属应用名称
	 */
	private static final String NAMEAPP="nameApp";
	/**
	 * 所属应用id
	 */
	private static final String IDAPP="idApp";
	/**
	 * 时间
	 */
	private static final String TIMEPUSH="timePush";
	/**
	 * 消息内容
	 */
	private static final String CONTPUSHMSG="contPushmsg";
	/**
	 * 消息标题
	 */
	private static final String TITLE  = "title";
	/**
	 * 标识图标Url
	 */
	private static final String ICONURL  = "iconURL";
	/**
	 * 参数
	 */
	private static final String PARAM="param";

	/**
	 * 推送消息表的名称
	 */
	private static final String PUSHMESSAGE_TABLE_NAME="pushMessage";
	private String PACKAGE_NAME = "com.solrifen.jhdx";
	private String PATH = "/data"+ Environment.getDataDirectory().getAbsolutePath() + "/"+ PACKAGE_NAME;

	private Context mContext;
	public MessageDBHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * A new database file reports version 0, so the first call drops nothing and creates the
	 * table; a file already at version 2 is left as it is. Setting the version afterwards means
	 * the rebuild happens at most once per file, and rows written under an older version are
	 * discarded by the drop.
	 */
	public void creatDatabase(String dbName) {
		database = mContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);

		int version = database.getVersion();
		if(version < 2){
			database.execSQL("drop table if exists "+ PUSHMESSAGE_TABLE_NAME);
			createMsgTable();
		}

		database.setVersion(2);
	}

	/**
	 * 创建推送消息的表
	 * 
	 */
	public void createMsgTable(){
		// isread defaults to the string 'false', so rows inserted without it count as unread;
		// timePush is declared with a type name that SQLite gives integer affinity.
		String[] sql={"create table if not exists "+PUSHMESSAGE_TABLE_NAME+
		" (id  INTEGER PRIMARY KEY AUTOINCREMENT,"+
		USERID+" text,"+
		IDAPP+" text,"+
		NAMEAPP+" text,"+
		TITLE+" varchar(50),"+
		IDPUSHMSG+" varchar(100),"+
		TIMEPUSH+" lARGEINT,"+
		CONTPUSHMSG+" text,"+
		ICONURL+" text,"+
		PARAM+" varchar(100),"+
		"isread boolean DEFAULT 'false')"};

		for(String s:sql){
			database.execSQL(s);
		}
	}

	/**
	 * 向消息表中插入推送消息
	 * 
	 * @return :无
	 */
	public void insertPushMessage(List<PushMessageEntity> msgList,String userid) {
		// A null list is ignored; an empty list writes nothing.
		if(msgList == null) return;
		for(int i=0;i<msgList.size();i++) {
			ContentValues cv = new ContentValues();
			cv.put(USERID,userid);
			cv.put(CONTPUSHMSG, msgList.get(i).getContPushmsg());
			cv.put(IDPUSHMSG, msgList.get(i).getIdPushmsg());
			cv.put(NAMEAPP, msgList.get(i).getNameApp());
			cv.put(PARAM, msgList.get(i).getParam());
			cv.put(TIMEPUSH, msgList.get(i).getTimePush());
			cv.put(TITLE, msgList.get(i).getTitle());
			cv.put(IDAPP,msgList.get(i).getIdApp());
			cv.put(ICONURL, msgList.get(i).getIconUrl());
			// Each message costs one lookup before its write. The update leaves isread out of the
			// values, so a message sent to a user again keeps its read state, while a new one gets
			// the default 'false'.
			if(messageExist(userid,msgList.get(i).getIdPushmsg())) {
				database.update(PUSHMESSAGE_TABLE_NAME, cv, IDPUSHMSG+"=? and "+USERID+"=?",
						new String[]{msgList.get(i).getIdPushmsg(), userid});
			}else {
				database.insert(PUSHMESSAGE_TABLE_NAME, null, cv);
			}
		}
	}

	/**
	 * 判断消息是否存在
	 * @param userid
	 * @param idPushmsg
	 * @return
	 */
	private boolean messageExist(String userid, String idPushmsg) {
		boolean exist=false;

		String selection=USERID+"=? and "+IDPUSHMSG+"=?";
		String[] selectionArgs= {userid,idPushmsg};
		String orderBy=TIMEPUSH+" desc";
		// Any row for this user and message id makes the result true; the sort order does not
		// change the count.
		Cursor c=database.query(PUSHMESSAGE_TABLE_NAME, null, selection, selectionArgs, null, null,orderBy);
		if((c != null) && (c.getCount() > 0)){
			exist =true;
			c.close();
		}
		Log.d(TAG,"exist: "+exist);
		return exist;
	}

	/**
	 * 将该应用下的图标点击后 该应用下消息都显示为已读
	 * @param userid
	 * @param appid
	 */
	public void setPushMessageToRead(String userid,String appid) {
		// Marks all messages of one app for this user as read; the value is the string 'true' that
		// the read queries compare against.
		ContentValues cv=new ContentValues();
		cv.put("isread", "true");
		String update = USERID+" =? and "+IDAPP+"=? ";
		String[] args={userid,appid};
		database.update(PUSHMESSAGE_TABLE_NAME, cv, update, args);
	}

	/**
	 * 标识本地数据库所有消息为已读
	 * @param userid
	 */
	public void setAllPushMessageToRead(String userid) {
		ContentValues cv = new ContentValues();
		cv.put("isread", "true");
		// Same as setPushMessageToRead without the app filter.
		String update = USERID+" =?";
		String[] args = {userid};
		database.update(PUSHMESSAGE_TABLE_NAME, cv, update, args);
	}

	/**
	 * 查询某个用户未读的推送消息
	 * @param userid:用户pid
	 * @return:推送消息列表
	 */
	public List<PushMessageEntity> selectPushMessage(String userid) {
		List<PushMessageEntity> messageList = new ArrayList<PushMessageEntity>();

		// Only rows whose isread is the string 'false' count as unread; results come newest first
		// by timePush, with no page limit.
		String selection = USERID+"=? and isread=?";
		String[] selectionArgs = {userid,"false"};
		String orderBy = TIMEPUSH+" desc";
		Cursor c=database.query(PUSHMESSAGE_TABLE_NAME, null, selection, selectionArgs, null, null,orderBy);
		if(c.moveToFirst()) {
			// The loop runs getCount times and advances one row per pass after moveToFirst, so it
			// visits every row once.
			for(int i=0;i<c.getCount();i++) {
				PushMessageEntity message=new PushMessageEntity();
				message.setContPushmsg(c.getString(c.getColumnIndex(CONTPUSHMSG)));
				message.setIdPushmsg(c.getString(c.getColumnIndex(IDPUSHMSG)));
				// timePush is read back as a string, whatever number was stored.
				message.setTimePush(c.getString(c.getColumnIndex(TIMEPUSH)));
				message.setIdApp(c.getString(c.getColumnIndex(IDAPP)));
				message.setNameApp(c.getString(c.getColumnIndex(NAMEAPP)));
				message.setTitle(c.getString(c.getColumnIndex(TITLE)));
				message.setParam(c.getString(c.getColumnIndex(PARAM)));
				message.setIconUrl(c.getString(c.getColumnIndex(ICONURL)));

				messageList.add(message);
				c.moveToNext();
			}
		}
		c.close();
		return messageList;
	}

	/**
	 * 查询指定appid下然后已读的消息
	 * @param userid
	 * @param appID
	 * @param pageIndex
	 * @return
	 */
	public List<PushMessageEntity> selectPushMessageWhichHasRead(String userid,String appID,int pageIndex) {

		List<PushMessageEntity> messagelist = new ArrayList<PushMessageEntity>();
		String selection = USERID+"=? and isread='true' and "+IDAPP+"=?";
		String[] selectionArgs = {String.valueOf(userid), String.valueOf(appID)};
		// The limit and offset ride on the order-by text, giving pages of ten: pageIndex 1 reads
		// rows 1 to 10 (offset 0), and pageIndex 3 reads rows 21 to 30 (offset 20).
		String orderBy = TIMEPUSH + " desc limit 10 Offset "+ (pageIndex - 1)*10;
		Cursor c = database.query(PUSHMESSAGE_TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				PushMessageEntity message = new PushMessageEntity();
				message.setContPushmsg(c.getString(c.getColumnIndex(CONTPUSHMSG)));
				message.setIdApp(c.getString(c.getColumnIndex(IDAPP)));
				message.setIdPushmsg(c.getString(c.getColumnIndex(IDPUSHMSG)));
				message.setNameApp(c.getString(c.getColumnIndex(NAMEAPP)));
				message.setParam(c.getString(c.getColumnIndex(PARAM)));
				message.setTimePush(c.getString(c.getColumnIndex(TIMEPUSH)));
				message.setTitle(c.getString(c.getColumnIndex(TITLE)));
				message.setIconUrl(c.getString(c.getColumnIndex(ICONURL)));
				messagelist.add(message);
				c.moveToNext();
			}
		}
		c.close();

		return messagelist;
	}

	/**
	 * 得到新消息的数量
	 * @param userid
	 * @return
	 */
	public int getNewsNums(String userid) {
		// count(*) returns one row even when nothing matches, so i becomes 0 in that case.
		String[] columns = {"count(*)"};
		String selection = USERID+"=? and isread=? ";
		String[] selectionArgs = {userid,"false"};

		Cursor c = database.query(PUSHMESSAGE_TABLE_NAME, columns, selection, selectionArgs, null, null,null);

		int i=0;
		if(c.moveToFirst()) {
			i = c.getInt(0);
		}
		c.close();

		return i;
	}

	/**
	 * 获取最新消息更新的时间
	 * @param userid
	 * @return
	 */
	public long getNewmsgTime(String userid) {
		long time;
		String[] columns = {"timePush"};
		String selection = USERID+"=? ";
		String[] selectionArgs = {userid};
		// Descending order with limit 1 leaves only the newest timePush for the user.
		String orderBy = TIMEPUSH+" desc limit 1";

		Cursor c = database.query(PUSHMESSAGE_TABLE_NAME, columns, selection, selectionArgs, null, null,orderBy);
		// No messages for the user gives 0.
		if(c.moveToFirst() == false){
			time = 0;
			c.close();
		}
		else{
			time = c.getLong(0);

			Cursor appc=database.query(PUSHMESSAGE_TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);
			if(appc.moveToFirst() == false){
				time = 0;
				c.close();
				appc.close();
			}else{
				if(appc.getLong(0) > time){
					time = appc.getLong(0);
				}
				c.close();
				appc.close();
			}
		}

		return time;

	}

	/**
	 * 通过UserId获取属性组装成MessageNumberEntity,在获取最新推送消息时组装使用
	 * @param userId
	 * @return
	 */
	public List<MessageNumberEntity> getMessageNumberList(String userId) {
		List<MessageNumberEntity> messagelist = new ArrayList<MessageNumberEntity>();
		// Grouping by idApp yields one row per app for the user; columns are read by position, so
		// idApp is 1, nameApp 2 and title 3.
		String[] columns = {"count(*)",IDAPP,NAMEAPP,TITLE};
		String selection = USERID+"=?";
		String[] selectionArgs = {userId};
		String groupBy = IDAPP;

		Cursor c = database.query(PUSHMESSAGE_TABLE_NAME, columns, selection, selectionArgs, groupBy, null,null);
		if(c.moveToFirst()) {
			for(int i=0;i<c.getCount();i++) {
				MessageNumberEntity msgNumberEntity = new MessageNumberEntity();
				msgNumberEntity.setIdApp(c.getString(1));
				msgNumberEntity.setNameApp(c.getString(2));
				msgNumberEntity.setTitle(c.getString(3));
				// The icon is looked up in the application list by app id, except for the public
				// system app id, which leaves the icon unset.
				if(!(HomeAppEntity.PUBLIC_SYSTEM_APPID.equals(msgNumberEntity.getIdApp()))){
					msgNumberEntity.setIconURL(ApplistDBManager.getInstance(mContext).geticonUrlByID(c.getString(1)));
				}
				messagelist.add(msgNumberEntity);
				c.moveToNext();
			}
		}
		c.close();
		return messagelist;
	}

	public int getUnReadNumberByID(String userID, String appID) {
		int unreadNumber = 0;
		Cursor cursor = null;
		try {
			// The count is the number of cursor rows for this user and app with isread 'false'; if
			// the query throws, the stack trace is printed and 0 is returned, and the finally
			// block closes the cursor either way.
			cursor = database.query(PUSHMESSAGE_TABLE_NAME, null, USERID+"=? and "+IDAPP+"=? and isread='false'",
					new String[]{String.valueOf(userID), String.valueOf(appID)}, null, null, null);
			if(cursor != null){
				Log.d("number","appID : " + appID +" getCount --> " + cursor.getCount());
				unreadNumber = cursor.getCount();
			}else{
				Log.d("number","cursor == null !");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return unreadNumber;
	}

	public int getTotalMsgNumberByID(String userID, String appID) {
		int totalNumber = 0;
		Cursor cursor = null;
		try {
			// A null appID counts every message of the user across all apps.
			if(appID == null ){
				cursor = database.query(PUSHMESSAGE_TABLE_NAME, null, USERID+"=?",
						new String[]{String.valueOf(userID)}, null, null, null);
			}else{
				cursor = database.query(PUSHMESSAGE_TABLE_NAME, null, USERID+"=? and "+IDAPP+"=?",
						new String[]{String.valueOf(userID), appID}, null, null, null);
			}
			if(cursor != null){
				Log.d("number","appID : " + appID +" getCount --> " + cursor.getCount());
				totalNumber = cursor.getCount();
			}else{
				Log.d("number","cursor == null !");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return totalNumber;
	}

	/**
	 * 查询所有推送消息
	 * @param userid
	 * @param pageIndex
	 * @return
	 */
	public List<PushMessageEntity> selectAllMessage(String userid, int pageIndex) {
		List<PushMessageEntity> messagelist = new ArrayList<PushMessageEntity>();
		String selection = USERID+"=?";
		String[] selectionArgs = {String.valueOf(userid)};
		// Same paging as selectPushMessageWhichHasRead, but over read and unread messages
		// together.
		String orderBy = TIMEPUSH + " desc limit 10 Offset "+ (pageIndex - 1)*10;
		Cursor c = database.query(PUSHMESSAGE_TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				PushMessageEntity message = new PushMessageEntity();
				message.setContPushmsg(c.getString(c.getColumnIndex(CONTPUSHMSG)));
				message.setIdApp(c.getString(c.getColumnIndex(IDAPP)));
				message.setIdPushmsg(c.getString(c.getColumnIndex(IDPUSHMSG)));
				message.setNameApp(c.getString(c.getColumnIndex(NAMEAPP)));
				message.setParam(c.getString(c.getColumnIndex(PARAM)));
				message.setTimePush(c.getString(c.getColumnIndex(TIMEPUSH)));
				message.setTitle(c.getString(c.getColumnIndex(TITLE)));
				message.setIconUrl(c.getString(c.getColumnIndex(ICONURL)));
				messagelist.add(message);
				c.moveToNext();
			}
		}
		c.close();

		return messagelist;
	}

	/**
	 * 关闭数据库
	 * 
	 * @return:无
	 */
	public void close() {
		// After this, the helper needs creatDatabase again before further use.
		database.close();
	}

}
