/*
 * Binds the main screen, whose root is a RelativeLayout, to typed fields. These cover an included
 * app bar bound as ToolbarContentBinding, an included content block bound as BottomNavBinding, a
 * bottom bar with an action button, a panel, a fragment container and three image buttons. inflate
 * loads R.layout.main_layout and defers to bind, which resolves all nine children and builds both
 * nested bindings before calling the private constructor. ToolbarContentBinding.bind casts its
 * root to LinearLayout, so the view included here under R.id.app_bar_layout must be a
 * LinearLayout, while other layouts bind that id with other binding classes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class MainLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the view under R.id.app_bar_layout; its toolbarTitle and toolbarSubTitle
   * follow the ids described in ToolbarContentBinding.bind.
   */
  @NonNull
  public final ToolbarContentBinding toolbarLayout;

  @NonNull
  public final BottomNavBinding contentInclude;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView iconEnd;

  /**
   * logoImage is stored in backButton and iconStart in menuButton. The constructor matches by
   * position, so keep this list and the call in bind in the same order.
   */
  private MainLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ToolbarContentBinding toolbarLayout, @NonNull BottomNavBinding contentInclude,
      @NonNull RelativeLayout bottomBar, @NonNull Button actionButton,
      @NonNull ConstraintLayout panelLayout, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageView logoImage, @NonNull ImageView iconStart, @NonNull ImageView iconEnd) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.contentInclude = contentInclude;
    this.bottomBar = bottomBar;
    this.actionButton = actionButton;
    this.panelLayout = panelLayout;
    this.fragmentContainer = fragmentContainer;
    this.backButton = logoImage;
    this.menuButton = iconStart;
    this.iconEnd = iconEnd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; parent only lends layout params, and attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // If the included view lacks one of its own ids, ToolbarContentBinding.bind throws its own
      // missing-view exception. The message may then name a view inside the include rather than
      // one in this layout.
      ToolbarContentBinding binding_toolbarLayout = ToolbarContentBinding.bind(toolbarLayout);

      id = R.id.main_layout_content;
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      BottomNavBinding binding_contentInclude = BottomNavBinding.bind(contentInclude);

      id = R.id.main_layout_bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.main_layout_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.main_layout_panel;
      ConstraintLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The view under R.id.back_button ends up in the backButton field, despite the local name.
      id = R.id.back_button;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = R.id.main_layout_icon_end;
      ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups and both nested binds succeed.
      return new MainLayoutBinding((RelativeLayout) rootView, binding_toolbarLayout,
          binding_contentInclude, bottomBar, actionButton, panelLayout, fragmentContainer, logoImage,
          iconStart, iconEnd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
