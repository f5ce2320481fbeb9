package com.eltatra.business.search.model;

/**
 * Collect ("ding") state of an object for the signed-in user.
 */
public class DingObjectInfo {
    public boolean dingFlag;

    public void setDingFlag(boolean dingFlag) { this.dingFlag = dingFlag; }
}
