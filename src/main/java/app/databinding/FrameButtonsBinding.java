/*
 * Wraps an existing FrameLayout that holds two Buttons, poi_tab_button and map_toggle_button. bind
 * is the only factory. It looks the buttons up in that order and throws naming the first one that
 * is missing.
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
public final class FrameButtonsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final Button leftIcon;

    @NonNull
    public final Button rightIcon;

    /**
     * The button parameter becomes leftIcon and secondButton becomes rightIcon, so swapping the
     * arguments in bind would swap the sides.
     */
    private FrameButtonsBinding(@NonNull FrameLayout root, @NonNull Button button, @NonNull Button secondButton) {
        this.root = root;
        this.leftIcon = button;
        this.rightIcon = secondButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameButtonsBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.poi_tab_button;
        Button button = ViewBindings.findChildViewById(rootView, R.id.poi_tab_button);
        if (button != null) {
            // This is the same id that FrameButtonBinding looks up for its single button.
            id = R.id.map_toggle_button;
            Button secondButton = ViewBindings.findChildViewById(rootView, R.id.map_toggle_button);
            if (secondButton != null) {
                return new FrameButtonsBinding((FrameLayout) rootView, button, secondButton);
            }
        }
        // id names the button whose lookup failed; poi_tab_button is reported if both are missing.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
