package com.dalredex.xzwxdt.util.net;

import com.dalredex.wang.ApiResponse;
import com.dalredex.wang.BaseDto;
import com.dalredex.wang.DataResponse;
import com.dalredex.wang.PagedList;
import com.dalredex.wang.common.dto.RegisterUserDto;
import com.dalredex.wang.common.dto.SearchScenicSpotDto;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.wang.common.vo.ScenicSpot;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.w.a_2;
import retrofit2.w.o;

/**
 * Every path starts with '/', so Retrofit resolves it from the host root of the base URL rather
 * than appending it to a base path.
 */
public interface ApiService {
    @o("/xly/webcloud/user/register")
    Observable<ApiResponse> register(
            @a_2 RegisterUserDto registerDto
    );

    @o("/xly/webcloud/user/login")
    Observable<DataResponse<LoginVO>> login(
            @a_2 RegisterUserDto registerDto
    );

    @o("/xly/webcloud/mapvr/search_scenicspots")
    Observable<DataResponse<PagedList<ScenicSpot>>> getSearchScenicspots(
            @a_2 SearchScenicSpotDto searchDto
    );

    @o("/xly/webcloud/config/configs")
    Observable<DataResponse<Map<String, String>>> configs(
            @a_2 BaseDto baseDto
    );
}
