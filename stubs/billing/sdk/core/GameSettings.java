package billing.sdk.core;

/**
 * Stand-in for the online score platform's settings (its SDK can't be had here). The platform is
 * enabled only when the system property platform.online is "true".
 */
public class GameSettings {

	public boolean isEnabled() {
		return "true".equals(System.getProperty("platform.online"));
	}
}
