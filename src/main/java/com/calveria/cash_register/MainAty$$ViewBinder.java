/*
 * Wires MainAty's views for ButterKnife. bind finds the loading panel and the refresh icon, stores
 * them in the activity's fields and sends refresh clicks to top_Refresh; unbind clears both
 * fields.
 */
package com.calveria.cash_register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainAty$$ViewBinder<T extends MainAty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, so the inflated layout must contain both
    // views.
    view = finder.findRequiredView(source, R.id.base_loading, "field 'progressDialog'");
    target.progressDialog = finder.castView(view, R.id.base_loading, "field 'progressDialog'");
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'top_Refresh'");
    target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    // The debouncing listener drops rapid repeat clicks, so a double tap gives one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.top_Refresh();
      }
    });
  }

  @Override public void unbind(T target) {
    target.progressDialog = null;
    target.ivRefresh = null;
  }
}
