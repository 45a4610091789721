/*
 * Click handler for a row's reload icon that asks the adapter's activity to confirm a download of
 * that row, passing true.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;

final class ItemReloadClickListener implements View.OnClickListener {
  final UnitExamNewWordsAdapter adapter;

  private final int position;

  ItemReloadClickListener(final UnitExamNewWordsAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    adapter.activity.confirmDownload(position, true);
  }
}
