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

import com.google.android.material.button.MaterialButton;

@SuppressWarnings("unused")
public final class ConstraintButtonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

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
        // Passing false returns the inflated ConstraintLayout instead of the parent.
        View root = inflater.inflate(2131558675, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintButtonBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = 2131362658;
        // The lookup casts to the declared type, so a plain Button with this id throws
        // ClassCastException on assignment, not the missing-view message.
        MaterialButton button = ViewBindings.findChildViewById(rootView, 2131362658);
        if (button != null) {
            id = 2131362659;
            TextView firstText = ViewBindings.findChildViewById(rootView, 2131362659);
            if (firstText != null) {
                id = 2131362660;
                TextView secondText = ViewBindings.findChildViewById(rootView, 2131362660);
                if (secondText != null) {
                    id = 2131362661;
                    ImageView image = ViewBindings.findChildViewById(rootView, 2131362661);
                    if (image != null) {
                        id = 2131362662;
                        TextView thirdText = ViewBindings.findChildViewById(rootView, 2131362662);
                        if (thirdText != null) {
                            // The divider id is outside the run used by the other views and is
                            // checked last, so it is reported only when all earlier views are
                            // present.
                            id = 2131363053;
                            View divider = ViewBindings.findChildViewById(rootView, 2131363053);
                            if (divider != null) {
                                // Throws ClassCastException unless the root is a ConstraintLayout.
                                return new ConstraintButtonBinding((ConstraintLayout) rootView, button, firstText, secondText, image, thirdText, divider);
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
