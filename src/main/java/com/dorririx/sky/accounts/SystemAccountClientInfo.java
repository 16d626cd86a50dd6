package com.dorririx.sky.accounts;

/**
 * What a provider reports about its account; the engine reads the fields after each update.
 */
public class SystemAccountClientInfo {
	/**
	 * Every field is null until the provider sets it.
	 */
	public SystemAccountType accountType;
	public SystemAccountClientState state;
	public String accountId;
	public String signature;
	public String alias;
	public String permissions;
	public String error;
}
