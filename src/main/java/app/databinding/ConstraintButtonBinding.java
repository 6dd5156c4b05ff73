/*
 * Gives typed access to the constraint_button layout: a ConstraintLayout root with a
 * MaterialButton, three texts, an image and a divider. bind looks up six children in field order,
 * each step running only if the one before succeeded. It constructs the binding at the innermost
 * level, or throws naming the first id whose view was missing. inflate creates the tree
 * unattached, optionally adds it to parent, and returns what bind builds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.button.MaterialButton;

@SuppressWarnings("unused")
public final class ConstraintButtonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * Typed as MaterialButton, so the generic lookup in bind casts to it. A view with this id but
     * of another class throws ClassCastException when assigned.
     */
    @NonNull
    public final MaterialButton button;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView thirdText;

    /**
     * Held as a plain View, so any view class with this id satisfies the lookup.
     */
    @NonNull
    public final View divider;

    private ConstraintButtonBinding(@NonNull ConstraintLayout root, @NonNull MaterialButton button, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull ImageView image, @NonNull TextView thirdText, @NonNull View divider) {
        this.root = root;
        this.button = button;
        this.firstText = firstText;
        this.secondText = secondText;
        this.image = image;
        this.thirdText = thirdText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the inflated ConstraintLayout itself, while parent still
        // shapes its layout params.
        View root = inflater.inflate(R.layout.constraint_button, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintButtonBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.constraint_button_button;
        MaterialButton button = ViewBindings.findChildViewById(rootView, R.id.constraint_button_button);
        if (button != null) {
            id = R.id.constraint_button_first_text;
            TextView firstText = ViewBindings.findChildViewById(rootView, R.id.constraint_button_first_text);
            if (firstText != null) {
                id = R.id.constraint_button_second_text;
                TextView secondText = ViewBindings.findChildViewById(rootView, R.id.constraint_button_second_text);
                if (secondText != null) {
                    id = R.id.constraint_button_image;
                    ImageView image = ViewBindings.findChildViewById(rootView, R.id.constraint_button_image);
                    if (image != null) {
                        id = R.id.constraint_button_third_text;
                        TextView thirdText = ViewBindings.findChildViewById(rootView, R.id.constraint_button_third_text);
                        if (thirdText != null) {
                            id = R.id.constraint_button_divider;
                            View divider = ViewBindings.findChildViewById(rootView, R.id.constraint_button_divider);
                            if (divider != null) {
                                // The ConstraintLayout cast runs only once all six children are
                                // found. A root of another type fails here with
                                // ClassCastException.
                                return new ConstraintButtonBinding((ConstraintLayout) rootView, button, firstText, secondText, image, thirdText, divider);
                            }
                        }
                    }
                }
            }
        }
        // The id reported is the one tried last. If the button and first text exist but the second
        // text does not, the message names R.id.constraint_button_second_text.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
