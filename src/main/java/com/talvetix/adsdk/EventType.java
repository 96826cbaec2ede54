/*
 * Numeric event codes sent to the report endpoint; the click handler also checks the server's
 * echoed eventType against them.
 */
package com.talvetix.adsdk;

public enum EventType 
{
	REPORT_EVENT_AD_CLICK(0),
    REPORT_EVENT_ICON_CLICK(1),
    REPORT_EVENT_AD_SHOW(2),
    REPORT_EVENT_CLICK_CLOSE(3),
    REPORT_EVENT_VIEW_VEDIO_FINISH(4),
    REPORT_EVENT_CLICK_VEDIO_DOWNLOAD(5);
	
	private int eValue;
	
	EventType(int eValue){
		this.eValue=eValue;
	}
	
	public int getVal(){
		return eValue;
		}
}
