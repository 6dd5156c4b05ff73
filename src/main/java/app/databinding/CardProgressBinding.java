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

@SuppressWarnings("unused")
public final class CardProgressBinding implements ViewBinding {
    @NonNull
    private final CardView root;

    @NonNull
    public final ImageView nearbyGridItemImage;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView nearbyGridItemSubtitle;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final ImageView nearbyGridViewIcon;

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
        // Passing false keeps the inflater from attaching, so the returned view is the card and
        // not the parent.
        View root = inflater.inflate(2131558611, parent, false);
        if (attachToParent) {
            // The parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardProgressBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = 2131362541;
        // The chain follows field order and sets id before each lookup. For example, a missing
        // icon reports 2131362544 even when later views are also missing.
        ImageView image = ViewBindings.findChildViewById(rootView, 2131362541);
        if (image != null) {
            id = 2131362542;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, 2131362542);
            if (progressBar != null) {
                id = 2131362543;
                TextView titleText = ViewBindings.findChildViewById(rootView, 2131362543);
                if (titleText != null) {
                    id = 2131362544;
                    ImageView icon = ViewBindings.findChildViewById(rootView, 2131362544);
                    if (icon != null) {
                        id = 2131362545;
                        TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131362545);
                        if (subtitleText != null) {
                            id = 2131362546;
                            TextView dateText = ViewBindings.findChildViewById(rootView, 2131362546);
                            if (dateText != null) {
                                id = 2131362547;
                                ImageView thumbnail = ViewBindings.findChildViewById(rootView, 2131362547);
                                if (thumbnail != null) {
                                    // This id does not follow 2131362547 directly, so it has to be
                                    // kept in step with the badge view on its own.
                                    id = 2131362549;
                                    ImageView badge = ViewBindings.findChildViewById(rootView, 2131362549);
                                    if (badge != null) {
                                        // Throws ClassCastException unless the root is a CardView.
                                        return new CardProgressBinding((CardView) rootView, image, progressBar, titleText, icon, subtitleText, dateText, thumbnail, badge);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
