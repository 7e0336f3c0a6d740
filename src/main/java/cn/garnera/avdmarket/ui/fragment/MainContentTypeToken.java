package cn.garnera.avdmarket.ui.fragment;

import java.util.ArrayList;

import cn.garnera.avdmarket.entity.ContentStructEntity;

/**
 * Type token for the generic content list response.
 */
final class MainContentTypeToken extends a.a.a.c.a_2<ArrayList<ContentStructEntity>> {

    final MainFragment fragment;

    MainContentTypeToken(MainFragment fragment) {
        this.fragment = fragment;
    }

}
