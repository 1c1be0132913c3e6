// Stand-in for the maker's API library (not published): register/login request body.
package com.dalredex.wang.common.dto;

import com.dalredex.wang.BaseDto;

public class RegisterUserDto extends BaseDto {
    private String userName;
    private String password;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
