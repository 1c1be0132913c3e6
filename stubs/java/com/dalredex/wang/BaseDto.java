// Stand-in for the maker's API library (not published): the base request body.
package com.dalredex.wang;

public class BaseDto {
}
