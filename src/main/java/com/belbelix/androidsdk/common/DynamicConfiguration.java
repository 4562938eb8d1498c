/*
 * Keeps a server-supplied configuration in SharedPreferences and mirrors it in a static map of
 * flattened upper-case keys for fast lookups. initialize must run first: it binds the preferences
 * and loads the map. update writes through those preferences whenever an AdResponse brings a
 * higher version. Readers ask by section and Settings entry and get null or -1 when the entry is
 * absent. getInt with a default falls back to the Settings enum's built-in value.
 */
package com.belbelix.androidsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicConfiguration {
	
	private static final String PREFS_NAME = "BelbelixPrefs";
	private static final String DYNAMIC_CONF = "DynamicConf";
	public static final String GENERAL_SECTION = "GENERAL";
	private static final String VERSION = "VERSION";
	
	private static SharedPreferences mPrefs;
	
	/**
	 * Keys take the form SECTION_KEY in upper case, plus VERSION; all state here is static and
	 * shared across the SDK.
	 */
	protected static HashMap<String,String> mCachedValues = new HashMap<String,String>();
	
	public static void initialize(Context context){
		mPrefs = null;	
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		loadCachedInMemory();
	}
	
	protected static void loadCachedInMemory(){
		if(mCachedValues != null){
			mCachedValues.clear();
			mCachedValues = null;
		}
		mCachedValues = new HashMap<String,String>();
		try{
			// An empty or malformed stored string throws here and leaves the map empty, so
			// getVersion then returns 0.
			JSONObject settingsJson = new JSONObject(mPrefs.getString(DYNAMIC_CONF, ""));
						
			Iterator<String> sections = settingsJson.keys();
			Iterator<String> sectionKeys;
			String section = null;
			String key = null;
			JSONObject sectionJson = null;
			while(sections.hasNext()){
				section = sections.next();
				if(section.equalsIgnoreCase(VERSION)){
					mCachedValues.put(VERSION, settingsJson.optString(section));
				}
				else{
					try{
						sectionJson = settingsJson.optJSONObject(section);
						sectionKeys = sectionJson.keys();
						while (sectionKeys.hasNext()) {
							key = sectionKeys.next();
							// Example: a stored {"VERSION":3,"general":{"frequency":"7"}} yields
							// VERSION mapped to 3 and GENERAL_FREQUENCY mapped to 7. A section
							// that is not an object is skipped by the inner catch.
							mCachedValues.put(section.toUpperCase() + "_" + key.toUpperCase(), sectionJson.getString(key));
						}
					}
					catch(Exception e){
						//just continue
					}
				}
			}
		}
		catch(Exception e){
			//a missing or invalid stored configuration leaves the cache empty
		}
	}
	
	public static boolean update(AdResponse response){
		if(response != null){
			JSONObject updatedConf = response.getDynamicConfiguration();
			if(updatedConf != null){
				// The incoming version is read only under the exact key VERSION. A missing version
				// gives -1, which cannot beat the 0 of an empty cache.
				int newVersion = updatedConf.optInt(VERSION, -1);
				if(newVersion > getVersion()){
					// True is returned even when commit fails; in that case the map is not
					// reloaded and keeps the previous values.
					boolean updated = mPrefs.edit().putString(DYNAMIC_CONF, updatedConf.toString()).commit();
					if(updated){
						loadCachedInMemory();
					}
					return true;
				}
			}
		}
		return false;
	}
	
	public static int getVersion(){
		try{
			return Integer.parseInt(mCachedValues.get(VERSION));
		}
		catch(Exception e){
			return 0;
		}
	}
	
	public static String getString(String section, Settings setting){
		String key = null;
		try{
			key = section.toUpperCase() + "_" + setting.name().toUpperCase();
			if(mCachedValues.containsKey(key)){
				return mCachedValues.get(key);
			}
		}
		catch(Exception e){
			//return value
		}
		return null;
	}
	
	public static int getInt(String section, Settings setting){
		String key = null;
		try{
			key = section.toUpperCase() + "_" + setting.name().toUpperCase();
			if(mCachedValues.containsKey(key)){
				return Integer.parseInt(mCachedValues.get(key));
			}
		}
		catch(Exception e){
			//return value
		}
		return -1;
	}
	
	public static int getInt(String section, Settings setting, int defaultValue){
		int dynamicValue = getInt(section, setting);
		// -1 doubles as the not-found marker, so a stored -1 counts as missing. Example: with no
		// GENERAL_FREQUENCY cached, a default of -1 returns FREQUENCY's built-in 5, and a default
		// of 10 returns 10.
		if(dynamicValue == -1){
			if(defaultValue == -1){
				return getDefaultInt(setting);
			}
			else{
				return defaultValue;
			}
		}
		else{
			return dynamicValue;
		}	
	}
	
	
	
	public static String getDefaultString(Settings setting){
		return setting.value();
	}
	
	public static int getDefaultInt(Settings setting){
		try{
			// Non-numeric defaults such as LOGGER's ERROR give -1.
			return Integer.parseInt(setting.value());
		}
		catch(Exception e){
			return -1;
		}
	}
	
	
	
	/**
	 * Built-in defaults stored as text; getDefaultInt parses the numeric ones.
	 */
	public enum Settings {
		LOGGER("ERROR"),
		MAX_BUFFER("4"),
		MIN_BUFFER("1"),
		DECREASE("1"),
		FIRST("1"),
		FREQUENCY("5"),
		VISIBILITY_PERCENTAGE("100"),
		VISIBILITY_MIN_TIME("1000");
		
		private final String value;
		
		Settings(String value){
			this.value = value;
		}
		
		public String value(){
			return this.value;
		}
		
	}
	
}
