/*
 * Base for backup controllers: subclasses hold a Context and must export, restore and clear backup
 * data as JSON.
 */
package com.elvetra.libs.entry_account;

import android.content.Context;

public abstract class BaseBackupController 
{
	public static final int RST_BACKUP_FAIL=0;
	public static final int RST_BACKUP_UPDATE_SUCCESS=1;
	public static final int RST_BACKUP_UPDATE_FAIL=2;
	public Context context;
	
	public BaseBackupController(Context context) 
	{
		super();
		this.context = context;
	}
	/**
	 * Both practice-value defaults return 0.
	 */
	public int getPracticeValueFromLocal() 
	{
			return 0;
	}
	public int getPracticeValueFromJson(String json) 
	{
			return 0;
	}
	public abstract void restore(String json, long practice);
	public abstract String getJsonBackup();
	public abstract void clearAll();
	
}
