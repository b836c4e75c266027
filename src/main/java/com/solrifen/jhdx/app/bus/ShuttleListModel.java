/*
 * Plain holder for one shuttle's ID, line name, start time and line preview, each a string that is
 * stored and returned as given.
 */
package com.solrifen.jhdx.app.bus;

public class ShuttleListModel {


    /**
     * 班车ID
     */
    public static final String SHUTTLE_ID = "idBus";

    /*
     * 班车线路名称
     */
    public static final String SHUTTLE_LINE_NAME = "nameBus";
    
    /*
     * 班车线路简介
     */
    public static final String SHUTTLE_PERVIEW = "lines";
    
    /*
     * 班车发车时间
     */
    public static final String SHUTTLE_START_TIME = "timeStart";
    
    
    /**
     * 班车线路名称
     */
    private String mShuttleName;
    
    /**
     * 班车发车时间
     */
    private String mShuttleStartTime;
    
    /**
     * 班车线路简介
     */
    private String mShuttlePerview;
    
    /**
     * 班车ID
     */
    private String mShuttleId; 
    
	/**
	 * Getters return null until the matching setter is called. No code in this class reads the key
	 * constants above.
	 */
	public String getShuttleName() {
		return mShuttleName;
	}

	public void setShuttleName(String shuttleName) {
		this.mShuttleName = shuttleName;
	}

	public String getShuttleStartTime() {
		return mShuttleStartTime;
	}

	public void setShuttleStartTime(String shuttleStartTime) {
		this.mShuttleStartTime = shuttleStartTime;
	}

	public String getShuttlePerview() {
		return mShuttlePerview;
	}

	public void setShuttlePerview(String shuttlePerview) {
		this.mShuttlePerview = shuttlePerview;
	}

	public String getShuttleId() {
		return mShuttleId;
	}

	public void setShuttleId(String shuttleId) {
		this.mShuttleId = shuttleId;
	}

    
    
}
