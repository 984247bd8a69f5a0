/*
 * Holds a coin transaction reply: Gson maps transaction_status to status and balance to balance,
 * both kept as strings.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

public class CoinTransaction {
	@SerializedName("transaction_status")
	public String status;
	
	@SerializedName("balance")
	public String balance;

	public String getBalance()
	{
		return balance;
	}
	public String getStatus()
	{
		return status;
	}
}
