package com.dorririx.sky.accounts;

import com.dorririx.sky.GameActivity;

/**
 * The contract every sign-in provider keeps with the game: it is initialised once with the
 * activity and the callback that hands each client info update to the engine.
 */
public interface SystemAccountInterface {
	void Initialize(GameActivity activity, UpdateClientInfoCallback callback);

	SystemAccountClientInfo GetClientInfo();

	void SignIn();

	void SignOut();

	void RefreshCredentials();

	/**
	 * Base address of the account server of the web sign-in providers; the system property
	 * "sky.account_server" points it elsewhere (for example at a local server).
	 */
	static String AccountServer() {
		// The default applies whenever the property is unset.
		return System.getProperty("sky.account_server", "https://accounts.game-service.example");
	}
}
