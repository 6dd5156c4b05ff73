/*
 * Wraps a root of type POILinkListContentsView from the poi_link_list layout. bind searches for no
 * children: it rejects null, casts the root, and stores that single object as both the root and
 * listView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.usecases.linkLists.POILinkListContentsView;

public final class PoiLinkListBinding implements ViewBinding {
  @NonNull
  private final POILinkListContentsView rootView;

  /**
   * The same object that getRoot returns.
   */
  @NonNull
  public final POILinkListContentsView listView;

  private PoiLinkListBinding(@NonNull POILinkListContentsView rootView,
      @NonNull POILinkListContentsView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public POILinkListContentsView getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiLinkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.poi_link_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiLinkListBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would pass through and
    // produce a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    POILinkListContentsView listView = (POILinkListContentsView) rootView;

    return new PoiLinkListBinding((POILinkListContentsView) rootView, listView);
  }
}
