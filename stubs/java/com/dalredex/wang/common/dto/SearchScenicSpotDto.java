// Stand-in for the maker's API library (not published): scenic spot search request body.
package com.dalredex.wang.common.dto;

import com.dalredex.wang.BaseDto;

public class SearchScenicSpotDto extends BaseDto {
    public int pageIndex;
    public String keyword;
    public String tag;
    public long countryId;
    public long provinceId;
    public boolean hometown;
    public Boolean international;
    public String city;

    public SearchScenicSpotDto(int pageIndex, String keyword, String tag, long countryId, long provinceId,
                               boolean hometown, Boolean international, String city) {
        this.pageIndex = pageIndex;
        this.keyword = keyword;
        this.tag = tag;
        this.countryId = countryId;
        this.provinceId = provinceId;
        this.hometown = hometown;
        this.international = international;
        this.city = city;
    }
}
