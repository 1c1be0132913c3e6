// Stand-in for the maker's API library (not published): one page of a server list.
package com.dalredex.wang;

import java.util.List;

public class PagedList<T> {
    private List<T> content;

    public List<T> getContent() {
        return content;
    }
}
