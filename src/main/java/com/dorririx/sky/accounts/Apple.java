/*
 * Account back end that only reports itself as unavailable: Initialize stores an Apple-typed info
 * object in the NotAvailable state, and the sign-in calls change nothing.
 */
package com.dorririx.sky.accounts;

import com.dorririx.sky.GameActivity;

public class Apple implements SystemAccountInterface {
	// // // // // // // // // // // //
	// Fields
	// // // // // // // // // // // //
	private SystemAccountClientInfo m_accountClientInfo;
	
	// // // // // // // // // // // //
	// Methods
	// // // // // // // // // // // //
	public void Initialize(GameActivity activity, UpdateClientInfoCallback callback) {
		// Apple accounts are not available on Android
		m_accountClientInfo = new SystemAccountClientInfo();
		m_accountClientInfo.accountType = SystemAccountType.kSystemAccountType_Apple;
		m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_NotAvailable;
	}

	/**
	 * Returns null until Initialize has run.
	 */
	public SystemAccountClientInfo GetClientInfo() {
		return m_accountClientInfo;
	}

	/**
	 * SignIn, SignOut and RefreshCredentials are empty, so the state stays NotAvailable and the
	 * update callback is never invoked.
	 */
	public void SignIn() {
	}

	public void SignOut() {
	}

	public void RefreshCredentials() {
	}
}
