/*
 * Wraps an existing FrameLayout that holds one Button with id map_toggle_button. There is no
 * inflate here, so the caller must create the view tree before calling bind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

@SuppressWarnings("unused")
public final class FrameButtonBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final Button button;

    private FrameButtonBinding(@NonNull FrameLayout root, @NonNull Button button) {
        this.root = root;
        this.button = button;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameButtonBinding bind(@NonNull View rootView) {
        Button button = ViewBindings.findChildViewById(rootView, R.id.map_toggle_button);
        // With only one lookup there is no id to track. The message therefore always names
        // R.id.map_toggle_button.
        if (button == null) {
            String missingId = rootView.getResources().getResourceName(R.id.map_toggle_button);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The FrameLayout cast runs only after the button is found.
        return new FrameButtonBinding((FrameLayout) rootView, button);
    }
}
