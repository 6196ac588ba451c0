/*
 * Holds an application's name and logo, both as non-null strings.
 */
package com.talvaro.arworld.preview.home.data.model

data class RefApplication(val name: String, val logo: String)
