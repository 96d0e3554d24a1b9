package dis.ccsi.hopi.cz.api.request.crypto.enums;

/** Enumeration of constants that are used if user is not logged.
 */
public enum DefaultLogin {

	/** Key prefix when user is not logged
	 */
	NOT_LOGGED_KEY_PREFIX {
		@Override
		public String represent() {
			return "KEY_PREFIX_PLACEHOLDER"; }
	},
	
	/**
	 * Device id when user is not logged
	 */
	NOT_LOGGED_DEVICEID {
		@Override
		public String represent() {
			return "DEVICE_ID_PLACEHOLDER";  }
		},
	
	/**
	 * Key sufix when user is not logged
	 */
	NOT_LOGGED_KEY_SUFIX {
		@Override
		public String represent() {
			return "KEY_SUFFIX_PLACEHOLDER";  }
		},
		
		
		
	/**
	 * Test password to be encoded as credentials in the login screen.
	 */
	LOGGED_PASSWORD_TEST {
		@Override
		public String represent() {
			return "PASSWORD_PLACEHOLDER";  }
		},
		
		
	/**
	 * Test email to be encoded as credentials in the login screen.
	 */
	LOGGED_EMAIL_TEST {
		@Override
		public String represent() {
			return "tester@mail.example";  }
		};
	
	
	/**
	 * Each constant overrides this with its own fixed string. Callers must use represent(), since
	 * toString() returns the constant name, such as NOT_LOGGED_DEVICEID.
	 */
	public abstract String represent();
	
}
