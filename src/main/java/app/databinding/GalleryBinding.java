/*
 * Gives typed access to the gallery layout, whose root is itself a BerlinHistoryGalleryView.
 * inflate creates the view and passes it to bind. bind needs no child lookups: it casts the root
 * and stores it as both root and gallery.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imagegalleries.BerlinHistoryGalleryView;

@SuppressWarnings("unused")
public final class GalleryBinding implements ViewBinding {
    @NonNull
    private final BerlinHistoryGalleryView root;

    /**
     * The same object as root, because bind passes the cast view for both parameters.
     */
    @NonNull
    public final BerlinHistoryGalleryView gallery;

    private GalleryBinding(@NonNull BerlinHistoryGalleryView root, @NonNull BerlinHistoryGalleryView gallery) {
        this.root = root;
        this.gallery = gallery;
    }

    @Override
    @NonNull
    public BerlinHistoryGalleryView getRoot() {
        return root;
    }

    @NonNull
    public static GalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached means bind receives the gallery view itself rather than parent.
        View root = inflater.inflate(R.layout.gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleryBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class throws ClassCastException here. A matching root never fails
        // bind, because there are no children to find.
        BerlinHistoryGalleryView gallery = (BerlinHistoryGalleryView) rootView;
        return new GalleryBinding(gallery, gallery);
    }
}
