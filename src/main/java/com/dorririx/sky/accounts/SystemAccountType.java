/*
 * Constant order sets the order in which GameActivity initialises the providers.
 */
package com.dorririx.sky.accounts;

public enum SystemAccountType {
	kSystemAccountType_Apple,
	kSystemAccountType_Facebook,
	kSystemAccountType_Google,
	kSystemAccountType_Huawei,
	kSystemAccountType_Nintendo
}
