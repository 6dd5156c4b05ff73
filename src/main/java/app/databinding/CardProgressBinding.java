/*
 * Gives typed access to the card_progress layout: a CardView root and eight child views, including
 * a progress bar, a date text and several image views. bind looks the ids up one at a time, each
 * lookup nested inside the success of the one before. It returns a binding only when all eight
 * views exist, and otherwise throws with the resource name of the id that failed. inflate creates
 * the tree without attaching it, adds it to parent only on request, and then delegates to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

@SuppressWarnings("unused")
public final class CardProgressBinding implements ViewBinding {
    @NonNull
    private final CardView root;

    /**
     * Set from the constructor's image parameter, which bind finds under
     * R.id.nearby_grid_item_image.
     */
    @NonNull
    public final ImageView nearbyGridItemImage;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView icon;

    /**
     * Set from the subtitleText parameter, which bind finds under R.id.nearby_grid_item_subtitle.
     */
    @NonNull
    public final TextView nearbyGridItemSubtitle;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final ImageView thumbnail;

    /**
     * Set from the badge parameter, the last view bind looks up, under R.id.nearby_grid_view_icon.
     */
    @NonNull
    public final ImageView nearbyGridViewIcon;

    /**
     * Parameter names differ from the field names, and the assignments below pair them by
     * position. The argument order in bind must therefore match this signature exactly; swapping
     * two ImageView arguments would still compile but bind the wrong views.
     */
    private CardProgressBinding(@NonNull CardView root, @NonNull ImageView image, @NonNull ProgressBar progressBar, @NonNull TextView titleText, @NonNull ImageView icon, @NonNull TextView subtitleText, @NonNull TextView dateText, @NonNull ImageView thumbnail, @NonNull ImageView badge) {
        this.root = root;
        this.nearbyGridItemImage = image;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.icon = icon;
        this.nearbyGridItemSubtitle = subtitleText;
        this.dateText = dateText;
        this.thumbnail = thumbnail;
        this.nearbyGridViewIcon = badge;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static CardProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated card as the returned view, while parent still
        // supplies layout params.
        View root = inflater.inflate(R.layout.card_progress, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardProgressBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.nearby_grid_item_image;
        // The chain follows field order and sets id before each lookup. For example, a missing
        // icon reports R.id.card_progress_icon even when later views are also missing.
        ImageView image = ViewBindings.findChildViewById(rootView, R.id.nearby_grid_item_image);
        if (image != null) {
            id = R.id.card_progress_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.card_progress_progress_bar);
            if (progressBar != null) {
                id = R.id.card_progress_title_text;
                TextView titleText = ViewBindings.findChildViewById(rootView, R.id.card_progress_title_text);
                if (titleText != null) {
                    id = R.id.card_progress_icon;
                    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.card_progress_icon);
                    if (icon != null) {
                        id = R.id.nearby_grid_item_subtitle;
                        TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.nearby_grid_item_subtitle);
                        if (subtitleText != null) {
                            id = R.id.card_progress_date_text;
                            TextView dateText = ViewBindings.findChildViewById(rootView, R.id.card_progress_date_text);
                            if (dateText != null) {
                                id = R.id.card_progress_thumbnail;
                                ImageView thumbnail = ViewBindings.findChildViewById(rootView, R.id.card_progress_thumbnail);
                                if (thumbnail != null) {
                                    // This id does not follow R.id.card_progress_thumbnail directly, so it
                                    // has to be kept in step with the badge view on its own.
                                    id = R.id.nearby_grid_view_icon;
                                    ImageView badge = ViewBindings.findChildViewById(rootView, R.id.nearby_grid_view_icon);
                                    if (badge != null) {
                                        // The CardView cast happens only after all eight lookups
                                        // succeed. A root of any other type throws
                                        // ClassCastException instead of the missing-view error.
                                        return new CardProgressBinding((CardView) rootView, image, progressBar, titleText, icon, subtitleText, dateText, thumbnail, badge);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the value set right before the lookup that returned null. For example, if the
        // progress bar is absent, id is R.id.card_progress_progress_bar and that name appears in
        // the message.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
