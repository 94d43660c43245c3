/*
 * Describes an access token by its value, its type and whether it has expired.
 */
package hu.quavinia.api

interface Token {
    val accessToken: String
    val expired: Boolean
    val type: String
}
