/*
 * Stand-in for the pay SDK's purchase data: keeps what it is set.
 */
package com.pay.tool;

public class APDataInterface {
	private static final APDataInterface instance = new APDataInterface();
	private String assignChannel = "";
	private int saveType = 0;
	private String payExpress = "";
	private final String saveNumber = "";
	private String preSaveNumber = "";
	private boolean isAmtChange = false;
	private boolean dataValid = false;

	public static APDataInterface singleton() {
		return instance;
	}

	public String getAssignChannel() {
		return assignChannel;
	}

	public void setAssignChannel(String assignChannel) {
		this.assignChannel = assignChannel;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public String getPayExpress() {
		return payExpress;
	}

	public void setPayExpress(String payExpress) {
		this.payExpress = payExpress;
	}

	public String getSaveNumber() {
		return saveNumber;
	}

	public void setPreSaveNumber(String preSaveNumber) {
		this.preSaveNumber = preSaveNumber;
	}

	public boolean getIsAmtChange() {
		return isAmtChange;
	}

	public void setIsAmtChange(boolean isAmtChange) {
		this.isAmtChange = isAmtChange;
	}

	public void setDataValid(boolean dataValid) {
		this.dataValid = dataValid;
	}
}
