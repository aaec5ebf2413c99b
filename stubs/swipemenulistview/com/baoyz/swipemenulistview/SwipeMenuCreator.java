/*
 * Stand-in for the swipe menu library's SwipeMenuCreator (the library is not served by any
 * registry here). Written from the app's calls: fills a row's menu.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
