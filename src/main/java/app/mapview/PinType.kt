/*
 * Names each kind of map pin and carries the icon-type string that the drawable lookups join with
 * a color, as in pin_<color>_<iconType>. Pin and PinWebsite both carry "poi", so a lookup by
 * iconType alone cannot tell them apart.
 */
package app.mapview

enum class PinType(val iconType: String) {
    Pin("poi"),
    PinBeforeAfter("vornach"),
    PinInteractiveBeforeAfter("vorhernachher_cam"),
    PinImage("foto"),
    PinVideo("video"),
    PinText("text"),
    PinTimeline("zeitleiste"),
    PinAudio("rundgang"),
    Small("poi_small"),
    PinMemorialPlate("gedenktafel"),
    PinMemorialPlate_Nv("gedenktafel_nv"),
    PinStumblingBlock("stolperstein"),
    PinInstitution("institution"),
    PinOrgelbauer("orgelbauer"),
    PinFire("fire"),
    PinHouseBlue("house_blue"),
    PinHouseRed("house_red"),
    Pin360("360"),
    PinMapSlider("mapslider"),
    PinWebsite("poi"),
    PinAr("ar"),
    PinTourStart("tour_start"),
    PinTourStartSelected("tour_start_selected"),
    PinTourStartSeen("tour_start_seen"),
    TourStepUnselected("tour_step_unselected"),
    TourStepSelected("tour_step_selected"),
    TourStepSeen("tour_step_seen")
}
