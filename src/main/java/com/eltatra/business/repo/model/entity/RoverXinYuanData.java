package com.eltatra.business.repo.model.entity;

import java.util.Map;

/**
 * The user's wish-list map ("心愿单") and its counts.
 */
public class RoverXinYuanData {
    public String guid, aliasName;
    public int totalNumber, locationCount;
    /** Count of collected objects per object type (key: the type as text). */
    public Map<String, Integer> countByType;

    public void setAliasName(String aliasName) { this.aliasName = aliasName; }

    public int getCountByType(int type) {
        Integer n = countByType == null ? null : countByType.get(String.valueOf(type));
        return n == null ? 0 : n;
    }
}
