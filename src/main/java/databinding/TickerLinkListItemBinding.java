/*
 * Wraps the ticker_link_list_item layout, exposing only its FrameLayout root and no child views.
 * inflate inflates the layout, optionally adds it to the parent, and calls bind. bind only casts
 * the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a ticker link list; the adapter finds the ticker view by its id.
 */
public final class TickerLinkListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TickerLinkListItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Attaching uses addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static TickerLinkListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ticker_link_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No ids are checked, so any FrameLayout is accepted; a root of another type throws
   * ClassCastException.
   */
  @NonNull
  public static TickerLinkListItemBinding bind(@NonNull View rootView) {
    return new TickerLinkListItemBinding((FrameLayout) rootView);
  }
}
