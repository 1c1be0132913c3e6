// Stand-in for the maker's API library (not published): server config keys (lower-case names).
package com.dalredex.wang.constants;

public enum SysConfigEnum {
    MAPVR_CHINA_ID
}
