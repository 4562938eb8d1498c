package com.belbelix.androidsdk;

/**
 * Optional details of the app's user, sent in each request's user object. A value left null is
 * left out of the request.
 */
public class BelbelixUser {
	
	private static Integer mYearOfBirth = null;
	
	private static String mGender = null;
	
	/**
	 * Static, so one value is shared by every request of the process; null leaves it out again.
	 */
	public static void setYearOfBirth(Integer yearOfBirth){
		mYearOfBirth = yearOfBirth;
	}
	
	public static Integer getYearOfBirth(){
		return mYearOfBirth;
	}
	
	/**
	 * For example "male" or "female".
	 */
	public static void setGender(String gender){
		mGender = gender;
	}
	
	public static String getGender(){
		return mGender;
	}
}
