/*
 * Forwards only afterTextChanged to SearchFragment.afterTextChanged. The before and on callbacks
 * are left empty.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.ButterKnife;

final class SearchTextWatcher implements TextWatcher {

    final SearchFragment$$ViewBinder binder;
    final SearchFragment fragment;
    final ButterKnife.Finder finder;

    SearchTextWatcher(SearchFragment$$ViewBinder binder, SearchFragment fragment, ButterKnife.Finder finder) {
        this.binder = binder;
        this.fragment = fragment;
        this.finder = finder;
    }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public final void afterTextChanged(Editable s) {
        // castParam hands the Editable on as a CharSequence. The name and index arguments only
        // label the parameter if the cast fails.
        fragment.afterTextChanged(finder.<CharSequence>castParam(s, "afterTextChanged", 0, "afterTextChanged", 0));
    }

}
