/*
 * Binds the list_screen layout, whose root is a RelativeLayout holding a header, a RecyclerView, a
 * coordinator and a swipe-to-refresh container. inflate creates the views and passes the root to
 * bind. bind resolves the four children in order and wraps the header view in a
 * ToolbarContentBinding, so its inner views are reachable through listHeader. A missing child
 * stops bind with a NullPointerException naming its id; otherwise the root is cast to
 * RelativeLayout and returned by getRoot.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class ListScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ToolbarContentBinding listHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ListScreenBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ToolbarContentBinding listHeader, @NonNull RecyclerView recyclerView,
      @NonNull CoordinatorLayout coordinator, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootLayout = rootLayout;
    this.listHeader = listHeader;
    this.recyclerView = recyclerView;
    this.coordinator = coordinator;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it only supplies layout params here; attaching is left to the next
    // step so that the list root, not the parent, is returned.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    int id;
    // With no header the first break fires with id set to header, so ToolbarContentBinding.bind is
    // never called and the error names the header entry.
    missingId: {
      id = R.id.header;
      View listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }
      ToolbarContentBinding binding_listHeader = ToolbarContentBinding.bind(listHeader);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails here with ClassCastException, after all
      // four children were found.
      return new ListScreenBinding((RelativeLayout) rootView, binding_listHeader, recyclerView,
          coordinator, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
