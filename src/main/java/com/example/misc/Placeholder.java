/*
 * Declares an empty final class with no fields or methods.
 */
package com.example.misc;

public final class Placeholder {

}
