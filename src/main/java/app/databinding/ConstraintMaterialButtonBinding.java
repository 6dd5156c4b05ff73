/*
 * Gives typed access to the constraint_material_button layout: a ConstraintLayout root holding a
 * title text, a MaterialButton, an image and a text. inflate builds the tree and forwards it to
 * bind. bind resolves the four children one by one and stops at the first that is absent. It
 * returns a binding only when every lookup succeeds, and otherwise throws with that view's
 * resource name.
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
public final class ConstraintMaterialButtonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView text;

    /**
     * Fields are assigned from parameters of the same names. bind must pass the views in this
     * signature's order.
     */
    private ConstraintMaterialButtonBinding(@NonNull ConstraintLayout root, @NonNull TextView titleText, @NonNull MaterialButton button, @NonNull ImageView image, @NonNull TextView text) {
        this.root = root;
        this.titleText = titleText;
        this.button = button;
        this.image = image;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintMaterialButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the returned view as the ConstraintLayout root, and parent
        // only supplies layout params.
        View root = inflater.inflate(R.layout.constraint_material_button, parent, false);
        // parent must not be null when attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintMaterialButtonBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.constraint_material_button_title_text;
        // The lookups run in field order. For example, a missing button reports
        // R.id.constraint_material_button_button even if the image is missing too.
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.constraint_material_button_title_text);
        if (titleText != null) {
            id = R.id.constraint_material_button_button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, R.id.constraint_material_button_button);
            if (button != null) {
                id = R.id.constraint_material_button_image;
                ImageView image = ViewBindings.findChildViewById(rootView, R.id.constraint_material_button_image);
                if (image != null) {
                    id = R.id.constraint_material_button_text;
                    TextView text = ViewBindings.findChildViewById(rootView, R.id.constraint_material_button_text);
                    if (text != null) {
                        // The root is cast to ConstraintLayout only after all four children are
                        // found, so a wrong root type surfaces as ClassCastException here.
                        return new ConstraintMaterialButtonBinding((ConstraintLayout) rootView, titleText, button, image, text);
                    }
                }
            }
        }
        // id names the view whose lookup returned null, because each step sets it before
        // searching.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
