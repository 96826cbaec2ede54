/*
 * Holds the config and ad data merged from server replies. setProperty maps each known reply key
 * onto a field and rebuilds the two lists from JSON arrays. getAdvInfoById looks up an ad starting
 * from a rotating index. Intervals and query times are in seconds, and WGAd turns them into timer
 * periods.
 */
package com.talvetix.adsdk;

import com.talvetix.adsdk.bean.AdvInfo;
import com.talvetix.adsdk.bean.AdvListElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WGAdInfo
{
	public String businessId;
	public String appid;
	public String openid;
	public int loginType;
	public int platid;
	public boolean needTurnAdvIcon;
	public int turnAdvIconInterval;

	public String advPageUrl;
	public List<AdvListElement> advListElements = new ArrayList<AdvListElement>();
	public ArrayList<AdvInfo> advInfos = new ArrayList<AdvInfo>();
	public int nextQueryTime;
	
	/**
	 * Scans advInfos in a circle starting at recommentIdx; with 3 entries and recommentIdx 4 it
	 * checks indexes 1, 2, 0. Returns null when nothing matches or the list is empty. recommentIdx
	 * must not be negative.
	 */
	public AdvInfo getAdvInfoById(int advInfoId, int recommentIdx)
	{
		for(int i = 0;i < advInfos.size();i ++)
	    {
	    	AdvInfo advinfo = advInfos.get((recommentIdx + i)%advInfos.size());

	    	if(advinfo.getAdvId() == advInfoId)
	    	{
	    		return advinfo;
	    	}
		}
		
		return null;
	}
	
	public void setProperty(String str, Object obj)
	{
		if (str.equals("nextQueryTime")) 
		{
			// Values pass through toString, so both 60 and "60" parse; any other text throws
			// NumberFormatException, which setInfo does not catch.
			nextQueryTime = Integer.parseInt(obj.toString());
		} 
		else if (str.equals("advPageUrl")) 
		{
			advPageUrl = obj.toString();
		} 
		else if (str.equals("turnAdvIconInterval")) 
		{
			turnAdvIconInterval = Integer.parseInt(obj.toString());
		} 
		else if (str.equals("needTurnAdvIcon")) 
		{
			// True only for the value 1.
			needTurnAdvIcon = Integer.parseInt(obj.toString()) == 1;
		} 
		else if (str.equals("advListElements")) 
		{
			try 
			{
				JSONArray arr = (JSONArray) obj;
				// Cleared first so each reply replaces the list. A bad element stops parsing but
				// keeps the elements already added, and the sort below still runs.
				advListElements.clear();
				for (int i = 0; i < arr.length(); i++) {
					AdvListElement advListElement = new AdvListElement();

					JSONObject advListElementObj = arr.getJSONObject(i);
					Iterator<String> iter = advListElementObj.keys();
					while (iter.hasNext()) {
						String advListElementStr = iter.next();
						Object tempObj = advListElementObj.get(advListElementStr);
						advListElement.setProperty(advListElementStr, tempObj);
					}

					advListElements.add(advListElement);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			// Uses AdvListElement's own ordering.
			Collections.sort(advListElements); 
		} 
		else if (str.equals("advInfos")) 
		{
			try 
			{
				JSONArray arr = (JSONArray) obj;
				advInfos.clear();
				for (int i = 0; i < arr.length(); i++) 
				{
					AdvInfo advInfo = new AdvInfo();

					JSONObject advInfoObj = arr.getJSONObject(i);
					Iterator<String> iter = advInfoObj.keys();
					while (iter.hasNext()) {
						String advInfoStr = iter.next();
						Object tempObj = advInfoObj.get(advInfoStr);
						advInfo.setProperty(advInfoStr, tempObj);
					}
					
					advInfos.add(advInfo);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
