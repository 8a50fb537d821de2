/*
 * Stand-in for the Google Play billing helper's inventory: the purchases owned.
 */
package com.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
	private Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> owned)
	{
		purchases = new LinkedHashMap<String, Purchase>(owned);
	}

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(purchases.keySet());
	}

	public Purchase getPurchase(String sku)
	{
		return purchases.get(sku);
	}
}
