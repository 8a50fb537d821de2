/*
 * Stand-in for the Google Play billing helper's purchase: no store runs here.
 */
package com.util;

public class Purchase
{
	private String sku;
	private String developerPayload;
	private String orderId;
	private String token;

	public Purchase(String sku, String developerPayload, String orderId, String token)
	{
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.orderId = orderId;
		this.token = token;
	}

	public String getSku()
	{
		return sku;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getToken()
	{
		return token;
	}
}
