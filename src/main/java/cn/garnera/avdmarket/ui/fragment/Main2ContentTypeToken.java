/*
 * Gson type token for ArrayList of ContentStructEntity, used to parse Main2Fragment's content
 * response; it holds that fragment.
 */
package cn.garnera.avdmarket.ui.fragment;

import java.util.ArrayList;

import cn.garnera.avdmarket.entity.ContentStructEntity;

final class Main2ContentTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<ContentStructEntity>> {

    final Main2Fragment fragment;

    Main2ContentTypeToken(Main2Fragment fragment) {
        this.fragment = fragment;
    }

}
