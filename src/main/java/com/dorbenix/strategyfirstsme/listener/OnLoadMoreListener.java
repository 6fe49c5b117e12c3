/*
 * Declares one no-argument callback that implementers run when more content should load.
 */
package com.dorbenix.strategyfirstsme.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
