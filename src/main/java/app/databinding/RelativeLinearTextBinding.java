/*
 * Gives typed access to the relative_linear_text layout: a RelativeLayout root with a LinearLayout
 * container and a text view. inflate creates the tree and passes it to bind. bind looks up the
 * container first, then the text, and builds the binding only when both exist. Otherwise it throws
 * naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

@SuppressWarnings("unused")
public final class RelativeLinearTextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    /**
     * Unlike the container in RelativeDividerBinding, this is a separate child found by id, not
     * the root.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView text;

    private RelativeLinearTextBinding(@NonNull RelativeLayout root, @NonNull LinearLayout container, @NonNull TextView text) {
        this.root = root;
        this.container = container;
        this.text = text;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeLinearTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the RelativeLayout root, with parent used only for layout
        // params.
        View root = inflater.inflate(R.layout.relative_linear_text, parent, false);
        // parent must be non-null whenever attachToParent is true, as addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeLinearTextBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.relative_linear_text_container;
        LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.relative_linear_text_container);
        if (container != null) {
            id = R.id.relative_linear_text_text;
            TextView text = ViewBindings.findChildViewById(rootView, R.id.relative_linear_text_text);
            if (text != null) {
                // The RelativeLayout cast runs only after both children are found.
                return new RelativeLinearTextBinding((RelativeLayout) rootView, container, text);
            }
        }
        // If the container is missing, the text lookup never runs and
        // R.id.relative_linear_text_container is reported.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
