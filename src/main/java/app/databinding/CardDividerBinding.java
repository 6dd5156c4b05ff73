/*
 * Gives typed access to the card_divider layout: a CardView root and four children (a divider, a
 * title text, an image and a subtitle text). inflate builds the view tree and passes it to bind.
 * bind finds each child by id in a fixed order and builds the binding only when all four are
 * present. Otherwise it throws, naming the first id that was not found. Each field is final and
 * set once in the private constructor, so a binding stays tied to the one tree it was built from.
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
public final class CardDividerBinding implements ViewBinding {
    @NonNull
    private final CardView root;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView subtitleText;

    private CardDividerBinding(@NonNull CardView root, @NonNull View divider, @NonNull TextView titleText, @NonNull ImageView image, @NonNull TextView subtitleText) {
        this.root = root;
        this.divider = divider;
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
    public static CardDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply layout params while the inflated
        // view itself is returned. Attaching is done separately below, so bind always receives the
        // card root and not parent.
        View root = inflater.inflate(R.layout.card_divider, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardDividerBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.card_divider_divider;
        View divider = ViewBindings.findChildViewById(rootView, R.id.card_divider_divider);
        if (divider != null) {
            id = R.id.card_divider_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, R.id.card_divider_title_text);
            if (titleText != null) {
                id = R.id.card_divider_image;
                ImageView image = ViewBindings.findChildViewById(rootView, R.id.card_divider_image);
                if (image != null) {
                    id = R.id.card_divider_subtitle_text;
                    TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.card_divider_subtitle_text);
                    if (subtitleText != null) {
                        // The CardView cast runs only after every child lookup has succeeded. A
                        // root of another type then throws ClassCastException here.
                        return new CardDividerBinding((CardView) rootView, divider, titleText, image, subtitleText);
                    }
                }
            }
        }
        // This is reached from whichever lookup came back null. id was set just before that
        // lookup, so it names the missing view.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
