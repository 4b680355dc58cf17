/*
 * Empty final class with no fields or methods.
 */
package com.vellatia.clickarea;

public final class RatingDialogs {
}
