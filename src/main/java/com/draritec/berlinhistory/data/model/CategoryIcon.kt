/*
 * String names of category icons, which Category.icon compares against the raw icon value from
 * JSON.
 */
package com.draritec.berlinhistory.data.model

enum class CategoryIcon(val icon: String) {
    GEDENKTAFEL("gedenktafel"),
    STOLPERSTEIN("stolperstein"),
    INSTITUTION("institution"),
    ORGELBAUER("orgelbauer"),
    FIRE("fire"),
    HOUSE_BLUE("house_blue"),
    HOUSE_RED("house_red")
}
