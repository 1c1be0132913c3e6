// Stand-in for the maker's API library (not published): paid features.
package com.dalredex.wang.constants;

public enum FeatureEnum {
    MAP_VR
}
