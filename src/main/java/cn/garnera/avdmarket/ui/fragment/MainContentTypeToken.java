/*
 * Gson type token for ArrayList of ContentStructEntity, used to parse MainFragment's content
 * response; it holds that fragment.
 */
package cn.garnera.avdmarket.ui.fragment;

import java.util.ArrayList;

import cn.garnera.avdmarket.entity.ContentStructEntity;

final class MainContentTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<ContentStructEntity>> {

    final MainFragment fragment;

    MainContentTypeToken(MainFragment fragment) {
        this.fragment = fragment;
    }

}
