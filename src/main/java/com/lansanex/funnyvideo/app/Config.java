package com.lansanex.funnyvideo.app;

public class Config {
	    // CONSTANTS
	    public static final String PUSH_NOTIFICATION = "pushNotification";
	    public static final String SHARED_PREF = "ah_firebase";
	    // global topic to receive app wide push notifications
	    public static final String TOPIC_GLOBAL = "global";

	    // broadcast receiver intent filters
	    public static final String REGISTRATION_COMPLETE = "registrationComplete";
	    
	    
}
