/*
 * Builds request addresses for the account, coin and backup endpoints of one remote API by
 * appending query parameters to fixed base addresses. Except in getUrlBackupGetData, the builders
 * take only an access token and append it as given, without encoding.
 */
package com.elvetra.libs.entry_account;

import java.net.URLEncoder;

public class ApiUrl {
	// account
	public static final String URL_SIGUP="https://api.lexicon.example/v2/user/signup";
	public static final String URL_GET_COIN="https://api.lexicon.example/v2/user/get-coin";
	public static final String URL_POST_COIN="https://api.lexicon.example/v2/user/post-coin";
	public static final String URL_LOGOUT="https://api.lexicon.example/v2/user/logout";
	public static final String URL_LOGIN_NORMAL="https://api.lexicon.example/v2/user/login";
	public static final String URL_LOGIN_SOCIAL="https://api.lexicon.example/v2/user/social";
	public static final String URL_GET_DATA="https://api.lexicon.example/v2/user/get-data";
	public static final String URL_POST_DATA="https://api.lexicon.example/v2/user/post-data";
	public static final String URL_POST_AVATAR="https://api.lexicon.example/v2/user/upload-avatar";
	
	// backup
	public static final String URL_BACKUP_GET_DATA="https://api.lexicon.example/v2/backup/get-data";
	public static final String URL_BACKUP_POST_DATA="https://api.lexicon.example/v2/backup/post-data";
	
	/**
	 * Only date is URL-encoded as UTF-8, and it is sent under the app_id key; access_token and
	 * version are appended raw. If the encoding throws, the method returns null, so callers must
	 * check for it.
	 */
	public static String getUrlBackupGetData(String access_token, String date,String version)
	{
		try 
		{
			
			return URL_BACKUP_GET_DATA+"?access_token="+access_token+"&app_id="+URLEncoder.encode(date,"UTF-8")+"&version="+version;
			
		} catch (Exception e) 
		{
			e.toString();
		}
		return null;
	}
	
	public static String getUrlBackupPostData(String access_token)
	{
		
			return URL_BACKUP_POST_DATA+"?access_token="+access_token;
	}
	public static String getUrlPostCoin(String access_token) 
	{
		return URL_POST_COIN+"?access_token="+access_token;
	}
	public static String getUrlGetCoin(String access_token) 
	{
		return URL_GET_COIN+"?access_token="+access_token;
	}
	
	public static String getUrlLogout(String access_token) 
	{
		return URL_LOGOUT+"?access_token="+access_token;
	}
	public static String getUrlGetData(String access_token) 
	{
		return URL_GET_DATA+"?access_token="+access_token;
	}
	public static String getUrlPostData(String access_token) 
	{
			return URL_POST_DATA+"?access_token="+access_token;
	}
	public static String getUrlPostAvatar(String access_token) 
	{
			return URL_POST_AVATAR+"?access_token="+access_token;
	}
	
}
