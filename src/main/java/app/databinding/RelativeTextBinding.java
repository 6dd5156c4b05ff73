/*
 * Gives typed access to the relative_text layout: a RelativeLayout root with three texts, an image
 * and a divider. inflate creates the tree and hands it to bind. bind performs five nested lookups
 * in field order and returns a binding only when every view is present. When a lookup fails, bind
 * throws with the resource name of that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

@SuppressWarnings("unused")
public final class RelativeTextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView thirdText;

    /**
     * Held as a plain View, so the lookup accepts any view class carrying
     * R.id.relative_text_divider.
     */
    @NonNull
    public final View divider;

    /**
     * Parameters map one-to-one onto fields of the same name, so the argument order in bind must
     * follow this signature.
     */
    private RelativeTextBinding(@NonNull RelativeLayout root, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull ImageView image, @NonNull TextView thirdText, @NonNull View divider) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.image = image;
        this.thirdText = thirdText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated RelativeLayout as the result, while parent still
        // defines layout params.
        View root = inflater.inflate(R.layout.relative_text, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeTextBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.relative_text_first_text;
        // Five lookups run in field order. If the second and fourth views are both missing, only
        // the second view's id, R.id.relative_text_second_text, is reported.
        TextView firstText = ViewBindings.findChildViewById(rootView, R.id.relative_text_first_text);
        if (firstText != null) {
            id = R.id.relative_text_second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, R.id.relative_text_second_text);
            if (secondText != null) {
                id = R.id.relative_text_image;
                ImageView image = ViewBindings.findChildViewById(rootView, R.id.relative_text_image);
                if (image != null) {
                    id = R.id.relative_text_third_text;
                    TextView thirdText = ViewBindings.findChildViewById(rootView, R.id.relative_text_third_text);
                    if (thirdText != null) {
                        id = R.id.relative_text_divider;
                        View divider = ViewBindings.findChildViewById(rootView, R.id.relative_text_divider);
                        if (divider != null) {
                            // The cast to RelativeLayout runs only after all five lookups succeed,
                            // so a wrong root type shows up as ClassCastException here.
                            return new RelativeTextBinding((RelativeLayout) rootView, firstText, secondText, image, thirdText, divider);
                        }
                    }
                }
            }
        }
        // id is the value set before the failing lookup, so the message names exactly one view,
        // the first one found missing.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
