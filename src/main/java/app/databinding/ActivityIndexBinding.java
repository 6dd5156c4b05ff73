/*
 * Wraps the activity_index layout: the two inflate methods inflate it and hand the root to bind,
 * which looks up the search field and then the list and keeps both with the root. A missing view
 * makes bind throw at once, so a returned binding always holds all three views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Holds the views of the activity_index layout. The bottom bar it includes is found by the base
 * activity.
 */
public final class ActivityIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText indexSearch;

  @NonNull
  public final RecyclerView indexList;

  private ActivityIndexBinding(@NonNull LinearLayout rootView, @NonNull EditText indexSearch,
      @NonNull RecyclerView indexList) {
    this.rootView = rootView;
    this.indexSearch = indexSearch;
    this.indexList = indexList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root by hand keeps root as the layout's
    // own view, which bind needs instead of the parent.
    View root = inflater.inflate(R.layout.activity_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIndexBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the exception names the first view that was
    // missing: index_search, or index_list once the search field was found.
    int id = R.id.index_search;
    EditText indexSearch = ViewBindings.findChildViewById(rootView, id);
    if (indexSearch != null) {
      id = R.id.index_list;
      RecyclerView indexList = ViewBindings.findChildViewById(rootView, id);
      if (indexList != null) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new ActivityIndexBinding((LinearLayout) rootView, indexSearch, indexList);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
