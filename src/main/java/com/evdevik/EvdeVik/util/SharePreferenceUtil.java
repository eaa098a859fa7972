/*
 * Stores and reads the app's local settings and cached data through Android SharedPreferences,
 * spread over four preference files: USER_INFO, ACCOUNT_INFO, RIGISTER, FILE_NAME, plus one file
 * named by MESSAGE_SOUND_KEY. Most methods come in setter/getter pairs that share a file and key,
 * so a value written by one is read back by its partner. Objects such as the user profile,
 * location and message items are stored as fastjson strings and parsed back on read. Every write
 * uses commit(), which saves synchronously on the calling thread and whose boolean result is
 * ignored.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.entity.chat.UserItem;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.login.LocationEntity;
import com.evdevik.EvdeVik.entity.user.UserData;

public class SharePreferenceUtil {

	/**
	 * USER_INFO holds only the profile JSON under "userdate", while ACCOUNT_INFO holds the login
	 * fields together with flags, drafts and message items.
	 */
	private static final String USER_INFO = "user_info";
	private static final String ACCOUNT_INFO = "account_info";
	private static final String RIGISTER = "rigister";
	/**
	 * Used only as the file name for the saved location.
	 */
	private static final String FILE_NAME = "xionghou";
	private static final String KEY_LOCATION = "location";
	public static final String  PULLREFRESH_SOUND_KEY="pullrefresh_sound";
	/**
	 * Serves both as a file name, for the auto-update and message-sound ints, and as the key
	 * inside that file.
	 */
	public static final String  MESSAGE_SOUND_KEY="message_sound";
	public static final String  MESSAGE_NOTIFY_KEY="message_notify";
	public static final String SHOW_HEAD_KEY="show_head";
	private static final String KEY_NEW_BROWSE_HEAD_URL = "new_browse_head_url";

    /**
     * The string is stored as given, with no JSON check, and a null context makes the call do
     * nothing.
     */
    public static void setUserInfo(Context context, String userdate) {
		if (context == null)
			return;
		final SharedPreferences sp = context
				.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("userdate", userdate);
		editor.commit();
	}
    public static UserData getUserData(Context context){
		if (context == null)
			return null;
		final SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		String userData = sp.getString("userdate", "");
		// An absent key reads as "", which gives null here. The "{}" written by clearAccount is
		// not empty, so after logout the parse yields a UserData with default fields rather than
		// null.
		if("".equals(userData))
			return null;
			return JSON.parseObject(userData.toString(), UserData.class);
	}
	
	/**
	 * Always returns a new entity; each field that was never stored comes back as "". With a null
	 * context no field is set, so the entity keeps whatever its constructor gives.
	 */
	public static AccountEntity getAccount(Context context){
		AccountEntity account =new AccountEntity();
		if (context == null)
			return account;
		final SharedPreferences sp = context.getSharedPreferences(ACCOUNT_INFO,
				Context.MODE_PRIVATE);
		 account.setUserId(sp.getString("userid", ""));
		 account.setPhoneNumber(sp.getString("phoneNumber", ""));
		 account.setToken(sp.getString("token", ""));
		 account.setPassword(sp.getString("password", ""));
		 account.setHeadurl(sp.getString("headurl", ""));
		 account.setType(sp.getString("type", ""));
		 account.setSecondaccount(sp.getString("secondaccount",""));
		 account.setNickname(sp.getString("nickname", ""));
		 account.setSex(sp.getString("sex",""));
			return account;
	}
	
	/**
	 * Clears by writing "" instead of removing keys, so getAccount afterwards returns "" for each
	 * cleared field. The login type, the flags and the drafts in ACCOUNT_INFO are left as they
	 * are.
	 */
	public static  void clearAccount(Context context)
	{
		if (context == null)
			return ;
		//清理登录信息
		setPassword(context,"");
        setPhoneNumer(context,"");
		setToken(context,"");
		setUserId(context,"");
		setSecondaccount(context,"");
		setToken(context,"");
		setHeadUrl(context,"");
		setSex(context,"");
		setNickName(context,"");
		setUserInfo(context,"{}");
	}

	/**
	 * Unlike setUserInfo, this setter and the ones after it have no null check, so a null context
	 * throws NullPointerException.
	 */
	public static void setLoginType(Context context, String type) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("type", type);
		editor.commit();
	}
    public static  boolean getPraiseChange(Context context)
    {
       SharedPreferences sp = context
               .getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
       // Reads false until setPraiseChange stores a value.
       return  sp.getBoolean("praise", false);
    }
    public static  void  setPraiseChange(Context context,boolean fact)
    {
       SharedPreferences sp = context
               .getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
       Editor editor=sp.edit();
       editor.putBoolean("praise", fact);
       editor.commit();
    }
	public static void setSex(Context context, String sex) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("sex", sex);
		editor.commit();
	}
	public static void setNickName(Context context, String nickname) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("nickname", nickname);
		editor.commit();
	}


	public static void setSecondaccount(Context context, String secondaccount) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("secondaccount", secondaccount);
		editor.commit();
	}
	public static void setToken(Context context, String token) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("token", token);
		editor.commit();
	}
	
	public static void setPassword(Context context, String password) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("password", password);
		editor.commit();
	}
	
	public static void setUserId(Context context, String userid) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("userid", userid);
		editor.commit();
	}
	
	public static void setPhoneNumer(Context context, String phondnumber) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("phoneNumber", phondnumber);
		editor.commit();
	}
	public static void setHeadUrl(Context context, String headurl) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("headurl", headurl);
		editor.commit();
	}
	/**
	 * Returns null when nothing has been stored, unlike the account getters, which default to "".
	 */
	public static String getLastVisitorHeadUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		return sp.getString(KEY_NEW_BROWSE_HEAD_URL, null);
	}
	  
	public static void setLastVisitorHeadUrl(Context context,String url){
		final SharedPreferences sp = context.getSharedPreferences(ACCOUNT_INFO,Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString(KEY_NEW_BROWSE_HEAD_URL,url);
		editor.commit();
	}
	/**
	 * The "{}" default means a missing key parses to a UserItem with default fields, not null.
	 * Malformed stored JSON makes fastjson throw.
	 */
	public static UserItem getSystemMessage(
			Context context) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);

		return JSON.parseObject(
				sp.getString("systemItem", "{}"),
				UserItem.class);
	}


	public static void setSystemMessage(Context context, UserItem systemItem) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("systemItem", JSON.toJSONString(systemItem));
		editor.commit();
	}
	/**
	 * Kept under its own key, "readsystemItem", so it is stored apart from the item handled by
	 * getSystemMessage/setSystemMessage, and it uses the same "{}" default.
	 */
	public static UserItem getReadMessage(Context context) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		return JSON.parseObject(
				sp.getString("readsystemItem", "{}"),
				UserItem.class);
	}
	public static void setReadMessage(Context context, UserItem systemItem) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putString("readsystemItem", JSON.toJSONString(systemItem));
		editor.commit();
	}
	public static boolean isFirst(Context context) {
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		// Stays true until setIsFirst stores false.
		return  sp.getBoolean("isfirst", true);
	}
	public static void setIsFirst(Context context,boolean fact )
	{
	  final SharedPreferences sp = context
	            .getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
	  final Editor editor=sp.edit();
	  editor.putBoolean("isfirst", fact);
	  editor.commit();
	}
	/**
	 * Drafts are stored as raw strings; their getters return "{}" when nothing is saved, so
	 * callers always receive a JSON object text.
	 */
	public static void saveReleaseDyData(Context context,String dydata )
	{
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor=sp.edit();
		editor.putString("releasedydata", dydata);
		editor.commit();
	}
	
	public static String getReleaseDyData(Context context)
	{
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		return sp.getString("releasedydata","{}");
		
	}
	public static void saveRigister2Data(Context context,String dydata )
	{
		// Registration data lives in the separate RIGISTER file, apart from the account fields.
		final SharedPreferences sp = context
				.getSharedPreferences(RIGISTER, Context.MODE_PRIVATE);
		final Editor editor=sp.edit();
		editor.putString("rigister2", dydata);
		editor.commit();
	}
	
	public static String getRigister2Data(Context context)
	{
		final SharedPreferences sp = context
				.getSharedPreferences(RIGISTER, Context.MODE_PRIVATE);
		return sp.getString("rigister2","{}");
		
	}
	public static void saveReleaseLightData(Context context,String lightdata )
	{
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor=sp.edit();
		editor.putString("releaselighthousedata", lightdata);
		editor.commit();
	}
	
	public static String getReleaseLightData(Context context)
	{
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		return sp.getString("releaselighthousedata","{}");
		
	}
	public static void saveReleaseCardData(Context context,String cardData )
	{
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		final Editor editor=sp.edit();
		editor.putString("releasecarddata", cardData);
		editor.commit();
	}
	
	public static String getReleaseCardData(Context context)
	{
		final SharedPreferences sp = context
				.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		return sp.getString("releasecarddata","{}");
		
	}
	
	/**
	 * A null context skips the write, and getAutoUpdate then returns 0, the same value as when
	 * nothing was stored.
	 */
	public static void setAutoUpdate(Context context,int all) {
		if (context == null)
			return;
		final SharedPreferences sp = context
				.getSharedPreferences(MESSAGE_SOUND_KEY, Context.MODE_PRIVATE);
		final Editor editor = sp.edit();
		editor.putInt("auto_update",all);
		editor.commit();
	}
	public static int getAutoUpdate(Context context)
	{
		if (context == null)
			return 0;
		final SharedPreferences sp = context
				.getSharedPreferences(MESSAGE_SOUND_KEY, Context.MODE_PRIVATE);
		return  sp.getInt("auto_update", 0);
	}
	
		/**
		 * Shares its file with auto_update but uses its own key; 0 is the value read both when
		 * unset and for a null context.
		 */
		public static void setMessageSound(Context context,int type) {
			if (context == null)
				return;
			final SharedPreferences sp = context
					.getSharedPreferences(MESSAGE_SOUND_KEY, Context.MODE_PRIVATE);
			final Editor editor = sp.edit();
			editor.putInt("message_sound",type);
			editor.commit();
		}
		public static int getMessageSound(Context context)
		{
			if (context == null)
				return 0;
			final SharedPreferences sp = context
					.getSharedPreferences(MESSAGE_SOUND_KEY, Context.MODE_PRIVATE);
			return  sp.getInt("message_sound", 0);
		}
	
		public static void saveLoaction(Context context, LocationEntity location) {
			// A null location is ignored, so the location saved earlier stays in place.
			if(location!=null){
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_LOCATION, JSON.toJSONString(location));
			editor.commit();
			}
		}


		public static LocationEntity getLastLoction(Context context) {
			SharedPreferences  sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			// The null default tells "never saved" apart from a stored value, and the method then
			// returns null.
			String location = sp.getString(KEY_LOCATION , null);
			if(location!=null){
				return JSON.parseObject(location,LocationEntity.class);
			}else{
				return null;
			}
		}
		/**
		 * 项目主界面指导页显示
		 * @param context
		 * @param index
		 */
		public static boolean getGuideIndex(Context context,int index)
		{
			final SharedPreferences sp = context
					.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
			// The guide flags are stored as one "-"-separated string, by default eleven "0"s. "0"
			// means the guide at that position is still to be shown and "1" means it is hidden, so
			// with "0-0-1-0-0-0-0-0-0-0-0" index 2 gives false and every other index in range
			// gives true.
			String guide = sp.getString("guide","0-0-0-0-0-0-0-0-0-0-0");
			String[] guides =guide.split("-");
			boolean isInit=false;
			// An index at or past the number of flags gives false, and a negative index throws
			// ArrayIndexOutOfBoundsException.
			if(index<guides.length)
			{
				String indexNo = guides[index];
				isInit="0".equals(indexNo);
			}
			return isInit;	
		}
			/**
			 * @param state true 隐藏 false 显示
			 */
			public static void saveGuideIndex(Context context,int index,boolean state)
			{
				final SharedPreferences sp = context
						.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
				// Reads the same string and default as getGuideIndex, so both methods address the
				// same positions.
				String guide = sp.getString("guide","0-0-0-0-0-0-0-0-0-0-0");
				String[] guides =guide.split("-");
				// An index out of range changes no flag, but the unchanged string is still written
				// back, which also stores the default once.
				if(index<guides.length)
				{
					guides[index]=state?"1":"0";
				}
				// Rejoins the parts with "-"; for example index 2 with state true turns the
				// default into "0-0-1-0-0-0-0-0-0-0-0".
				String content="";
				for (int i = 0; i < guides.length; i++) {
				   content+=guides[i];
				   if(i!=guides.length-1)
				   {
					   content+="-";
				   }
				}
			  final Editor editor=sp.edit();
			  editor.putString("guide", content);
			  editor.commit();
			}
}
