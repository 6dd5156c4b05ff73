/*
 * Binds a layout whose root is a DrawerLayout holding an included app bar, an included header, a
 * fragment container and an included panel. inflate loads R.layout.drawer_fragment and passes it
 * to bind. bind resolves children by id, turns each include into its nested binding, and then
 * calls the private constructor. The same DrawerLayout object ends up in both the private root
 * field and the public drawerContent field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class DrawerFragmentBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ToolbarLayoutBinding contentBinding;

  @NonNull
  public final BottomNavBinding headerBinding;

  @NonNull
  public final DrawerLayout drawerContent;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayoutBinding panelBinding;

  private DrawerFragmentBinding(@NonNull DrawerLayout rootView,
      @NonNull ToolbarLayoutBinding contentBinding, @NonNull BottomNavBinding headerBinding,
      @NonNull DrawerLayout drawerContent,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull FrameLayoutBinding panelBinding) {
    this.rootView = rootView;
    this.contentBinding = contentBinding;
    this.headerBinding = headerBinding;
    this.drawerContent = drawerContent;
    this.fragmentContainer = fragmentContainer;
    this.panelBinding = panelBinding;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. A non-null parent only supplies layout params, and addView below
    // attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.drawer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      // Only the included view, not the whole layout, is handed to ToolbarLayoutBinding.bind, and
      // any exception from it propagates unchanged.
      ToolbarLayoutBinding binding_contentBinding = ToolbarLayoutBinding.bind(contentInclude);

      id = R.id.drawer_fragment_header;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      BottomNavBinding binding_headerBinding = BottomNavBinding.bind(headerInclude);

      // The root is taken by cast rather than looked up, since findChildViewById searches only
      // below the view it is given. A root that is not a DrawerLayout throws ClassCastException
      // here, before the container and panel are checked.
      DrawerLayout drawerContent = (DrawerLayout) rootView;

      // The fragmentContainer field is the view under R.id.ticker_media_content_container.
      id = R.id.ticker_media_content_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.drawer_fragment_panel;
      View panelInclude = ViewBindings.findChildViewById(rootView, id);
      if (panelInclude == null) {
        break missingId;
      }
      FrameLayoutBinding binding_panelBinding = FrameLayoutBinding.bind(panelInclude);

      // drawerContent is passed twice: once as the private root and once for the public
      // drawerContent field.
      return new DrawerFragmentBinding(drawerContent, binding_contentBinding,
          binding_headerBinding, drawerContent, fragmentContainer, binding_panelBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
