/*
 * Contract for SDK setup: an API key, a sandbox switch, and logger enablement with a level name.
 */
package com.belbelix.androidsdk;

public interface BelbelixInitializer {
	
	public abstract void initWithKey(String key);
	
	public void setSandbox(boolean sandbox);
	
    public void setLogger(Boolean enabled, String level);
	
	
	
}
