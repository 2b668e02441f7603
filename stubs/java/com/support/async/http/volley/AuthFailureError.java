/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): hands on to com.android.volley. */
package com.support.async.http.volley;

public class AuthFailureError extends com.android.volley.AuthFailureError {
}
