// Stand-in for the Baidu search SDK (not served by any registry): empty result type.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
