/*
 * Builds typed access to a list screen whose root is a RelativeLayout holding an app bar, a
 * coordinator, a crossfading image, a header and a RecyclerView. The inflate overloads inflate
 * R.layout.crossfade_list and pass the result to bind. bind looks up each child and, for the two
 * included layouts, builds nested bindings with AppBarExtendedBinding and FrameLayoutBinding. The
 * constructor runs only when every lookup succeeds, and the root is exposed only through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imageview.CrossfadeImageView;

public final class CrossfadeListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarExtendedBinding toolbarBinding;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final CrossfadeImageView splashThemeOverview;

  @NonNull
  public final FrameLayoutBinding listHeaderBinding;

  @NonNull
  public final RecyclerView recyclerView;

  private CrossfadeListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarExtendedBinding toolbarBinding, @NonNull CoordinatorLayout coordinator,
      @NonNull CrossfadeImageView backgroundImage,
      @NonNull FrameLayoutBinding listHeaderBinding, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbarBinding = toolbarBinding;
    this.coordinator = coordinator;
    this.splashThemeOverview = backgroundImage;
    this.listHeaderBinding = listHeaderBinding;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_* attributes on the layout's root are not turned into
   * layout params and the view stays detached.
   */
  @NonNull
  public static CrossfadeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CrossfadeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is passed so the inflater can build layout params
    // for the root, and attaching is done by hand below. When attachToParent is true, parent must
    // be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.crossfade_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrossfadeListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBinding == null) {
        break missingId;
      }
      // The included view becomes its own nested binding. Whatever AppBarExtendedBinding.bind
      // throws propagates from this method unchanged, not as this method's missing-view message.
      AppBarExtendedBinding binding_toolbarBinding = AppBarExtendedBinding.bind(toolbarBinding);

      id = R.id.crossfade_list_coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // Stored in the splashThemeOverview field, whose name follows this id rather than the local
      // name.
      id = R.id.splash_theme_overview;
      CrossfadeImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.crossfade_list_header;
      View listHeaderBinding = ViewBindings.findChildViewById(rootView, id);
      if (listHeaderBinding == null) {
        break missingId;
      }
      FrameLayoutBinding binding_listHeaderBinding = FrameLayoutBinding.bind(listHeaderBinding);

      id = R.id.crossfade_list_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all five views are found, so a wrong root type
      // surfaces as ClassCastException.
      return new CrossfadeListBinding((RelativeLayout) rootView, binding_toolbarBinding, coordinator,
          backgroundImage, binding_listHeaderBinding, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
