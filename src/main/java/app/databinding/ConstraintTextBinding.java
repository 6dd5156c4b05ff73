/*
 * Gives typed access to the constraint_text layout: a ConstraintLayout root with three text views.
 * inflate creates the tree and hands it to bind. bind finds the texts in order and builds the
 * binding only when all three exist. When one is missing, bind throws with the resource name of
 * that first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

@SuppressWarnings("unused")
public final class ConstraintTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    private ConstraintTextBinding(@NonNull ConstraintLayout root, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated layout as the returned view, while parent still
        // supplies layout params.
        View root = inflater.inflate(R.layout.constraint_text, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintTextBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.constraint_text_first_text;
        TextView firstText = ViewBindings.findChildViewById(rootView, R.id.constraint_text_first_text);
        if (firstText != null) {
            id = R.id.constraint_text_second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, R.id.constraint_text_second_text);
            if (secondText != null) {
                id = R.id.constraint_text_third_text;
                TextView thirdText = ViewBindings.findChildViewById(rootView, R.id.constraint_text_third_text);
                if (thirdText != null) {
                    // The ConstraintLayout cast runs only after all three lookups succeed.
                    return new ConstraintTextBinding((ConstraintLayout) rootView, firstText, secondText, thirdText);
                }
            }
        }
        // For example, if the first text is missing, id still holds its initial value,
        // R.id.constraint_text_first_text, and the other two lookups never run.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
