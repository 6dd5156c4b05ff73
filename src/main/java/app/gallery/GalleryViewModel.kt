package app.gallery

import rating.RatingRepository

/** The gallery's ratings, under the name the app module registers them by. */
typealias GalleryViewModel = RatingRepository
