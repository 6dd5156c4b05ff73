/*
 * Gives typed access to the card_text_image layout: a CardView root holding a title text, an image
 * and a subtitle text. inflate creates the tree and hands it to bind, which looks the three
 * children up in that order. bind returns a binding only if all are found, and otherwise throws
 * with the name of the first id that was missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

@SuppressWarnings("unused")
public final class CardTextImageBinding implements ViewBinding {
    @NonNull
    private final CardView root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView subtitleText;

    private CardTextImageBinding(@NonNull CardView root, @NonNull TextView titleText, @NonNull ImageView image, @NonNull TextView subtitleText) {
        this.root = root;
        this.titleText = titleText;
        this.image = image;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static CardTextImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached means the returned view is the card itself, while parent still
        // provides layout params.
        View root = inflater.inflate(R.layout.card_text_image, parent, false);
        // parent must be non-null when attachToParent is true, as addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardTextImageBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.card_text_image_title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.card_text_image_title_text);
        if (titleText != null) {
            id = R.id.card_text_image_image;
            ImageView image = ViewBindings.findChildViewById(rootView, R.id.card_text_image_image);
            if (image != null) {
                id = R.id.card_text_image_subtitle_text;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.card_text_image_subtitle_text);
                if (subtitleText != null) {
                    // The cast to CardView runs last, after every child lookup has succeeded.
                    return new CardTextImageBinding((CardView) rootView, titleText, image, subtitleText);
                }
            }
        }
        // id was updated before each lookup. For example, if the title and image exist but the
        // subtitle does not, id is R.id.card_text_image_subtitle_text here.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
