/*
 * Holds typed references to the views of an app bar so callers can reach them without repeated
 * lookups. The static bind method searches below a given root for four required children in a
 * fixed order. It stops at the first absent child and reports that id in a NullPointerException.
 * When all four are found it casts the root to AppBarLayout and builds a holder of final fields,
 * with getRoot returning that root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.appbar.AppBarLayout;

public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout appBar;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView navIconView;

  @NonNull
  public final RelativeLayout bannerLayout;

  private AppBarBinding(@NonNull AppBarLayout appBar, @NonNull ImageView logoView,
      @NonNull Toolbar toolbar, @NonNull ImageView navIconView,
      @NonNull RelativeLayout bannerLayout) {
    this.appBar = appBar;
    this.logoView = logoView;
    this.toolbar = toolbar;
    this.navIconView = navIconView;
    this.bannerLayout = bannerLayout;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return appBar;
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the view that was
    // not found, so the message after the block names the first missing view in lookup order.
    missingId: {
      id = R.id.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.nav_icon_view;
      ImageView navIconView = ViewBindings.findChildViewById(rootView, id);
      if (navIconView == null) {
        break missingId;
      }

      id = R.id.bannerLayout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      // The root itself is never looked up; a root that is not an AppBarLayout fails here with
      // ClassCastException instead of the missing-view error.
      return new AppBarBinding((AppBarLayout) rootView, logoView, toolbar, navIconView,
          bannerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
