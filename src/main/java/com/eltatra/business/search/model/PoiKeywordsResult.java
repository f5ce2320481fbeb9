package com.eltatra.business.search.model;

import java.util.List;

/**
 * One page of a keyword/topic search.
 */
public class PoiKeywordsResult {
    public List<PoiKeywordsData> data;
    public int pageCount;
    public Integer total;

    public List<PoiKeywordsData> getData() { return data; }
}
