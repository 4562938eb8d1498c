package com.belbelix.androidsdk;

/**
 * Setup entry points: the API key, the sandbox switch and the logger settings.
 */
public interface BelbelixInitializer {
	
	public abstract void initWithKey(String key);
	
	public void setSandbox(boolean b);
	
    public void setLogger(Boolean b, String string);
	
	
	
}
