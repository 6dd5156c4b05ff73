/*
 * Gives typed access to the relative_texts layout: a RelativeLayout root holding four text views
 * and an image. inflate creates the tree and delegates to bind. bind looks up five children in
 * field order, nesting each lookup inside the previous success. It builds the binding only when
 * all exist, and otherwise throws naming the first id that failed.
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
public final class RelativeTextsBinding implements ViewBinding {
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
     * Looked up last, so its absence is reported only when the other four views are present.
     */
    @NonNull
    public final TextView fourthText;

    private RelativeTextsBinding(@NonNull RelativeLayout root, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull ImageView image, @NonNull TextView thirdText, @NonNull TextView fourthText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.image = image;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeTextsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the RelativeLayout as the returned view, while parent
        // provides layout params.
        View root = inflater.inflate(R.layout.relative_texts, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeTextsBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.relative_texts_first_text;
        TextView firstText = ViewBindings.findChildViewById(rootView, R.id.relative_texts_first_text);
        if (firstText != null) {
            id = R.id.relative_texts_second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, R.id.relative_texts_second_text);
            if (secondText != null) {
                id = R.id.relative_texts_image;
                ImageView image = ViewBindings.findChildViewById(rootView, R.id.relative_texts_image);
                if (image != null) {
                    id = R.id.relative_texts_third_text;
                    TextView thirdText = ViewBindings.findChildViewById(rootView, R.id.relative_texts_third_text);
                    if (thirdText != null) {
                        id = R.id.relative_texts_fourth_text;
                        TextView fourthText = ViewBindings.findChildViewById(rootView, R.id.relative_texts_fourth_text);
                        if (fourthText != null) {
                            // The RelativeLayout cast runs only after every lookup succeeds.
                            return new RelativeTextsBinding((RelativeLayout) rootView, firstText, secondText, image, thirdText, fourthText);
                        }
                    }
                }
            }
        }
        // For example, if the image is missing, id is R.id.relative_texts_image and the third and
        // fourth text lookups are skipped.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
