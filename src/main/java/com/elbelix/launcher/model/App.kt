/*
 * Holds one listed app's title, thumbnail and package name.
 */
package com.elbelix.launcher.model

data class App(val title: String, val thumb: String, val packageName: String)
