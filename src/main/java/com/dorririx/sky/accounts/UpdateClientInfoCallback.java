/*
 * Providers report each client info change here; GameActivity passes
 * NativeEngine::UpdateClientInfo.
 */
package com.dorririx.sky.accounts;

public interface UpdateClientInfoCallback {
	void UpdateClientInfo(SystemAccountClientInfo clientInfo);
}
