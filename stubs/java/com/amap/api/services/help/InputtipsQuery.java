// Stand-in for AMap's com.amap.api.services.help.InputtipsQuery: a suggestion request (keyword, city). Here a plain
// value.
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
