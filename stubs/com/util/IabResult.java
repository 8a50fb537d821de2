/*
 * Stand-in for the Google Play billing helper's result: no store runs here.
 */
package com.util;

public class IabResult
{
	private boolean success;
	private String message;

	public IabResult(boolean success, String message)
	{
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public boolean isFailure()
	{
		return !success;
	}

	public String toString()
	{
		return message;
	}
}
