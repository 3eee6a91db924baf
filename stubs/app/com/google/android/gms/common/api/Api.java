/*
 * Stand-in for the Google sign-in library: a token naming an API that a client is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
