/*
 * Declares the backend calls as Retrofit POST methods with JSON bodies, each returning an
 * Observable that ApiClient subscribes to. register yields a bare ApiResponse for requestApi,
 * while the others yield DataResponse payloads for requestData.
 */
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

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("/xly/webcloud/user/register")
    Observable<ApiResponse> register(
            @Body RegisterUserDto registerDto
    );

    @POST("/xly/webcloud/user/login")
    Observable<DataResponse<LoginVO>> login(
            @Body RegisterUserDto registerDto
    );

    /**
     * Both home-screen grids call this with different SearchScenicSpotDto values and show at most
     * four of the results.
     */
    @POST("/xly/webcloud/mapvr/search_scenicspots")
    Observable<DataResponse<PagedList<ScenicSpot>>> getSearchScenicspots(
            @Body SearchScenicSpotDto searchDto
    );

    @POST("/xly/webcloud/config/configs")
    Observable<DataResponse<Map<String, String>>> configs(
            @Body BaseDto baseDto
    );
}
