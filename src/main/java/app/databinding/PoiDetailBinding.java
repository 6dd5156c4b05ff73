/*
 * Binds a RelativeLayout root from the poi_detail layout, combining plain views with three nested
 * bindings. For the header, section and footer, bind finds each child view by id and passes it to
 * that binding type's own bind, so any exception from those nested calls surfaces from this one.
 * The root also serves as container, and the view found by the backdrop id is stored as
 * splashCrossfade.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imageview.CrossfadeImageView;

public final class PoiDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarBinding header;

  @NonNull
  public final FrameLayoutBinding section;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CardItemBinding footer;

  /**
   * Filled from the view with id backdrop, which reaches the constructor as its backdrop
   * parameter.
   */
  @NonNull
  public final CrossfadeImageView splashCrossfade;

  private PoiDetailBinding(@NonNull RelativeLayout rootView, @NonNull AppBarBinding header,
      @NonNull FrameLayoutBinding section, @NonNull RecyclerView list,
      @NonNull RelativeLayout container, @NonNull CardItemBinding footer,
      @NonNull CrossfadeImageView backdrop) {
    this.rootView = rootView;
    this.header = header;
    this.section = section;
    this.list = list;
    this.container = container;
    this.footer = footer;
    this.splashCrossfade = backdrop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiDetailBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup, so any exception it throws ends this bind
      // before section is searched.
      AppBarBinding binding_header = AppBarBinding.bind(header);

      id = R.id.section;
      View section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }
      FrameLayoutBinding binding_section = FrameLayoutBinding.bind(section);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Uses the root itself and is reached only after header, section and list were found; a root
      // that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      CardItemBinding binding_footer = CardItemBinding.bind(footer);

      id = R.id.backdrop;
      CrossfadeImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      return new PoiDetailBinding((RelativeLayout) rootView, binding_header, binding_section, list,
          container, binding_footer, backdrop);
    }
    // id holds the last lookup attempted, for example list if header and section were found but
    // list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
