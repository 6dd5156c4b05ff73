/*
 * Holds a token response, where each field reads its snake_case key and also accepts the camelCase
 * spelling through an alias, so either form deserializes.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * When written back out, the fields use the snake_case names, because aliases apply only when
 * reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Token(
    @JsonProperty("token_type")
    @JsonAlias(value = ["tokenType"])
    val tokenType: String,
    @JsonProperty("expires_in")
    @JsonAlias(value = ["expiresIn"])
    val expiresIn: Int,
    @JsonProperty("access_token")
    @JsonAlias(value = ["accessToken"])
    val accessToken: String,
    @JsonProperty("refresh_token")
    @JsonAlias(value = ["refreshToken"])
    val refreshToken: String,
)
