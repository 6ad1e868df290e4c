/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.elbelix.launcher.model;

public class App_$$ExternalSynthetic0 {
}
