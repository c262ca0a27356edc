/*
 * Exposes a single constant holding a university's display name.
 */
package com.dallevan.utils;

public final class UniversityInfo {
	
	public static final CharSequence universityName = "Seconda Universit\u00e0 degli Studi di Napoli";
}
