/*
 * Gives typed access to the relative_divider layout: a RelativeLayout root with a title text, a
 * divider, an image and a subtitle text. inflate creates the tree and forwards it to bind. bind
 * looks the four children up in order and throws with the resource name of the first one not
 * found. The container field is not looked up; bind fills it with the root itself.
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
public final class RelativeDividerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView subtitleText;

    /**
     * The same object as root; bind passes the cast root view for both.
     */
    @NonNull
    public final RelativeLayout container;

    private RelativeDividerBinding(@NonNull RelativeLayout root, @NonNull TextView titleText, @NonNull View divider, @NonNull ImageView image, @NonNull TextView subtitleText, @NonNull RelativeLayout container) {
        this.root = root;
        this.titleText = titleText;
        this.divider = divider;
        this.image = image;
        this.subtitleText = subtitleText;
        this.container = container;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the inflated RelativeLayout, while parent
        // supplies layout params.
        View root = inflater.inflate(R.layout.relative_divider, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeDividerBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.relative_divider_title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.relative_divider_title_text);
        if (titleText != null) {
            id = R.id.relative_divider_divider;
            View divider = ViewBindings.findChildViewById(rootView, R.id.relative_divider_divider);
            if (divider != null) {
                id = R.id.relative_divider_image;
                ImageView image = ViewBindings.findChildViewById(rootView, R.id.relative_divider_image);
                if (image != null) {
                    id = R.id.relative_divider_subtitle_text;
                    TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.relative_divider_subtitle_text);
                    if (subtitleText != null) {
                        // rootView is cast to RelativeLayout twice, once for root and once for
                        // container, and only after all four lookups succeed. A root of another
                        // type throws ClassCastException.
                        return new RelativeDividerBinding((RelativeLayout) rootView, titleText, divider, image, subtitleText, (RelativeLayout) rootView);
                    }
                }
            }
        }
        // id was set right before the failing lookup. For example, a missing divider reports
        // R.id.relative_divider_divider even if the image is also missing.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
